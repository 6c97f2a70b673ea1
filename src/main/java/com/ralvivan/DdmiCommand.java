/*
 * Registers the optical-module DDMI query and turns its label:value reply lines into display
 * strings with units. Temperature gets °c, supply voltage is rescaled to volts, bias current gets
 * mA, and transmit and receive power get dBm. A zero power reading is shown as "-- dBm". Labels
 * missing from the reply are simply absent from the map.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/***
 *
 * 返回值:
 * temperature:56.81
 * supplyVoltage:3298.00
 * txBiasCurrent:26.93
 * txPower:2.027
 * rxPower:-23.099
 *
 * temperature:56.36
 * supplyVoltage:3304.00
 * txBiasCurrent:26.94
 * txPower:2.026
 * rxPower:-7.576
 *
 * ***/
class DdmiCommand implements OnuCmdCodec {

    /***
     * 获取光模块DDMI参数
     *
     * ***/
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(
                    CmdId.EG_GET_DDMI
                            .ordinal());
            cmdBean.setName(CmdId.EG_GET_DDMI.toString());
            cmdBean.setCmdType(0x00030101);

            cmdBean.setCommandBuilder(this);
            cmdBean.setResponseParser(this);
            // The rethrown exception adds the command name to the message, so a rejected
            // registration can be traced. It carries only the text of the original exception, not
            // its type or cause.
            try {
                repository.addCmd(cmdBean);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmdBean.getName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        return "ponmgr system get ddmi";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        // The reply is split on CRLF only. Each line is handled by the first label in the chain
        // below that it contains.
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                if (line.contains("temperature:")) {
                    String value = CmdResultParser.extractNumber(line);
                    map.put("key_param_trans_temperature", value + "°c");
                } else if (line.contains("supplyVoltage:")) {
                    String value = CmdResultParser.extractNumber(line);
                    // The reading is divided by 1000 and formatted with three decimals, so 3298
                    // becomes "3.298 V" and 500 becomes "0.500 V". Text that is not a number makes
                    // Float.parseFloat throw NumberFormatException rather than ParseException.
                    float f = Float.parseFloat(value) / 1000;
                    map.put("key_param_supply_voltage", new DecimalFormat("##0.000 V").format(f));
                } else if (line.contains("txBiasCurrent:")) {
                    String value = CmdResultParser.extractNumber(line);
                    map.put("key_param_bias_current", value + "mA");
                } else if (line.contains("txPower:")) {
                    String value = CmdResultParser.extractNumber(line);
                    String txPower;
                    // 功率为0表示无光
                    if (Float.parseFloat(value) == 0.0F) {
                        txPower = "-- dBm";
                    } else {
                        float f = Float.parseFloat(value);
                        txPower = new DecimalFormat("##0.000 dBm").format(f);
                    }
                    map.put("key_param_tx_power", txPower);
                } else if (line.contains("rxPower:")) {
                    String value = CmdResultParser.extractNumber(line);
                    String rxPower;
                    if (Float.parseFloat(value) == 0.0F) {
                        rxPower = "-- dBm";
                    } else {
                        float f = Float.parseFloat(value);
                        rxPower = new DecimalFormat("##0.000 dBm").format(f);
                    }
                    map.put("key_param_rx_power", rxPower);
                }
            }
        }
        return map;
    }
}
