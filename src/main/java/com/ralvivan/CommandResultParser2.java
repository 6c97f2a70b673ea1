/*
 * Static helpers that turn ONU command replies into result maps and values. They detect success or
 * failure by marker text, split a value after a separator, shift a validated MAC by ten and map
 * the stored hardware version to an OnuVersion. They also map a registration-state line to a
 * progress step. The helpers keep no state of their own. getOnuVersion reads the OnuState
 * singleton, whose hardware version DeviceInfoTask fills from the CustomerHWVersion line that
 * DeviceInfoCommand parses.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.MacAddressUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

/***
 * 命令执行后返回数据的解析类
 *
 * ***/
public class CommandResultParser2 extends TextUtil {
    /***
     * 当返回值中有指定内容时,则认为命令执行成功了
     *
     * ***/
    public static HashMap<String, Object> parseSuccessResult(String str) throws ParseException {
        return parseResult(str, "SUCCESS");
    }

    /*返回值中大于号的分析*/
    public static HashMap<String, Object> parseArrowResult(String str) throws ParseException {
        return parseResult(str, " > ");
    }

    /**
     * 根据指定的符号将字符串分解成两段,取第二段并去除头尾的不可见字符
     *
     * ***/
    public static String splitValue(String returnValue, String s) {
        // The separator is a regular expression, as with String.split, and only the second piece
        // is kept. "Mode=2" split on "=" gives "2", and "a=b=c" gives "b". Text without the
        // separator gives an empty string.
        String[] arr = returnValue.split(s);
        if (arr.length < 2) {
            return "";
        }
        return arr[1].trim();
    }

    /**
     * 确定mac合法, 并且将其往小的偏移-10
     *
     * */
    public static String normalizeMacMinus(String mac) {
        // A null mac throws NullPointerException here, before validation. A blank or malformed one
        // throws RuntimeException carrying the trimmed text.
        String newMac = mac.trim();
        if (TextUtils.isEmpty(newMac) || !MacAddressUtils.isMacAddress(newMac)) {
            throw new RuntimeException("Mac不合法, mac-->" + newMac);
        }
        return MacAddressUtils.offsetMacAddress(newMac, -10).toUpperCase(Locale.ENGLISH);
    }

    public static OnuVersion getOnuVersion() {
        OnuState $OnuState = OnuState.getInstance();
        if ($OnuState != null) {
            String hardwareVersion = $OnuState.getHardwareVersion();
            if (!TextUtils.isEmpty(hardwareVersion)) {
                // V2.0 is tested before V1.0, so a string containing both yields V2_0. The sample
                // device version "0.2" matches neither and gives unknown, as do a missing OnuState
                // and an empty version.
                if ("V2.0".equals(hardwareVersion) || hardwareVersion.contains("V2.0")) {
                    return OnuVersion.V2_0;
                } else if ("v1.0".equals(hardwareVersion) || hardwareVersion.contains("V1.0")) {
                    return OnuVersion.V1_0;
                }
            }
        }
        return OnuVersion.unknown;
    }


    /**
     * 确定mac合法, 并且将其往大的偏移10
     */
    public static String normalizeMacPlus(String mac) {
        // The checks match normalizeMacMinus and only the offset sign differs. Both results are
        // upper-cased with the English locale, so the letters do not depend on the device locale.
        String newMac = mac.trim();
        if (TextUtils.isEmpty(newMac) || !MacAddressUtils.isMacAddress(newMac)) {
            throw new RuntimeException("Mac不合法, mac-->" + newMac);
        }

        return MacAddressUtils.offsetMacAddress(newMac, 10).toUpperCase(Locale.ENGLISH);
    }

    /**
     * 解析onu注册状态, 获得注册进行到了哪个节点
     *
     * ***/
    public static HashMap<String, Object> parseRegisterProgress(String value) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        // REGISTER_POK is the default, so an empty reply, or one with no exact state name, still
        // reports the START step.
        OnuStates.RegisterState state = OnuStates.RegisterState.REGISTER_POK;
        if (!TextUtils.isEmpty(value)) {
            String[] strs = value.split("\r\n");
            outer:
            for (String s : strs) {
                s = s.trim();
                DebugLogger.logInfo("mine", "检测到注册状态-->" + s);
                if (!TextUtils.isEmpty(s)) {
                    // A line must equal an enum constant name exactly after trimming, so a line
                    // like "state: REGISTER_OK" is skipped. The first matching line ends the whole
                    // scan through the labelled break.
                    if (s.contains("REGISTER_")) {
                        // 包含REGISTER_, 表示取到了状态信息
                        for (OnuStates.RegisterState reSt : OnuStates.RegisterState.values()) {
                            if (reSt.name().equals(s)) {
                                state = reSt;
                                break outer;
                            }
                        }
                    }
                }
            }
        }
        // The state is copied into a final local so the anonymous handler can read it. The step is
        // worked out on each getStep call, and a state not named in the switch returns null.
        final OnuStates.RegisterState registerState = state;
        result.put("key_param_onu_registe_progress", new OnuStates.RegisterStepHandler(registerState) {
            @Override
            public OnuStates.RegisterStep getStep() {
                OnuStates.RegisterStep data = null;
                switch (registerState) {
                    case REGISTER_POK:
                        data = OnuStates.RegisterStep.START;
                        break;
                    case REGISTER_OK_DOWN_BUSINESS:
                    case REGISTER_POK_TIMEOUT:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_BUSINESS_FAIL:
                        data = OnuStates.RegisterStep.DOWN_BUSINESS;
                        break;
                    case REGISTER_OLT:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT:
                        data = OnuStates.RegisterStep.REGISTER_OLT;
                        break;
                    case REGISTER_OLT_OK:
                        data = OnuStates.RegisterStep.DOWN_MANAGER_CHANNEL;
                        break;
                    case REGISTER_REGISTED:
                    case REGISTER_TIMEOUT:
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                        data = OnuStates.RegisterStep.REGISTER_ACS;
                        break;
                    case REGISTER_OK:
                        data = OnuStates.RegisterStep.SUCCESS;
                        break;
                }
                return data;
            }
        });
        return result;
    }


    /**
     * True for a plain decimal number, optionally signed, such as "12" or "-12.7".
     */
    public static boolean isNumeric(String str) {
        // Only digits with an optional leading minus and one optional fractional part pass. "+3",
        // ".5" and "1e5" are rejected.
        return !TextUtils.isEmpty(str) && str.matches("-?\\d+(\\.\\d+)?");
    }

    // onu版本
    public enum OnuVersion {
        unknown, V1_0, V2_0
    }

    // ****************************************************静态类使用的私有方法***********************************************************************************

    /**
     * 当返回值中有指定内容时,则认为命令执行成功了
     *
     * ***/
    private static HashMap<String, Object> parseResult(String result, String s) throws ParseException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Empty input throws. Otherwise the marker wins over "FAIL", so a reply containing both
        // counts as success. A reply containing neither yields an empty map with no
        // key_exec_result.
        if (TextUtils.isEmpty(result)) {
            throw new ParseException("没有返回值", 0);
        }

        if (result.contains(s)) {
            // 命令执行成功
            map.put("key_exec_result", true);
        } else if (result.contains("FAIL")) {
            // 命令执行失败
            map.put("key_exec_result", false);
            map.put("key_exec_failed_detail", result);
        }
        return map;
    }
}
