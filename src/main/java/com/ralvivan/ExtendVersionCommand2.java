/*
 * Registers a command that sends "tcapi show Sys" and returns the ExtendVersion value from the
 * reply. register builds a CmdBean that names this object as both result parser and codec. The
 * repository can then call buildCommand for the text to send and parseResponse on the device's
 * reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the Sys entry and returns its ExtendVersion value. A null repository enqueues nothing.
 */
class ExtendVersionCommand2 implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdExtendVersion = new CmdBean();
            cmdExtendVersion.setCmdId(CmdId.EG_GET_EXTERNAL_VERSION.ordinal());
            cmdExtendVersion.setCmdName(CmdId.EG_GET_EXTERNAL_VERSION.toString());
            cmdExtendVersion.setAttr(196609);
            cmdExtendVersion.setResultParser(this);
            cmdExtendVersion.setCodec(this);
            repository.addCmd(cmdExtendVersion);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "tcapi show Sys";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap<>();

        // A null or empty reply is rejected with a ParseException at offset 0, so callers never
        // get an empty map for a silent device.
        if(TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] array = response.split("\r\n");
        // Only the first line containing ExtendVersion= is used. If no line matches, the map comes
        // back empty instead of throwing.
        for(String str:array) {
            if (!TextUtils.isEmpty(str) && str.contains("ExtendVersion=")) {
                result.put("key_param_dev_info_software_ver_extent", CmdResultParser.splitAndTrimAfter(str, "="));
                break;
            }
        }
        return result;
    }
}
