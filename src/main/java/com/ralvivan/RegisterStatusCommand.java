/*
 * Asks the TR-069 client for its user-info values from a shell and turns the Status and Result
 * values into a registration state. `parse` picks the state from the two numbers and wraps it in a
 * `RegisterProcess`. That object's `getRegisterProcess` maps the fine-grained state onto a coarser
 * stage. This command allows 51000 ms, far longer than the 17000 ms used by the device-info
 * commands.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

class RegisterStatusCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session == null) {

        } else {
            Command cmd=new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_TR069_REGISTER_STATUS_RESULT.ordinal();
            cmd.name = OnuCommand2.EG_GET_TR069_REGISTER_STATUS_RESULT.toString();
            cmd.priority = 196608;
            cmd.parser = this;
            // Longer than the sibling commands' 17000 ms, giving the shell round trip more time.
            cmd.timeoutMs = 51000;
            session.addCommand(cmd);
        }

    }

    @Override
    public String format(Object... objects) {
        // Three CRLF-terminated lines: enter the shell, run the query, then leave it.
        return "sh\r\n" + "cwmp getvalues InternetGatewayDevice.X_CT-COM_UserInfo" + "\r\n" + "exit\r\n";
    }

    @Override
    public <V> V parse(String input) throws ParseException {
        // The whole raw reply is logged at error level on every call.
        DebugLogger.logError("mine", "原始数据:\r\n" + input + "\r\n");
        //默认验证成功
        AcsRegStatus.REGISTER_STATE state = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        // Unlike the sibling parsers, only empty input throws. A reply missing both fields still
        // yields a state.
        if (TextUtils.isEmpty(input)) {
            throw new ParseException("命令没有返回", 0);
        }
        String temp[] = input.split("\r\n");
        //得到结果值,方便判断处理
        int reg = 99;
        int get = 99;
        for (int i = 0; i < temp.length; i++) {
            //第一次取状态
            if (!TextUtils.isEmpty(temp[i])) {
                if (temp[i].contains("InternetGatewayDevice.X_CT-COM_UserInfo.Status")) {
                    // The value sits on the line after the parameter name. When the name is the
                    // last line, or `extractNumberOr` falls back, 99 is used.
                    String number = i + 1 < temp.length ? RegexUtils.extractNumberOr(temp[i + 1], "99") : "99";
                    reg = Integer.parseInt(number);
                    continue;
                }
                //第二次取得注册结果
                if (temp[i].contains("InternetGatewayDevice.X_CT-COM_UserInfo.Result")) {
                    String number = i + 1 < temp.length ? RegexUtils.extractNumberOr(temp[i + 1], "99") : "99";
                    get = Integer.parseInt(number);//得到注册结果参数
                    break;
                }
            }
        }

        DebugLogger.logError("mine", "下发结果-->" + get + ", registerStatus-->" + reg);
        // Status 0 with Result 1 gives `REGISTER_OK`, and the process becomes SUCCESS. Status 0
        // with Result 7 matches no case, so the default `REGISTER_POK` stays and the process is
        // START.
        if (reg == 0) {
            switch (get) {
                case 0:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_INIT;
                    break;
                case 1:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
                    break;
                case 2:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                    break;
                case 99:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
                    break;
            }
        } else if (reg == 1) {
            state = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_NOLIMITED;
        } else if (reg == 2) {
            state = AcsRegStatus.REGISTER_STATE.REGISTER_NOUSER_NOLIMITED;
        } else if (reg == 3) {
            state = AcsRegStatus.REGISTER_STATE.REGISTER_NOMATCH_NOLIMITED;
        } else if (reg == 4) {
            state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_TIMEOUT;
        } else if (reg == 5) {
            state = AcsRegStatus.REGISTER_STATE.REGISTER_REGISTED;
        } else if (reg == 99) {
            //99：没有收到acs服务器的数据包
            state = AcsRegStatus.REGISTER_STATE.REGISTER_NOAUTH_NORESULT;
            switch (get) {
                case 0:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_INIT;
                    break;
                case 1:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
                    break;
                case 2:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                    break;
                case 99:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
                    break;
            }
        } else {
            // Any other status number, such as 6 or a negative value, is treated as a business
            // failure.
            state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
        }
        // The anonymous subclass reads `registerState` from `RegisterProcess`. Every state `parse`
        // can produce is covered by the switch, and any constant not listed returns null.
        AcsRegStatus.RegisterProcess process = new AcsRegStatus.RegisterProcess(state) {
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                AcsRegStatus.REGISTER_PROCESS result = null;
                switch (registerState) {
                    case REGISTER_POK://验证成功
                        result = AcsRegStatus.REGISTER_PROCESS.START;
                        break;
                    case REGISTER_OLT://注册OLT
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT:
                    case REGISTER_OLT_OK:
                        result = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                        break;
                    case REGISTER_OLT_OK_CONNECT_ITMS://与ITMS建立连接
                    case REGISTER_NOACCOUNT_LIMITED://尚未录入用户数据
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED://用户账号设备信息不匹配（资料不一致）
                    case REGISTER_NOMATCH_NOLIMITED://用户账号设备信息不匹配（资料不一致）
                    case REGISTER_NOUSER_LIMITED://用户账号不存在
                    case REGISTER_NOUSER_NOLIMITED://用户账号不存在
                    case REGISTER_REGISTED://已经注册完成
                    case REGISTER_TIMEOUT://无返回结果超时
                        result = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                        break;
                    case REGISTER_CHANNEL_OK://维护通道建立成功
                    case REGISTER_CHANNEL_FAIL://维护通道建立失败
                        result = AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                        break;
                    case REGISTER_OK://上发成功
                        result = AcsRegStatus.REGISTER_PROCESS.SUCCESS;
                        break;
                    case REGISTER_DOWN_INIT://已下发数据，未处理（下发未决）
                    case REGISTER_DOWN_BUSINESS_NO://下发结果未决，现在该状态之前已经上发过业务数据（上发未决）
                    case REGISTER_NOAUTH_NORESULT://未授权且无下发结果
                    case REGISTER_DOWN_BUSINESS_FAIL://下发结果失败
                    case REGISTER_DOWN_BUSINESS_TIMEOUT://下发结果业务超时
                    case REGISTER_DOWN_TIMEOUT://下发结果超时
                    case REGISTER_OK_DOWN_BUSINESS://有授权，下发结果未决，无需上发
                        result = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                        break;
                }
                return result;
            }
        };

        return (V) process;
    }
}
