/*
 * Reads and writes Android system properties. Reads go through SystemPropertyReader.get, and
 * writes run a setprop shell command through ShellRunner after checking the key and value. The
 * static net and dhcp instances group getters and setters, each tied to one fixed property key,
 * and private constructors keep these the only instances.
 */
package com.ralvivan.support.util;

import com.ralvivan.SystemPropertyReader;

public class SystemProperties {

    public static final NetSettings net = new NetSettings();
    public static final DhcpSettings dhcp = new DhcpSettings();

    /**
     * A null key is rejected before the reader is called.
     */
    public static String getProperty(String key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        return SystemPropertyReader.get(key);
    }

    /**
     * Both arguments must be non-null; the key may be at most 31 characters and the value at most
     * 91, so a 32-character key throws.
     */
    public static void setProperty(String key, String value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException();
        }
        if (key.length() >= 32) {
            throw new IllegalArgumentException(
                    "setSysProp 键最长可设置31个字符，当前" + key + "长度为" + key.length());
        }
        if (value.length() >= 92) {
            throw new IllegalArgumentException(
                    "setSysProp 值最长可设置91个字符，当前" + value + "长度为" + value.length());
        }
        // A value of only whitespace is sent as an empty string, which setprop receives as ''.
        if (value.trim().isEmpty()) {
            value = "";
        }

        // Both parts are quoted, so spaces or shell characters in them reach setprop as single
        // arguments.
        ShellRunner.runCommand("setprop " + shellQuote(key) + " " + shellQuote(value));
    }

    /**
     * Wraps the text in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen); e.g. it's becomes 'it'\''s'.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Accessors for the global DNS keys, plus the ppp0 and eth0 groups below.
     */
    public static final class NetSettings {
        private NetSettings() {
        }

        public final PppProperties ppp = new PppProperties();
        public final Eth0NetSettings eth0 = new Eth0NetSettings();

        @Deprecated
        public String getDns1() {
            return SystemProperties.getProperty("net.dns1");
        }

        @Deprecated
        public void setDns1(String addr) {
            SystemProperties.setProperty("net.dns1", addr);
        }

        @Deprecated
        public String getDns2() {
            return SystemProperties.getProperty("net.dns2");
        }

        @Deprecated
        public void setDns2(String addr) {
            SystemProperties.setProperty("net.dns2", addr);
        }

        /**
         * Read-only getters for the ppp0 local and remote addresses and its two DNS entries.
         */
        public static final class PppProperties {
            private PppProperties() {
            }

            public String getLocalIp() {
                return SystemProperties.getProperty("net.ppp0.local-ip");
            }

            public String getRemoteIp() {
                return SystemProperties.getProperty("net.ppp0.remote-ip");
            }

            public String getDns1() {
                return SystemProperties.getProperty("net.ppp0.dns1");
            }

            public String getDns2() {
                return SystemProperties.getProperty("net.ppp0.dns2");
            }
        }

        /**
         * eth0 DNS getters and setters; the setters go through setProperty, so its length and null
         * checks apply.
         */
        public static final class Eth0NetSettings {

            private Eth0NetSettings() {
            }

            public String getDns1() {

                return SystemProperties.getProperty("net.eth0.dns1");
            }

            public void setDns1(String addr) {
                SystemProperties.setProperty("net.eth0.dns1", addr);
            }

            public String getDns2() {
                return SystemProperties.getProperty("net.eth0.dns2");
            }

            public void setDns2(String addr) {
                SystemProperties.setProperty("net.eth0.dns2", addr);
            }
        }
    }

    /**
     * DHCP values for eth0 (address, netmask, gateway and two DNS entries), each readable and
     * writable through setProperty.
     */
    public final static class DhcpSettings {
        private DhcpSettings() {
        }

        public DhcpEth0Properties eth0 = new DhcpEth0Properties();

        public final static class DhcpEth0Properties {
            private DhcpEth0Properties() {
            }

            public String getIpAddress() {
                return SystemProperties.getProperty("dhcp.eth0.ipaddress");
            }

            public void setIpAddress(String ip) {
                SystemProperties.setProperty("dhcp.eth0.ipaddress", ip);
            }

            public String getNetmask() {
                return SystemProperties.getProperty("dhcp.eth0.mask");
            }

            public void setNetmask(String netmask) {
                SystemProperties.setProperty("dhcp.eth0.mask", netmask);
            }

            public String getGateway() {
                return SystemProperties.getProperty("dhcp.eth0.gateway");
            }

            public void setGateway(String gateway) {
                SystemProperties.setProperty("dhcp.eth0.gateway", gateway);
            }

            public String getDns1() {
                return SystemProperties.getProperty("dhcp.eth0.dns1");
            }

            public void setDns1(String addr) {
                SystemProperties.setProperty("dhcp.eth0.dns1", addr);
            }

            public String getDns2() {
                return SystemProperties.getProperty("dhcp.eth0.dns2");
            }

            public void setDns2(String addr) {
                SystemProperties.setProperty("dhcp.eth0.dns2", addr);
            }
        }
    }
}
