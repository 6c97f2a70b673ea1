/*
 * Reports whether a licensed module is enabled by testing single bits of a flag word read from an
 * encrypted auth file on the device. The product model decides which directory holds the file.
 * readAuthConfig lists the files there that match the auth-name pattern, opens the first regular
 * one, decrypts its text and parses it as JSON into a ProtocolMessage. reloadConfig copies that
 * message's function code and special code into static fields that every instance shares.
 * isHaveModule starts that load lazily while the flags are still zero and an auth file exists.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StModuleManager;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Pattern;

public final class ModuleManagerImpl implements StModuleManager.IStModuleManager {

    /**
     * Bit set of enabled modules, shared by all instances. A value of 0 means either nothing has
     * loaded or nothing is enabled, and isHaveModule treats it as the cue to try loading.
     */
    private static long authFlags = 0;

    /**
     * Returned by getSpecialCode. It keeps this initial value until a config loads successfully.
     */
    private static String specialCode = "00";

    /**
     * Both fields change only when the load returns a message, so a missing or unreadable file
     * leaves the previous flags and special code in place. A loaded function code of 0 keeps
     * authFlags at 0, so the next isHaveModule call reads the file again.
     */
    @Override
    public void reloadConfig() {
        ProtocolMessage pm = loadAuthConfig();
        if (pm != null) {
            authFlags = pm.getFunctionCode();
            specialCode = pm.getFunctionSpecialCode();
        }
    }

    /**
     * Maps each module type to one power-of-two mask and reports whether that bit is set. Example:
     * with authFlags = 2049 (1 + 2048), A and D are present and B (mask 2) is not. Any type
     * without a case throws UnsupportedOperationException. getAuthDirectory can also throw here on
     * an unsupported model, but only while the flags are 0.
     */
    @Override
    public boolean isHaveModule(StModuleManager.IStModuleManager.STModuleType moduleType) {
        // Nothing loaded yet: load the configuration if an auth file is present
        if (authFlags == 0 && hasAuthFile()) {
            reloadConfig();
        }
        boolean isHave = false;
        switch (moduleType) {
            case A:
                isHave = hasFlag(1L);
                break;
            case B:
                isHave = hasFlag(2L);
                break;
            case D:
                isHave = hasFlag(2048L);
                break;
            case E:
                isHave = hasFlag(16384L);
                break;
            case F:
                isHave = hasFlag(8192L);
                break;
            case G:
                isHave = hasFlag(4L);
                break;
            case H:
                isHave = hasFlag(8L);
                break;
            case O:
                isHave = hasFlag(4096L);
                break;
            case Q:
                isHave = hasFlag(64L);
                break;
            case X:
                isHave = hasFlag(16L);
                break;
            case S:
                isHave = hasFlag(32L);
                break;
            case W:
                isHave = hasFlag(32768L);
                break;
            case Zero:
                isHave = hasFlag(131072L);
                break;
            case OSimulation:
                isHave = hasFlag(16777216L);
                break;
            case G1577:
                isHave = hasFlag(1048576L);
                break;
            case Voip:
                isHave = hasFlag(4194304L);
                break;
            case T:
                isHave = hasFlag(65536L);
                break;
            default:
                throw new UnsupportedOperationException("不能识别的型号");
        }

        return isHave;
    }

    @Override
    public String getSpecialCode() {
        return specialCode;
    }

    /**
     * Returns the parsed message without touching the cached fields. getAuthDirectory runs before
     * readAuthConfig's try block, so an unsupported model throws here instead of returning null.
     */
    public static ProtocolMessage loadAuthConfig() {
        return readAuthConfig(getAuthDirectory(), "senterauth_\\S{0,}");
    }

    /**
     * Chooses the auth directory from the product model that ProductSdk reports. Every model not
     * listed throws, so both the loader and hasAuthFile fail on those devices.
     */
    private static String getAuthDirectory() {
        ProductSdk.ProductModel model = ProductSdk.getInstance().getModel();
        String path;
        switch (model) {
            case ST327A:
            case ST327:
            case ST327V2:
                path = "/data2";
                break;
            case ST317:
                path = "/data/widevine";
                break;
            default:
                throw new UnsupportedOperationException(model.name() + "不支持");
        }
        return path;
    }

    /**
     * Looks only for the exact prefix name with nothing after it, while the loader's pattern also
     * accepts names with a suffix. A directory of that name yields false.
     */
    public static boolean hasAuthFile() {
        File file = new File(getAuthDirectory() + "/senterauth_");
        return file.exists() && !file.isDirectory();
    }

    /**
     * Compiles the regex once per filter and accepts a name only when the whole name matches.
     */
    private static class AuthFileFilter implements FilenameFilter {
        private Pattern pattern;

        AuthFileFilter(String regex) {
            pattern = Pattern.compile(regex);
        }

        @Override
        public boolean accept(File dir, String filename) {
            // matches() anchors at both ends. With the auth pattern, the prefix followed by "abc"
            // passes, while a name with a space or with extra leading text is rejected.
            return pattern.matcher(filename).matches();
        }
    }

    // Reads the first regular file matching the pattern, decrypts it and parses the JSON content
    private static ProtocolMessage readAuthConfig(String dirPath, String fileName) {
        // pm stays null if any later step throws, because the catch discards the exception and the
        // method returns pm.
        ProtocolMessage pm = null;
        File dir = new File(dirPath);
        // listFiles returns null when the path is not a readable directory, and the load then ends
        // with null.
        File[] authFiles = dir.listFiles(new AuthFileFilter(fileName));
        if (authFiles == null) {
            return null;
        }
        FileInputStream in = null;
        try {
            // Only the first non-directory match is opened. File does not define listing order, so
            // with several matching files it is not fixed which one gets read.
            for (File file : authFiles) {
                if (file.isDirectory()) {
                    continue;
                }
                in = new FileInputStream(file);
                break;
            }
            if (in == null) {
                return null;
            }
            // Reads in 1024-byte chunks and decodes each chunk with the platform default charset
            // before appending it.
            byte[] tmp = new byte[1024];
            int len;
            StringBuilder sb = new StringBuilder();
            while ((len = in.read(tmp)) != -1) {
                sb.append(new String(tmp, 0, len));
            }
            in.close();
            // The file holds encrypted text. The decrypted string is what gets parsed as JSON into
            // a ProtocolMessage.
            String con = CryptoUtil.decrypt(sb.toString());
            DebugLogger.logWarn("test", "读取的配置数据-->" + con);
            pm = JsonUtils.fromJson(con, ProtocolMessage.class);
        } catch (Exception e) {

        } finally {
            // Closes the stream when an exception cut reading short. On the normal path the stream
            // was already closed once above.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {

            }
        }
        return pm;
    }

    /**
     * True when any bit of the mask is set in authFlags. Every mask that isHaveModule passes is a
     * single positive bit, so the > 0 test acts as a nonzero test.
     */
    private static boolean hasFlag(long businessCode) {
        long mask = businessCode;
        return ((ModuleManagerImpl.authFlags & mask) > 0);
    }
}
