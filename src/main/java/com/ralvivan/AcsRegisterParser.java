/*
 * Static parsers for the text a device shell returns, built on RegexUtils. parseSuccess and
 * parsePrompt pass output to the inherited parseResult with the lowercase markers "success" and
 * "#", unlike MacParser's "SUCCESS" and " > ". parseRegisterStatus turns the key/number pairs of
 * an ACS registration report into an AcsRegStatus.RegisterProcess, and hexToString rebuilds text
 * from hex codes. Nothing here keeps state.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

@SuppressWarnings("unchecked")
public class AcsRegisterParser extends RegexUtils {

    public static <V> V parseSuccess(String result) throws ParseException {
        return (V) parseResult(result, "success");
    }

    public static <V> V parsePrompt(String result) throws ParseException {
        return (V) parseResult(result, "#");
    }

    /**
     * 解析ACS注册状态
     * 依次读取 Result / RegisterStatus / ErrorCode / 提示符后的数值,
     * 提示符后的数值不为0时优先按其判定
     */
    static <V> V parseRegisterStatus(String resultStr) throws ParseException {

        // These starting values act as sentinels: 99 marks Result or RegisterStatus as absent and
        // 0 marks no prompt code. ErrorCode defaults to 2, which the final switch maps to the same
        // REGISTER_POK/START pair as the defaults.
        int mErrorCode = 2;
        int mResult = 99;
        int mRegisterStatus = 99;
        int mPrompt = 0;

        AcsRegStatus.REGISTER_STATE mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        AcsRegStatus.REGISTER_PROCESS mProcess = AcsRegStatus.REGISTER_PROCESS.START;

        if (TextUtils.isEmpty(resultStr))
            throw new ParseException("解析ONU业务下发状态出错,命令没有返回", 0);

        //拆分字符串
        String[] resultArr = resultStr.split(":");
        // Each colon-separated segment feeds at most one field, tested in the order Result,
        // RegisterStatus, ErrorCode, prompt. The number must share its segment with the key:
        // "Result 0" becomes " 0", then "0", then 0. A later duplicate key overwrites an earlier
        // one, and a digit run beyond int range makes parseInt throw NumberFormatException.
        for (String s : resultArr) {
            if (s.contains("Result")) {
                s = s.replace("Result", "").trim();
                if (isDigits(s))
                    mResult = Integer.parseInt(s);
            } else if (s.contains("RegisterStatus")) {
                s = s.replace("RegisterStatus", "").trim();
                if (isDigits(s))
                    mRegisterStatus = Integer.parseInt(s);
            } else if (s.contains("ErrorCode")) {
                s = s.replace("ErrorCode", "").trim();
                if (isDigits(s))
                    mErrorCode = Integer.parseInt(s);
            } else if (s.contains("/ #")) {
                s = s.replace("/ #", "").trim();
                if (isDigits(s))
                    mPrompt = Integer.parseInt(s);
            }
        }

        // A non-zero prompt code outranks everything else. Only when it is absent is Result
        // consulted, then RegisterStatus, then ErrorCode alone.
        if (mPrompt != 0) {
            switch (mPrompt) {
                case 101:
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_TIMEOUT;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    break;
                case 102:
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    break;
                case 201:
                    DebugLogger.logDebug(
                            "ACS",
                            "管理通道地址获取失败"
                    ); // 管理通道地址获取失败
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    break;
                case 301:
                    DebugLogger.logDebug("ACS", "ACS注册失败");
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_LIMITED;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                    break;
                case 302:
                case 303:
                    DebugLogger.logDebug("ACS", "注册超时");
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_LIMITED;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                    break;
                case 401:
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                    break;
                case 402:
                    DebugLogger.logDebug("ACS", "业务下发超时");
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_TIMEOUT;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                    break;
                // Unlisted prompt codes keep the REGISTER_POK/START defaults.
                default:
                    break;
            }
        } else if (mResult != 99) {
            // Result 0 needs a second field. RegisterStatus 0 with ErrorCode 34 gives
            // REGISTER_OLT_OK_CONNECT_ITMS/DOWN_BUSINESS, and RegisterStatus 1 gives
            // REGISTER_OK/SUCCESS. Any other pairing, e.g. RegisterStatus 0 with ErrorCode 2,
            // keeps the defaults, as do Result values other than 0 and 5.
            if (mResult == 0) {
                if (mRegisterStatus == 0 && mErrorCode == 34) {
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK_CONNECT_ITMS;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                } else if (mRegisterStatus == 1) {
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.SUCCESS;
                }
            } else if (mResult == 5) {
                mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_REGISTED;
                mProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
            }
        } else if (mRegisterStatus != 99) {
            // 只有注册状态时保持默认值
        } else {
            // Reached only when no prompt, Result or RegisterStatus was found. For example, a
            // report carrying just "ErrorCode 32" yields REGISTER_OLT_OK/DOWN_MANAGER_CHANNEL.
            switch (mErrorCode) {
                case 0:
                case 2:
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.START;
                    break;
                case 31:
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_OLT;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    break;
                case 32:
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                    break;
                case 33:
                    DebugLogger.logDebug("ACS", "ACS注册中");
                    mRegister = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK_CONNECT_ITMS;
                    mProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                    break;
                default:
                    break;
            }
        }

        // mProcess is reassigned above, so it is copied into a final local that the anonymous
        // class can capture.
        final AcsRegStatus.REGISTER_PROCESS process = mProcess;
        // The state goes to the RegisterProcess constructor and the override returns the process.
        // Because the cast is unchecked, callers must bind V to a type this object fits.
        return (V) new AcsRegStatus.RegisterProcess(mRegister) {
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                return process;
            }
        };
    }

    /**
     * Each token separated by a single space is parsed as a base-16 char code, e.g. "41 42" gives
     * "AB". Empty input or a double space yields an empty token, and Integer.parseInt then throws
     * NumberFormatException.
     */
    static String hexToString(String ascStr) {
        ascStr = ascStr.trim();
        String[] hexStr = ascStr.split(" ");
        char[] retArray = new char[hexStr.length];

        int index = 0;
        for (String token : hexStr) {
            retArray[index++] = (char) Integer.parseInt(token, 16);
        }

        return new String(retArray);
    }
}
