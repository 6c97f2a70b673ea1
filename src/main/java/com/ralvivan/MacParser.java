package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.MacAddressUtils;

import java.text.ParseException;
import java.util.Locale;

@SuppressWarnings({"unchecked"})
public class MacParser extends RegexUtils {

    public static <V> V parseSuccess(String result) throws ParseException {
        return (V) parseResult(result, "SUCCESS");
    }

    public static <V> V parsePrompt(String result) throws ParseException {
        return (V) parseResult(result, " > ");
    }

    public static String decodeMac(String mac) {
        mac = mac.trim();
        if (TextUtils.isEmpty(mac) || !MacAddressUtils.isMacAddress(mac))
            throw new RuntimeException("Mac不合法, mac-->" + mac);
        mac = MacAddressUtils.offsetMacAddress(mac, -10);
        return mac.toUpperCase(Locale.ENGLISH);
    }

    public static String encodeMac(String mac) {
        mac = mac.trim();
        if (TextUtils.isEmpty(mac) || !MacAddressUtils.isMacAddress(mac))
            throw new RuntimeException("Mac不合法, mac-->" + mac);
        mac = MacAddressUtils.offsetMacAddress(mac, 10);
        return mac.toUpperCase(Locale.ENGLISH);
    }
}
