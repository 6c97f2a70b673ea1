/*
 * Static lists of the login prompt text and the PON model names.
 */
package com.ralvivan;

public class GponConstants {
    /**
     * 登录提示符集合
     */
    public static final String[] loginPrompts = new String[]{"tc login:"};
    /**
     * pon模式的集合
     */
    public static final String[] ponModels = new String[]{"11G", "11E"};
}
