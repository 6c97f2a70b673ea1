/*
 * Queues "tcapi show deviceAccount_Entry" and derives an ITMS configuration issue result from
 * registerStatus and registerResult. The result is returned in an ItmsStatus with only the issue
 * result set. An empty reply throws ParseException, and a non-numeric value throws
 * NumberFormatException from parseInt.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class DeviceAccountCommand implements ValueCodec{
    public void register(CommandSession commandSession) {
        if(commandSession!=null){
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_ENTRY_DEVICE_ACCOUNT.ordinal();
            command.name = PonCommandType.EG_GET_ENTRY_DEVICE_ACCOUNT.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }


    @Override
    public String format(Object... args) {
        return "tcapi show deviceAccount_Entry";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        ItmsStatus.IssueResult issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        if(TextUtils.isEmpty(s)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] result = s.split("\r\n");
        // 99 marks a value that was missing or empty.
        int registerStatus = 99;// 99=默认值
        int registerResult = 99;
        for (String str : result) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            if (str.contains("registerStatus")) {
                str = CommandResultParser.getValue(str);
                if(!TextUtils.isEmpty(str)){
                    registerStatus = Integer.parseInt(str);
                }
            } else if (str.contains("registerResult")) {
                str = CommandResultParser.getValue(str);
                if(!TextUtils.isEmpty(str)){
                    registerResult = Integer.parseInt(str);
                }
                // Parsing stops at registerResult, so a registerStatus line that follows it is
                // ignored and stays 99, which gives ITMS_ISSUED_FAIL.
                break;
            }
        }
        // For example, status 0 with result 1 gives ITMS_ISSUED_SUCCESS, while status 0 with
        // result 3 matches no case and keeps ITMS_NOT_ISSUE_CONFIG.
        if (registerStatus == 0) { // 0：进程已结束
            switch (registerResult) {
                case 0:
                    issueResult = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                    break;
                case 1:
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                    break;
                case 2:
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                    break;
                case 99:
                    issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                    break;
            }
        } else if (registerStatus == 5) { // 5：无远程管理账户数据
            // With status 5, any result other than 0 keeps the default ITMS_NOT_ISSUE_CONFIG.
            if (registerResult == 0) {
                issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
            }
        } else {
            // Every other status, including 99 when the line is missing, counts as failed.
            issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
        }

        return (V)new ItmsStatus(null,issueResult,null);
    }
}
