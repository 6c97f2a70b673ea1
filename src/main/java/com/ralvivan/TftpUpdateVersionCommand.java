/*
 * Registers the TFTP firmware update command and builds its command text from a PON type and an
 * image name. buildCommand requires both map keys, checks the image name for line breaks, and
 * picks the tftp target option from the PON type. register gives this command a longer timeout
 * than any other registration in this package.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class TftpUpdateVersionCommand implements OnuCmdCodec{




    public TftpUpdateVersionCommand() {

    }

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCmdId(CommandType.EG_TFTP_UPDATE_VERSION.ordinal());
            cmd.setCmdName(CommandType.EG_TFTP_UPDATE_VERSION.toString());
            cmd.setFlags(197122);
            cmd.setTimeout(170000);
            cmd.setCodec(this);
            cmd.setResponseParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCmdName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        String command = "";
        // Both keys must be present; a map holding only one of them fails the same way as a null
        // map. The partition value must be an OnuState.PonType and the image name a String, or the
        // casts below throw.
        if (params == null || !(params.containsKey("key_param_broadcom_partition") && params.containsKey("key_param_broadcom_update_image_name"))) {
            throw new RuntimeException("没有分区信息");
        } else {
            OnuState.PonType partition = (OnuState.PonType) params.get("key_param_broadcom_partition");
            String imageName = singleLine((String) params.get("key_param_broadcom_update_image_name"));

            // the image is flashed into the partition matching the PON type
            switch (partition) {
                case GPON:
                    command = String.format("tftp -g -t ig -f %s 192.168.2.2", imageName);
                    break;
                case EPON:
                    command = String.format("tftp -g -t ie -f %s 192.168.2.2", imageName);
                    break;
                default:
                    // GPON selects -t ig and EPON selects -t ie. Any other PON type has no
                    // partition to flash into, so it throws.
                    throw new RuntimeException("没有分区信息");
            }
        }

        return command;
    }

    private static String singleLine(String value) {
        // A CR or LF in the name would end the command line early, so either is rejected. A null
        // value passes and is formatted as the text null.
        if (value != null && (value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0)) {
            throw new RuntimeException("参数不能包含换行符");
        }
        return value;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {

        return CommandResultParser2.parseSuccessResult("SUCCESS");
    }
}
