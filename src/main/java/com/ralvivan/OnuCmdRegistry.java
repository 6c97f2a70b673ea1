/*
 * Keeps registered commands in an array indexed by command id, so each CommandType ordinal
 * strictly between BEGIN and END owns one slot. addCmd fills slots, getCmdById and the convenience
 * getters read single slots, and getCmdsByAttr scans every slot using the inherited matchesAttr
 * test.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * 命令注册器
 */
public class OnuCmdRegistry extends CmdAttrMatcher {
    private static final String TAG = OnuCmdRegistry.class.getSimpleName();
    /**
     * 存放命令的仓库
     */
    private CmdBean[] commands;

    public OnuCmdRegistry() {
        // Sized END.ordinal(), so every valid id fits; slots stay null until a command with that
        // id is added.
        commands = new CmdBean[CommandType.END.ordinal()];
    }

    /**
     * 添加命令
     */
    @Override
    public void addCmd(CmdBean cmd) throws IllegalArgumentException {
        if (null == cmd) {
            throw new IllegalArgumentException("参数为空");
        } else {
            int cmdId = cmd.getId();
            // BEGIN and END are both excluded from the valid range; a second command with the same
            // id replaces the first.
            if (cmdId >= CommandType.END.ordinal() || cmdId <= CommandType.BEGIN.ordinal())
                throw new IllegalArgumentException("CmdID 超出范围");
            commands[cmdId] = cmd;
            DebugLogger.logDebug(TAG, "Register OK:" + cmd.getName());
        }

    }

    /**
     * 按ID获取命令
     */
    @Override
    public CmdBean getCmdById(int id) throws InvalidParameterException {
        // Uses the same excluded bounds as addCmd; an in-range id that was never registered
        // returns null.
        if (id >= CommandType.END.ordinal() || id <= CommandType.BEGIN.ordinal())
            throw new InvalidParameterException("CmdID超出范围");
        return commands[id];
    }

    /**
     * 按属性获取命令
     */
    @Override
    public ArrayList<CmdBean> getCmdsByAttr(int attr) throws IllegalArgumentException {
        ArrayList<CmdBean> cmds = new ArrayList<>();
        // Walks the slots in id order, so results come sorted by id; empty slots are skipped.
        for (CmdBean cmd : commands) {
            if (null != cmd) {
                if (matchesAttr(attr, cmd.getAttr())) {
                    cmds.add(cmd);

                    // The bit tests below only log which attribute flags a matched command
                    // carries; they do not affect the result.
                    if ((cmd.getAttr() & 0x200) > 0) {
                        DebugLogger.logDebug(TAG, cmd.getName() + "命令属性:CMD_ATTR_CONFIG");
                    }

                    if ((cmd.getAttr() & 0x20000) > 0) {
                        DebugLogger.logDebug(TAG, cmd.getName() + "命令属性:CMD_ATTR_EPON");
                    }

                    if ((cmd.getAttr() & 1) > 0) {
                        DebugLogger.logDebug(TAG, cmd.getName() + "命令属性:CMD_ATTR_GET");
                    }

                    if ((cmd.getAttr() & 0x10000) > 0) {
                        DebugLogger.logDebug(TAG, cmd.getName() + "命令属性:CMD_ATTR_GPON");
                    }

                    if ((cmd.getAttr() & 2) > 0) {
                        DebugLogger.logDebug(TAG, cmd.getName() + "命令属性:CMD_ATTR_SET");
                    }

                    if ((cmd.getAttr() & 0x100) > 0) {
                        DebugLogger.logDebug(TAG, cmd.getName() + "命令属性:CMD_ATTR_STATISTIC");
                    }
                }
            }
        }
        return cmds;
    }

    /**
     * 返回获取设备信息的命令
     */
    @Override
    public CmdBean getDeviceInfoCmd() {
        // Returns null when the slot is out of range or nothing was registered there.
        int index = CommandType.EG_GET_DEV_INFO.ordinal();

        if (index >= 0 && index < commands.length)
            return commands[index];
        else
            return null;
    }

    /**
     * Status is read with the WAN info command.
     */
    @Override
    public CmdBean getPppoeStatusCmd() {
        return getWanInfoCommand();
    }

    public CmdBean getWanInfoCommand() {
        int WanInfo = CommandType.EG_GET_WAN_INFO.ordinal();

        if (WanInfo >= 0 && WanInfo < commands.length)
            return commands[WanInfo];
        else
            return null;
    }
}
