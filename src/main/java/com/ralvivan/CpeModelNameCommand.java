/*
 * Registers a command that writes the device model name, choosing the value from the current PON
 * type, and checks the reply with parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class CpeModelNameCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_CPE_MODELNAME.ordinal();
            command.name = OnuCommand2.EG_SET_CPE_MODELNAME.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    /**
     * The PON type is read from the OnuStatus singleton each time a command is built, not at
     * registration. GPON gives CP066, and every other type, including EPON, gives CP011.
     */
    @Override
    public String format(Object... command) {
        //mdm setpv InternetGatewayDevice.DeviceInfo.ModelName CP011
        return String.format(
                "mdm setpv InternetGatewayDevice.DeviceInfo.ModelName %s",
                (OnuStatus.getInstance().getPonType() == OnuConst.PonType.GPON) ? "CP066" : "CP011");
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return MacParser.parseSuccess(response);
    }
}
