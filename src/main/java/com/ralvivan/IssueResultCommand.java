/*
 * Reads the ITMS configuration-issue result with an mdm getpv query and maps the numeric code in
 * the reply to ItmsStatus.IssueResult. register does not set timeoutMs, so the command keeps
 * whatever timeout PromptCommand starts with.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

class IssueResultCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_GET_TR069_STATUS_ISSUERESULT.ordinal();
            command.name = OnuCommand2.EG_GET_TR069_STATUS_ISSUERESULT.toString();
            command.priority = 196608;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.Result";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        // This starting value is what parse returns when no line holds a known code.
        ItmsStatus.IssueResult issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;

        if (TextUtils.isEmpty(content))
            throw new ParseException("命令没有返回", 0);

        for (String line : content.split("\r\n")) {

            line = line.trim();
            // Lines that RegexUtils.isDigits rejects are skipped, and each recognised code
            // overwrites the result, so the last one wins: lines "0" then "1" give
            // ITMS_ISSUED_SUCCESS.
            if (!RegexUtils.isDigits(line)) continue;
            // Codes other than 0, 1, 2 and 99 leave the result as it was.
            switch (Integer.parseInt(line)) {

                // 线程正在下发配置.
                case 0:
                    issueResult = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                    break;

                // 下发配置成功
                case 1:
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                    break;

                // 下发配置失败
                case 2:
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                    break;

                // 未下发配置
                case 99:
                    issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                    break;
            }
        }

        return (V) issueResult;
    }
}
