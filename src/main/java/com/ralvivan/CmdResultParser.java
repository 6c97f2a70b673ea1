/*
 * Turns raw command output into the common result map, or pulls a trimmed value out of a string.
 * The success check and the failure check both throw ParseException at offset 0 when the output is
 * empty. Otherwise they store a Boolean under key_exec_result, and whenever that value is false
 * they also store the full raw text under key_exec_failed_detail. parseHashResult is the success
 * check with the prompt marker "# " as its key.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

public class CmdResultParser extends TextUtil {

    /**
     * 根据返回串中是否含有"# "判断是否成功
     * @param result 命令执行后得到的串
     * @return 含执行结果的map
     */
    public    static HashMap<String, Object> parseHashResult(String result) throws ParseException {
        HashMap<String, Object> mapParams = parseSuccessIfContains(result,"# ");
        return mapParams;
    }

    /**
     * 查找返回串中是否含有指定字符，有即为成功
     */
    static HashMap<String, Object> parseSuccessIfContains(String cmdResult,String key) throws ParseException {
        // A null string counts as empty for TextUtils.isEmpty, so null output throws here instead
        // of reaching contains.
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        if (TextUtils.isEmpty(cmdResult)) {
            throw new ParseException("没有返回值",0);
        }
        if (cmdResult.contains(key)) {
            mapParams.put("key_exec_result", true);
        } else {
            mapParams.put("key_exec_result", false);
            mapParams.put("key_exec_failed_detail",cmdResult );
        }
        return mapParams;
    }

    /**
     * 查找返回串中是否含有指定字符，有即为 fail
     * @throws ParseException 没有返回值
     */
    static HashMap<String, Object> parseFailureIfContains(String cmdResult,String key) throws ParseException {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        if (TextUtils.isEmpty(cmdResult)) {
            throw new ParseException("没有返回值",0);
        }
        // The logic is the reverse of parseSuccessIfContains. For example, the output "error: bad
        // arg" checked with the key "error" gives false, and that text is kept as the failure
        // detail.
        if (cmdResult.contains(key)) {
            mapParams.put("key_exec_result", false);
            mapParams.put("key_exec_failed_detail",cmdResult );
        } else {
            mapParams.put("key_exec_result", true);
        }
        return mapParams;
    }

    /**
     * 字符串的分割取之后面值 并且trim去除首尾空格
     */
    public   static String splitAndTrimAfter(String srcStr,String keyString){
        // keyString is used as a regex, not a literal. Only the piece after the first match is
        // returned, so "a:b:c" split on ":" gives "b". Trailing empty pieces are dropped, so
        // "ver:" gives a single piece and the method returns "".
        String[] str = srcStr.split(keyString);
        if (str.length < 2) {
            return "";
        } else {
            srcStr = str[1].trim();
        }
        return srcStr;
    }
}
