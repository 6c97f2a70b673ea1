/*
 * Turns the raw text an ONU prints after a command into result maps. parseSuccess and parseFailure
 * both hand the text to parseResult, which sets "key_exec_result" when a marker string is present
 * and otherwise records a failure, with the full text as detail, when the word "failed" appears.
 * parseRegisterStatus pulls numeric Result, RegisterStatus, ErrorCode and "/ #" codes out of
 * colon-split text and maps them to a RegisterState and RegisterStep pair. It returns that pair
 * wrapped in a RegisterStepHandler. hexToString is a standalone helper that turns space-separated
 * hex numbers into characters.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;

public class OnuResultParser extends TextUtil {

    /**
     * 获取ONU执行成功需要的结果码.
     */
    public static HashMap<String, Object> parseSuccess(String orgData) throws ParseException {
        // The reply counts as successful when it contains "success"; empty or null text throws
        // ParseException instead of returning a map.
        return parseResult(orgData, "success");
    }

    /**
     * 以提示符"#"判断ONU命令是否执行成功.
     */
    public static HashMap<String, Object> parseFailure(String orgData) throws ParseException {
        // A reply containing the shell prompt "#" is stored as key_exec_result true; only replies
        // without it are then checked for "failed".
        return parseResult(orgData, "#");
    }

    /**
     * Expects hex values separated by single spaces once the ends are trimmed; each token becomes
     * one char, e.g. "41 42" gives "AB". A token that is not valid hex makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static String hexToString(String contextIn) {
        contextIn = contextIn.trim();

        String[] con = contextIn.split(" ");
        char[] hex = new char[con.length];

        int j = 0;
        for (String s : con) { // 每个以空格分隔的十六进制值转成一个字符
            // The cast keeps the low 16 bits of the parsed value, so each token becomes exactly
            // one UTF-16 unit.
            hex[j++] = (char) Integer.parseInt(s, 16);
        }
        return new String(hex);

    }


    /**
     * 解析ONU业务下发状态命令 返回ONU业务下发状态命令.
     */
    public static HashMap<String, Object> parseRegisterStatus(String srcData)
            throws ParseException {
        HashMap<String, Object> resultMap = new HashMap<>();
        // These defaults are returned unchanged whenever no recognised code combination is found
        // below.
        OnuStates.RegisterState registerState = OnuStates.RegisterState.REGISTER_POK;
        OnuStates.RegisterStep registerStep = OnuStates.RegisterStep.START;
        if (TextUtils.isEmpty(srcData)) {
            throw new ParseException("解析ONU业务下发状态出错,命令没有返回", 0);
        } else {
            // Each colon-separated segment is searched for one label; the label is removed and the
            // trimmed rest is kept only if isDigits accepts it, so a segment "ErrorCode 32" yields
            // 32.
            String[] strs = srcData.split(":");
            // 99 marks Result and RegisterStatus as not seen and 0 marks no prompt code. ErrorCode
            // defaults to 2, which below maps to the same POK/START pair as the initial values.
            int result = 99;
            int status = 99;
            int error = 2;
            int slashPrompt = 0;

            for (String str : strs) {
                // The else-if chain reads a segment only for the first label it contains, in this
                // order, so a segment holding both "Result" and "ErrorCode" is handled only by the
                // Result branch.
                if (str.contains("Result")) {
                    str = str.replace("Result", "").trim();//解析出Result字段的值
                    if (isDigits(str)) {
                        result = Integer.parseInt(str);
                    }
                } else if (str.contains("RegisterStatus")) {
                    str = str.replace("RegisterStatus", "").trim();
                    if (isDigits(str)) {
                        status = Integer.parseInt(str);
                    }

                } else if (str.contains("ErrorCode")) {
                    str = str.replace("ErrorCode", "").trim();
                    if (isDigits(str)) {
                        error = Integer.parseInt(str);
                    }

                } else if (str.contains("/ #")) {
                    str = str.replace("/ #", "").trim();
                    if (isDigits(str)) {
                        slashPrompt = Integer.parseInt(str);
                    }

                }

            }

            // A non-zero code after "/ #" overrides every other field. Without it, the error code
            // alone decides only when neither Result nor RegisterStatus was seen; e.g. ErrorCode
            // 33 alone gives REGISTER_OLT_OK_CONNECT_ITMS at step REGISTER_ACS. When
            // RegisterStatus is seen but Result is not, the defaults stay.
            if (slashPrompt == 0) {
                if (result == 99) {//--->Result
                    if (status == 99) {//--->RegisterStatus
                        switch (error) {//--->ErrorCode
                            case 0:
                            case 2:
                                registerState = OnuStates.RegisterState.REGISTER_POK;
                                registerStep = OnuStates.RegisterStep.START;
                                break;
                            case 31:
                                registerState = OnuStates.RegisterState.REGISTER_OLT;
                                registerStep = OnuStates.RegisterStep.REGISTER_OLT;
                                break;
                            case 32:
                                registerState = OnuStates.RegisterState.REGISTER_OLT_OK;
                                registerStep = OnuStates.RegisterStep.DOWN_MANAGER_CHANNEL;
                                break;
                            case 33:
                                DebugLogger.logDebug("ACS", "ACS注册中");
                                registerState = OnuStates.RegisterState.REGISTER_OLT_OK_CONNECT_ITMS;
                                registerStep = OnuStates.RegisterStep.REGISTER_ACS;
                                break;

                        }
                    }
                } else if (result == 0) {
                    // With Result 0, status 0 needs ErrorCode 34 to mean business download, while
                    // status 1 means finished whatever the error code; any other combination, or a
                    // Result other than 99, 0 or 5, keeps the defaults.
                    if (status == 0 && error == 34) {
                        registerState = OnuStates.RegisterState.REGISTER_OLT_OK_CONNECT_ITMS;
                        registerStep = OnuStates.RegisterStep.DOWN_BUSINESS;
                    } else if (status == 1) {
                        registerState = OnuStates.RegisterState.REGISTER_OK;
                        registerStep = OnuStates.RegisterStep.SUCCESS;
                    }

                } else if (result == 5) {
                    registerState = OnuStates.RegisterState.REGISTER_REGISTED;
                    registerStep = OnuStates.RegisterStep.REGISTER_ACS;
                }

            } else {

                // Codes not listed here, e.g. 999, leave the defaults POK/START in place.
                switch (slashPrompt) {
                    case 101:
                        registerState = OnuStates.RegisterState.REGISTER_OLT_TIMEOUT;
                        registerStep = OnuStates.RegisterStep.REGISTER_OLT;
                        break;
                    case 102:
                        registerState = OnuStates.RegisterState.REGISTER_OLT_FAIL;
                        registerStep = OnuStates.RegisterStep.REGISTER_OLT;
                        break;
                    case 201:
                        DebugLogger.logDebug("ACS", "管理通道地址获取失败");
                        registerState = OnuStates.RegisterState.REGISTER_OLT_FAIL;
                        registerStep = OnuStates.RegisterStep.REGISTER_OLT;
                        break;
                    case 301:
                        DebugLogger.logDebug("ACS", "ACS注册失败");
                        registerState = OnuStates.RegisterState.REGISTER_NOACCOUNT_LIMITED;
                        registerStep = OnuStates.RegisterStep.REGISTER_ACS;
                        break;
                    case 303:
                    case 302:
                        DebugLogger.logDebug("ACS", "注册超时");
                        registerState = OnuStates.RegisterState.REGISTER_NOACCOUNT_LIMITED;
                        registerStep = OnuStates.RegisterStep.REGISTER_ACS;
                        break;
                    case 401:
                        registerState = OnuStates.RegisterState.REGISTER_DOWN_BUSINESS_FAIL;
                        registerStep = OnuStates.RegisterStep.DOWN_BUSINESS;
                        break;
                    case 402:
                        DebugLogger.logDebug("ACS", "业务下发超时");
                        registerState = OnuStates.RegisterState.REGISTER_DOWN_BUSINESS_TIMEOUT;
                        registerStep = OnuStates.RegisterStep.DOWN_BUSINESS;
                        break;
                }
            }
        }

        // registerStep is reassigned above, so it is copied into a final local that the anonymous
        // handler can capture.
        final OnuStates.RegisterStep step = registerStep;
        // The handler receives registerState through its constructor and reports the captured step
        // through getStep.
        resultMap.put("key_param_onu_registe_progress",
                new OnuStates.RegisterStepHandler(registerState) {
                    @Override
                    public OnuStates.RegisterStep getStep() {
                        return step;
                    }
                });

        return resultMap;
    }

    private static HashMap<String, Object> parseResult(String data, String prompt) throws ParseException {
        HashMap<String, Object> resultMap = new HashMap<>();
        // prompt is tested before "failed", so a reply containing both counts as success; a reply
        // containing neither returns an empty map with no key_exec_result at all.
        if (TextUtils.isEmpty(data))
            throw new ParseException("没有返回值", 0);
        else if (data.contains(prompt))
            resultMap.put("key_exec_result", true);
        else if (data.contains("failed")) {
            resultMap.put("key_exec_result", false);
            resultMap.put("key_exec_failed_detail",
                    data);
        }
        return resultMap;
    }
}
