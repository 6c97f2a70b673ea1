/*
 * Registers a command that changes the VLAN mode of one WAN and maps the shared boolean parse to a
 * Wan.ErrorNO. format builds one of two command shapes, and only TAG carries a VLAN ID.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

class WanVlanModifyCommand implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_MODI_WAN_VLAN.ordinal();
            command.name = PonCommandType.EG_MODI_WAN_VLAN.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        Wan wan = (Wan) RegexUtils.checkArray(1, paras)[0];
        if (wan == null) {
            throw new IllegalStateException();
        }
        Wan.VlanModel vlanModel = wan.getVlanModel();
        String index = wan.getIndex();
        int multicast_vid = wan.getMulticastVlanID();

        // Template for modes without a VLAN ID; it is formatted with the default locale, while the
        // TAG line uses Locale.ENGLISH for its numbers.
        String cmd = "prolinecmd wanchange ifindex %s vlanmode %s multicastvlan %d";
        String type = Wan.VlanModel.UNTAG.toString();
        int vlan_vid;

        // TAG returns at once with the ID from the bean, for example index 2, ID 100 and multicast
        // 200 give ifindex 2, then vlan 100 multicastvlan 200 after the TAG text. UNTAG and
        // TRANSPARENT use their own toString text, and any other model keeps the UNTAG text.
        switch (vlanModel) {
            case TAG:
                vlan_vid = wan.getVlanID();
                type = Wan.VlanModel.TAG.toString();
                return String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s vlanmode %s vlan %d multicastvlan %d", index, type, vlan_vid, multicast_vid);
            case UNTAG:
                type = Wan.VlanModel.UNTAG.toString();
                break;
            case TRANSPARENT:
                type = Wan.VlanModel.TRANSPARENT.toString();
                break;
            default:
                break;
        }
        return String.format(cmd, index, type, multicast_vid);
    }

    @Override
    public <V> V parse(String result) throws ParseException {
        // true from CommandResultParser gives SUCCESS, false gives FAIL.
        return (V) (((Boolean) CommandResultParser.parse(result)).booleanValue() ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }

}
