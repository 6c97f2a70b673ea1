/*
 * Keeps registered commands in an array indexed by CommandId ordinal; addCmd fills slots,
 * getCmdById and the two fixed getters read one slot, and getCmdsByAttr scans all slots in id
 * order for matching attributes.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.util.ArrayList;

/**
 * 命令列表
 */
public class CommandTable extends CmdAttrMatcher {
    private static final String TAG = CommandTable.class.getSimpleName();
    /**
     * Length END.ordinal(); slot 0 (BEGIN) is never filled and unregistered slots stay null.
     */
    private CmdBean[] commands;

    public CommandTable() {
        commands = new CmdBean[CommandId.END.ordinal()];
    }

    @Override
    public void addCmd(CmdBean cmd) throws IllegalArgumentException {
        if (cmd == null) {
            throw new IllegalArgumentException("参数为空");
        }
        int id = cmd.getId();
        // Only ids strictly between BEGIN and END pass; adding the same id again replaces the
        // earlier bean in its slot.
        if (id >= CommandId.END.ordinal() || id <= CommandId.BEGIN.ordinal()) {
            throw new IllegalArgumentException("CmdID 超出范围");
        }
        commands[id] = cmd;
        DebugLogger.logDebug(TAG, "Rigste OK:" + cmd.getName());
    }

    @Override
    public ArrayList<CmdBean> getCmdsByAttr(int attr) throws IllegalArgumentException {
        ArrayList<CmdBean> result = new ArrayList<CmdBean>();
        for (CmdBean cmdBean : commands) {
            if (cmdBean != null) {
                if (matchesAttr(attr, cmdBean.getAttr())) {
                    result.add(cmdBean);

                    // These checks only log and do not affect the result: attribute 66049 =
                    // 0x10000 + 0x200 + 1 logs GPON, CONFIG and GET.
                    if ((cmdBean.getAttr() & 0x200) > 0) {
                        DebugLogger.logDebug(TAG, cmdBean.getName() + "命令属性:CMD_ATTR_CONFIG");
                    }
                    if ((cmdBean.getAttr() & 0x20000) > 0) {
                        DebugLogger.logDebug(TAG, cmdBean.getName() + "命令属性:CMD_ATTR_EPON");
                    }
                    if ((cmdBean.getAttr() & 1) > 0) {
                        DebugLogger.logDebug(TAG, cmdBean.getName() + "命令属性:CMD_ATTR_GET");
                    }
                    if ((cmdBean.getAttr() & 0x10000) > 0) {
                        DebugLogger.logDebug(TAG, cmdBean.getName() + "命令属性:CMD_ATTR_GPON");
                    }
                    if ((cmdBean.getAttr() & 2) > 0) {
                        DebugLogger.logDebug(TAG, cmdBean.getName() + "命令属性:CMD_ATTR_SET");
                    }
                    if ((cmdBean.getAttr() & 0x100) > 0) {
                        DebugLogger.logDebug(TAG, cmdBean.getName() + "命令属性:CMD_ATTR_STATISTIC");
                    }
                }
            }
        }
        return result;
    }

    @Override
    public CmdBean getCmdById(int id) throws IllegalArgumentException {
        // An in-range id that was never registered returns null, not an exception.
        if (id >= CommandId.END.ordinal() || id <= CommandId.BEGIN.ordinal()) {
            throw new IllegalArgumentException("CmdID超出范围");
        }

        return commands[id];
    }

    @Override
    public CmdBean getDeviceInfoCmd() {
        int id = CommandId.EG_GET_DEV_INFO.ordinal();
        // EG_GET_DEV_INFO lies before END, so this check passes and null means that command was
        // never registered; the same holds for the PPPoE check below.
        if (id >= 0 && id < commands.length) {
            return commands[id];
        }
        return null;
    }

    @Override
    public CmdBean getPppoeStatusCmd() {
        int id = CommandId.EG_PPPOE_SIMU_CHECK.ordinal();
        if (id >= 0 && id < commands.length) {
            return commands[id];
        }
        return null;
    }
}
