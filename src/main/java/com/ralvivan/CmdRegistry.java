/*
 * Keeps registered command beans in an array indexed by command id and answers lookups by id, by
 * attribute bits, and for a few fixed commands. addCmd must run before a lookup can find anything.
 * Until then every slot is null, so id lookups return null and attribute lookups return an empty
 * list. The attribute test itself comes from the inherited matchesAttr.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * 命令注册表, 按命令ID保存命令描述对象
 */
public class CmdRegistry extends CmdAttrMatcher {
    private static final String logTag = CmdRegistry.class.getSimpleName();

    /**
     * The array size is the END ordinal, so ids 0 to END-1 fit. addCmd and getCmdById also refuse
     * the BEGIN ordinal and anything below it, so those low slots always stay empty.
     */
    private CmdBean[] commands = new CmdBean[CmdId.END.ordinal()];


    /**
     * 添加一条命令
     */
    @Override
    public void addCmd(CmdBean command) throws IllegalArgumentException {
        if (command == null) {
            throw new IllegalArgumentException("\u53c2\u6570\u4e3a\u7a7a");
        }
        int index = command.getId();
        // Valid ids lie strictly between BEGIN and END. Registering an id that is already present
        // overwrites the earlier bean without warning.
        if (index >= CmdId.END.ordinal() || index <= CmdId.BEGIN.ordinal()) {
            throw new IllegalArgumentException("CmdID \u8d85\u51fa\u8303\u56f4");
        }
        commands[index] = command;
        DebugLogger.logDebug(logTag, "Register OK:" + command.getName());
    }

    /**
     * 根据命令ID,查询到对应的命令描述对象
     */
    @Override
    public CmdBean getCmdById(int id) throws InvalidParameterException {

        // An id inside the range that was never registered returns null rather than throwing.
        // InvalidParameterException extends IllegalArgumentException, so callers can catch either
        // one.
        if (id >= CmdId.END.ordinal() || id <= CmdId.BEGIN.ordinal())
            throw new InvalidParameterException("CmdID\u8d85\u51fa\u8303\u56f4");
        return commands[id];
    }

    /**
     * 通过匹配指定的指令属性,查询到一组满足相关属性值的命令描述对象数组
     */
    @Override
    public ArrayList<CmdBean> getCmdsByAttr(int attr) throws IllegalArgumentException {
        ArrayList<CmdBean> data = new ArrayList<CmdBean>();

        // The array is scanned in index order, so the returned list is sorted by command id. Empty
        // slots are skipped, and when nothing matches the result is an empty list, never null.
        for (CmdBean cmd : commands) {
            if (cmd != null) {
                if (matchesAttr(attr, cmd.getAttr())) {
                    data.add(cmd);
                    // Each set bit logs its own line. For example, attribute 66049 (0x10201) logs
                    // CONFIG, GPON and GET.
                    if ((cmd.getAttr() & 0x200) > 0)
                        DebugLogger.logDebug(logTag, cmd.getName() + "\u547d\u4ee4\u5c5e\u6027:CMD_ATTR_CONFIG");
                    if ((cmd.getAttr() & 0x20000) > 0)
                        DebugLogger.logDebug(logTag, cmd.getName() + "\u547d\u4ee4\u5c5e\u6027:CMD_ATTR_EPON");
                    if ((cmd.getAttr() & 1) > 0)
                        DebugLogger.logDebug(logTag, cmd.getName() + "\u547d\u4ee4\u5c5e\u6027:CMD_ATTR_GET");
                    if ((cmd.getAttr() & 0x10000) > 0)
                        DebugLogger.logDebug(logTag, cmd.getName() + "\u547d\u4ee4\u5c5e\u6027:CMD_ATTR_GPON");
                    if ((cmd.getAttr() & 2) > 0)
                        DebugLogger.logDebug(logTag, cmd.getName() + "\u547d\u4ee4\u5c5e\u6027:CMD_ATTR_SET");
                    if ((cmd.getAttr() & 0x100) > 0)
                        DebugLogger.logDebug(logTag, cmd.getName() + "\u547d\u4ee4\u5c5e\u6027:CMD_ATTR_STATISTIC");
                }
            }
        }

        return data;
    }


    @Override
    public CmdBean getDeviceInfoCmd() {
        CmdBean deviceInfoCmd = null;

        {
            int index = CmdId.EG_GET_DEVICE_INFO.ordinal();
            // The bounds check only guards the array access. If the device-info command was never
            // registered, this still returns null.
            if (index >= 0 && index < commands.length)
                deviceInfoCmd = commands[index];
        }

        return deviceInfoCmd;
    }

    /**
     * Does the same slot lookup for the WAN-info command. It is not an override, and
     * getPppoeStatusCmd delegates to it.
     */
    public CmdBean getWanInfoCmd() {
        CmdBean wanInfoCmd = null;

        {
            int index = CmdId.EG_GET_WAN_INFO.ordinal();
            if (index >= 0 && index < commands.length)
                wanInfoCmd = commands[index];
        }

        return wanInfoCmd;
    }

    @Override
    public CmdBean getPppoeStatusCmd() {
        // Reports the WAN-info command as the PPPoE status one, or null if it is not registered.
        return getWanInfoCmd();
    }
}
