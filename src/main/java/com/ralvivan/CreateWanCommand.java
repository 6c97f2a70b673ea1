/*
 * Turns a Wan description into one device shell command that creates a test WAN, and maps the
 * command's reply to Wan.ErrorNO. register adds a Command whose parser is this object. format
 * checks the VLAN and address fields, then picks one of twelve command strings: four network
 * models, each with TAG, TRANSPARENT or UNTAG. parse reads the reply through AcsRegisterParser.
 * The command is only built when OnuStatus reports EPON or GPON, and both PON types give identical
 * text.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.security.InvalidParameterException;
import java.text.ParseException;

final class CreateWanCommand implements ValueCodec {

    /**
     * Does nothing when session is null. The Command type is the enum ordinal, so reordering
     * OnuCommand changes the number sent.
     */
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new CommandPrompt();
            command.type = OnuCommand.EG_CREATE_WAN.ordinal();
            command.name = OnuCommand.EG_CREATE_WAN.toString();
            command.priority = 196608;
            // 30000 is nearly twice the 17 * 1000 that the delete and optical-power commands use.
            command.timeoutMs = 30000;
            command.parser = this;
            session.addCommand(command);
        }
    }


    /**
     * Expects exactly one argument, a Wan. Any other type fails the cast with ClassCastException.
     */
    @Override
    public String format(Object... objs) {
        Wan wan = (Wan) RegexUtils.checkArray(1, objs)[0];
        if (wan == null) {
            throw new RuntimeException("wan is null");
        }
        // The three models feed the switches below, and a switch on a null enum throws
        // NullPointerException.
        Wan.NetModel type = com.ralvivan.support.util.ChannelConnector.checkNotNull(wan.netModel);
        Wan.ServiceModel service = com.ralvivan.support.util.ChannelConnector.checkNotNull(wan.serviceModel);
        Wan.VlanModel vlanModel = com.ralvivan.support.util.ChannelConnector.checkNotNull(wan.vlanModel);
        int vid = wan.vlanID;
        int multicastVlanID = wan.multicastVlanID;
        // The VLAN id is range-checked only for TAG, because only the TAG forms put it into the
        // command. For example, vlanID 0 throws with TAG but passes with UNTAG.
        if (vlanModel == Wan.VlanModel.TAG) {
            if (vid < 1 || vid > 4094) {
                throw new InvalidParameterException("if vlanModel=TAG,then 1<=vid<=4094");
            }
        }
        // Checked for every VLAN model, although none of the command strings below contains this
        // value.
        if (multicastVlanID < -1 || multicastVlanID > 4095) {
            throw new InvalidParameterException("multicastVlanID must is -1<=multicastVlanID<=4095");
        }
        String vidStr = String.valueOf(multicastVlanID);
        String serviceStr = "";
        // 2. 准备service
        switch (service) {
            case TR069:
                serviceStr = "TR069";
                break;
            case VOIP:
                serviceStr = "VOIP";
                break;
            case INTERNET:
                serviceStr = "INTERNET";
                break;
            case OTHER:
                serviceStr = "OTHER";
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        // 3. 准备vlanModel
        switch (vlanModel) {
            case TAG: {
                vidStr = String.valueOf(vid);
            }
            break;
            case TRANSPARENT:
            case UNTAG: {

            }
            break;
            default:
                throw new IllegalStateException("impossible");
        }
        String cmd = null;
        // Only EPON and GPON build a command. Any other PON type throws IllegalStateException.
        switch (OnuStatus.getInstance().getPonType()) {
            case EPON:
            case GPON:
                //3. 准备各种type下的参数
                switch (type) {
                    case BRIDGE: {
                        switch (vlanModel) {
                            case TAG:
                                // The first argument encodes the VLAN mode: 2 = TAG followed by
                                // the VLAN id, 1 = TRANSPARENT, 0 = UNTAG. For example, TAG with
                                // vid 100 and INTERNET gives "...addtestwanbr  2 100 INTERNET",
                                // with the double space kept from the format.
                                cmd = String.format("sendcmd 71 wancdbg addtestwanbr  %s %s %s", "2", String.valueOf(vid), serviceStr);
                                break;
                            case TRANSPARENT:
                                cmd = String.format("sendcmd 71 wancdbg addtestwanbr  %s %s ", "1", serviceStr);
                                break;
                            case UNTAG:
                                cmd = String.format("sendcmd 71 wancdbg addtestwanbr  %s %s", "0", serviceStr);
                                break;
                        }
                    }
                    break;
                    case PPPOE: {
                        Wan.PPPoE pppoe = com.ralvivan.support.util.ChannelConnector.checkNotNull(wan.pppoe);
                        String usr = pppoe.user;
                        String psw = pppoe.password;
                        // isEmpty rejects both null and "" for user or password.
                        if (TextUtils.isEmpty(usr) || TextUtils.isEmpty(psw)) {
                            throw new InvalidParameterException("pppoe wan need user and password not null");
                        }
                        switch (vlanModel) {
                            case TAG:
                                // Only the user and password are quoted. The VLAN id is digits and
                                // the service is a fixed token.
                                cmd = String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s %s", "2", String.valueOf(vid), shellQuote(usr), shellQuote(psw), serviceStr);
                                break;
                            case TRANSPARENT:
                                cmd = String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s", "1", shellQuote(usr), shellQuote(psw), serviceStr);
                                break;
                            case UNTAG:
                                cmd = String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s", "0", shellQuote(usr), shellQuote(psw), serviceStr);
                                break;
                        }
                    }
                    break;
                    case STATIC: {
                        Wan.NetInfo netIPinfo = com.ralvivan.support.util.ChannelConnector.checkNotNull(wan.netInfo);
                        String ip = netIPinfo.ip;
                        String mask = netIPinfo.mask;
                        String gateway = netIPinfo.gateway;
                        String dns1 = netIPinfo.dns1;
                        String dns2 = netIPinfo.dns2;
                        // ip, mask, gateway and dns1 are required. dns2 is optional and is tested
                        // separately below.
                        boolean isLegal = com.ralvivan.support.util.IpUtils.isValidIp(ip)
                                && com.ralvivan.support.util.IpUtils.isValidIp(mask)
                                && com.ralvivan.support.util.IpUtils.isValidIp(gateway)
                                && com.ralvivan.support.util.IpUtils.isValidIp(dns1);
                        if (!isLegal) {
                            throw new InvalidParameterException("ip config is invalided");
                        }
                        boolean dns2Valid = com.ralvivan.support.util.IpUtils.isValidIp(dns2);
                        if (dns2Valid) {
                            switch (vlanModel) {
                                case TAG: {
                                    cmd = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s %s", "2", String.valueOf(vid), ip, mask, gateway, dns1, dns2, "0.0.0.0", serviceStr);
                                }
                                break;
                                case TRANSPARENT:
                                    cmd = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s", "1", ip, mask, gateway, dns1, dns2, "0.0.0.0", serviceStr);
                                    break;
                                case UNTAG:
                                    cmd = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s", "0", ip, mask, gateway, dns1, dns2, "0.0.0.0", serviceStr);
                                    break;
                            }
                        } else {
                            switch (vlanModel) {
                                case TAG:
                                    cmd = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s %s", "2", String.valueOf(vid), ip, mask, gateway, dns1, "0.0.0.0", "0.0.0.0", serviceStr);
                                    break;
                                case TRANSPARENT:
                                    cmd = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s", "1", ip, mask, gateway, dns1, "0.0.0.0", "0.0.0.0", serviceStr);
                                    break;
                                case UNTAG:
                                    cmd = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s", "0", ip, mask, gateway, dns1, "0.0.0.0", "0.0.0.0", serviceStr);
                                    break;
                            }
                        }
                    }
                    break;
                    // DHCP needs no address data. Only the mode, the VLAN id for TAG, and the
                    // service are sent.
                    case DHCP:
                        switch (vlanModel) {
                            case TAG:
                                cmd = String.format("sendcmd 71 wancdbg addtestwandhcp %s %s %s", "2", String.valueOf(vid), serviceStr);
                                break;
                            case TRANSPARENT:
                                cmd = String.format("sendcmd 71 wancdbg addtestwandhcp %s %s ", "1", serviceStr);
                                break;
                            case UNTAG:
                                cmd = String.format("sendcmd 71 wancdbg addtestwandhcp %s %s", "0", serviceStr);
                                break;
                        }
                        break;
                    default:
                        throw new IllegalStateException("impossible");
                }
                break;
            default:
                throw new IllegalStateException("can't check pon type");
        }
        return cmd;
    }

    /**
     * Wraps the value in single quotes and turns each embedded ' into '\'' (close, escaped quote,
     * reopen). For example, ab'c becomes 'ab'\''c'. A null value becomes 'null' through
     * String.valueOf.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * A true result from parseSuccess maps to SUCCESS, and anything else maps to FAIL.
     */
    @Override
    public <V> V parse(String in) throws ParseException {
        Wan.ErrorNO ret = (Boolean) AcsRegisterParser.parseSuccess(in) ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL;
        return (V) ret;
    }
}
