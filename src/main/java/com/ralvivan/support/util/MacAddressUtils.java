/*
 * Checks colon-separated MAC address strings and derives new ones by adding an offset to the lower
 * three octets.
 */
package com.ralvivan.support.util;

import java.util.regex.Pattern;

public class MacAddressUtils {

    public static boolean isMacAddress(String str) {
        // Requires exactly six two-digit hex groups joined by colons, in either case.
        return Pattern.compile("([0-9A-Fa-f]{2})(:[0-9A-Fa-f]{2}){5}").matcher(str).matches();
    }

    /**
     * 在给定MAC地址的基础上,增加偏移量,生成新的Mac地址返回
     *
     * @return 生成mac, 地址后6位以偏移量增加,其余保持不变
     */
    public static String offsetMacAddress(String mac, int offset) {
        long intMacAddr = macToLong(mac);
        // The first nine characters, such as "AA:BB:CC:", are kept unchanged.
        String prefix = mac.substring(0, 8 + 1);
        // Example: "AA:BB:CC:00:00:FF" with offset 1 gives hex "aabbcc000100", whose last six
        // digits become "00:01:00"; any carry past six digits is dropped.
        StringBuffer suffixSb = new StringBuffer(Long.toHexString(intMacAddr + offset).substring(Long.toHexString(intMacAddr + offset).length() - 6));
        suffixSb.insert(2, ":");
        suffixSb.insert(5, ":");
        return prefix + suffixSb.toString();
    }

    private static long macToLong(String mac) {
        return Long.parseLong(mac.replaceAll("\\:", ""), 16);
    }
}
