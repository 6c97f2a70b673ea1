/*
 * Registers a command that sends "tcapi show XPON" and turns the LinkSta line of the reply into a
 * text flag under key_param_loss_info. register names this object as parser and codec. It rethrows
 * any addCmd failure with the command name appended to the message.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads XPON and reports "Los" or "Normal" from the LinkSta field. A null repository enqueues nothing.
 */
class OpticalLossCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdOpticalLoss = new CmdBean();
            cmdOpticalLoss.setCmdId(CmdId.EG_GET_OPTICAL_STATE.ordinal());
            cmdOpticalLoss.setCmdName(CmdId.EG_GET_OPTICAL_STATE.toString());
            cmdOpticalLoss.setAttr(196865);
            cmdOpticalLoss.setResultParser(this);
            cmdOpticalLoss.setCodec(this);
            try {
                repository.addCmd(cmdOpticalLoss);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmdOpticalLoss.getCmdName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "tcapi show XPON";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap<>();

        if(TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] array = response.split("\r\n");
        for(String str:array) {
            // Every LinkSta line is evaluated and the last one decides the stored value. A reply
            // with no such line leaves the key absent.
            if(!TextUtils.isEmpty(str)&&str.contains("LinkSta")) {
                String loss = CmdResultParser.extractNumber(str);
                String s = "Normal";
                // The test is a substring check on the text extractNumber returns, so any value
                // containing a 0 digit counts as loss. For example, 0 and 10 both give "Los",
                // while 1 or an empty result give "Normal".
                if(!TextUtils.isEmpty(loss)&&loss.contains("0")) {
                    s = "Los";
                }
                result.put("key_param_loss_info", s);
            }
        }
        return result;
    }
}
