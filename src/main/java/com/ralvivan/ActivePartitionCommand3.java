/*
 * Registers the partition-activation command and turns a requested PON type into the shell line
 * that selects the matching ROM config file. The reply is judged by the marker "writeflash". One
 * instance acts as both the command builder and the response parser of the CmdBean it adds to the
 * repository.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ActivePartitionCommand3 implements OnuCmdCodec {

    // 激活分区命令
    public void register(CmdRepository repository) throws Exception {
        // A null repository is skipped silently, so nothing is registered and no error is raised.
        if (repository != null) {
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CmdId.EG_ACTIVE_PARTITION
                    .ordinal());
            cmdBean.setName(CmdId.EG_ACTIVE_PARTITION.toString());
            cmdBean.setCmdType(0x00030202);
            cmdBean.setTimeout(17000);

            cmdBean.setCommandBuilder(this);
            cmdBean.setResponseParser(this);

            repository.addCmd(cmdBean);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        String cmd;
        if (param != null
                && param.containsKey("key_param_broadcom_partition")) {
            OnuState.PonType ptype = (OnuState.PonType) param
                    .get("key_param_broadcom_partition");
            // A null value under the key makes this switch throw NullPointerException. A value
            // that is not a PonType fails the cast above with ClassCastException. Any PonType
            // other than GPON or EPON reaches the default branch.
            switch (ptype) {
                case GPON:
                    cmd = "prolinecmd romfileselect set ctromfile_gpon.cfg";
                    break;
                case EPON:
                    cmd = "prolinecmd romfileselect set ctromfile_epon.cfg";
                    break;
                default:
                    throw new RuntimeException("不知道激活哪个PON");
            }
        } else {
            throw new RuntimeException("不知道激活哪个PON");
        }
        return cmd;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return CmdResultParser.parseSuccessIfContains(response, "writeflash");
    }
}
