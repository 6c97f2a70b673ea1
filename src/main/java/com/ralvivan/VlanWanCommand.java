package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

/**
 * <br>
 * 说 明 ：修改广域vlan网的命令<br>
 */
class VlanWanCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_MODIFY_VLAN_WAN.ordinal();
        command.name = PonCommandType.EG_MODIFY_VLAN_WAN.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        Wan wan = (Wan) RegexUtils.checkArray(1, values)[0];
        String index = wan.getIndex();
        Wan.VlanModel vlanModel = wan.vlanModel;
        int multicastvlan = wan.getMulticastVlanID();

        String cmd;
        switch (vlanModel) {
            case TAG: {
                int vlanID = wan.getVlanID();
                cmd = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s vlanmode TAG vlan %d multicastvlan %d", index, vlanID, multicastvlan);
            }
            break;
            case UNTAG: {
                cmd = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s vlanmode UNTAG multicastvlan %d", index, multicastvlan);
            }
            break;
            case TRANSPARENT: {
                cmd = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s vlanmode TRANSPARENT multicastvlan %d", index, multicastvlan);
            }
            break;
            default:
                cmd = "\n";
        }
        return cmd;
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return ((Boolean) CommandResultParser.parse(content)) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }


}
