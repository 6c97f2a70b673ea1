/*
 * Base for shell-driven platforms, implementing PPPoE, DHCP and eth0 checks from init services,
 * system properties and files. Credentials are written by setPppoeParams as one "user X password
 * Y" line and parsed back by getPppoeUserNameAndPassword. Dial state combines the ppp0 operstate
 * file with the init.svc property of the pppd service. The dial error comes from the PPP exit-code
 * property. Subclasses add the board-specific power and device control.
 */
package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.ShellRunner;
import com.ralvivan.support.util.SystemProperties;

import java.util.List;
import java.util.regex.Pattern;

abstract class SystemControl extends PonPlatform.PlatformStub {
    private static String dhcpStartCommand = "start dhcpcd-eth";

    private static String pppoeStartCommand = "start pppd_aim_pppoe";
    private static String pppoeStopCommand = "stop pppd_aim_pppoe";
    private static String pppoeAimInfoFile = "/data/data/com.android.providers.telephony/aimInfo";

    private static String ppp0OperstateCommand = "cat /sys/class/net/ppp0/operstate";

    @Override
    public void startDhcp() {
        ShellRunner.runCommand(dhcpStartCommand);
    }

    @Override
    public void startPppoeDial() {
        startPppoeDialProcess();
    }

    @Override
    public void stopPppoeDial() {
        stopPppoeDialProcess();
    }

    @Override
    public final int getPppoeError() {
        return readPppoeExitCode();
    }

    /**
     * The quotes protect the values from the shell, so the file itself holds the bare line "user
     * NAME password PASS".
     */
    @Override
    public final void setPppoeParams(String UserName, String Password) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("echo user ");
        stringBuilder.append(shellQuote(UserName));
        stringBuilder.append(" password ");
        stringBuilder.append(shellQuote(Password));
        stringBuilder.append(" >");
        stringBuilder.append(pppoeAimInfoFile);
        ShellRunner.runCommand(stringBuilder.toString());
    }

    // 用单引号包裹参数，避免其内容被 shell 解释
    private static String shellQuote(String value) {
        // An embedded quote closes the quoting, adds an escaped quote and reopens it; O'Brien
        // becomes 'O'\''Brien'. A null value is written as 'null' because of String.valueOf.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public int getPppoeState() {
        int pppoeState = -1;

        List<String> _operstate = null;
        // Debug output is switched off only for this polling call and paired with clearDebug()
        // afterwards.
        ShellRunner.setDebug(false);
        _operstate = (ShellRunner.runCommand(ppp0OperstateCommand));
        // The list's toString joins all lines into "[a, b]", so the contains checks below search
        // every output line at once.
        String operstate = _operstate.toString();
        String init_svc = SystemProperties
                .getProperty("init.svc.pppd_aim_pppoe");

        // Decision order: operstate "unknown" means 1 whatever the service state. Otherwise a
        // running service means 2, and a stopped service or empty property means 3. Anything else,
        // such as a property of "restarting" with no ppp0 interface, leaves -1.
        if (operstate.contains("unknown")) {
            pppoeState = 1; // ppp dial is success/pppd_aim_pppoe service is
            // running /
            // PPPOE_DIALSUC

            if (DebugLogger.isEnabled()) {
                DebugLogger.logVerbose("checkPPPoEState", "Pppoe状态值：PPPOE_DIALSUC");
            }
        } else if ((init_svc.contains("running"))
                && (!operstate.contains("unknown"))) {
            pppoeState = 2; // ppp dial isn't finished
            // / PPPOE_DIALING

            if (DebugLogger.isEnabled()) {
                DebugLogger.logVerbose("checkPPPoEState", "Pppoe状态值：PPPOE_DIALING");
            }

        } else if ((init_svc.contains("stopped")) || (init_svc.isEmpty())) {
            pppoeState = 3; // ppp dial is interrupted for some reason /
            // PPPOE_NODIAL

            if (DebugLogger.isEnabled()) {
                DebugLogger.logVerbose("checkPPPoEState", "Pppoe状态值：PPPOE_NODIAL");
            }
        } else {
            for (int i = 0; i < 100; i++) {
                if (DebugLogger.isEnabled()) {
                    DebugLogger.logError("SystemControl",
                            "PPPoEState 当前出现不应出现的值  -1");
                }
            }
        }
        ShellRunner.clearDebug();

        if (DebugLogger.isEnabled()) {
            DebugLogger.logVerbose("checkPPPoEState", "Pppoe状态值" + pppoeState + " "
                    + "{Pppoe状态文件内容:" + operstate + " 系统属性内容:" + init_svc + "}");
        }

        return pppoeState;

    }

    @Override
    public boolean checkEth0Powered() {
        boolean pureint = false;
        ShellRunner.setDebug(false);
        // The pipeline prints the first column of /proc/net/dev lines mentioning eth0, such as
        // "eth0:". The interface counts as powered when any trimmed line starts with "eth0".
        List<String> sb = ShellRunner.runCommand("cat /proc/net/dev|busybox grep eth0|busybox awk '{ print $1}'");
        ShellRunner.clearDebug();

        if (sb.size() > 0) {
            for (int i = 0; i < sb.size(); i++) {
                String aLine = sb.get(i).trim();
                if (aLine.startsWith("eth0")) {
                    pureint = true;
                    break;
                }
            }
        }

        if (DebugLogger.isEnabled()) {
            DebugLogger.logVerbose("checkEth0Powered", "检测到网卡 " + (pureint ? "已" : "未") + " 加电：");
        }

        return pureint;
    }

    protected final void startPppoeDialProcess() {
        ShellRunner.runCommand(pppoeStartCommand);
    }

    protected final int readPppoeExitCode() {
        int exitCode = 0;

        ShellRunner.setDebug(false);
        String pppoeexitcodestr = SystemProperties.getProperty("net.gprs.ppp-exit").trim();
        ShellRunner.clearDebug();

        // Only a non-empty all-digit value is parsed: "19" gives 19, while "", "-1" or "abc" leave
        // 0.
        if (pppoeexitcodestr.length() > 0
                && Pattern.compile("[0-9]*").matcher(pppoeexitcodestr).matches()) {
            exitCode = Integer.parseInt(pppoeexitcodestr);
        }

        if (DebugLogger.isEnabled()) {
            DebugLogger.logWarn("SystemControl", "检查pppoe错误码:" + exitCode + " raw:"
                    + pppoeexitcodestr);
        }

        return exitCode;
    }

    protected final void stopPppoeDialProcess() {
        ShellRunner.runCommand(pppoeStopCommand);
    }

    @Override
    public String[] getPppoeUserNameAndPassword() {
        String[] r = {"", ""};
        String[] r2 = null;

        String catPppoeInfoCmd = "cat " + pppoeAimInfoFile;
        List<String> cat;

        // The do-while(false) acts as a breakable block: any failed check breaks out with null,
        // and only a fully parsed line returns the array.
        do {

            cat = ShellRunner.runCommand(catPppoeInfoCmd);

            // Drops leading lines that echo the command itself, so the first remaining line is the
            // file content.
            while (cat.size() > 0 && cat.get(0).contains(catPppoeInfoCmd)) {
                cat.remove(0);
            }

            if (cat.size() == 0 || cat.get(0) == null) {
                r2 = null;
                break;
            }

            String data = cat.get(0);
            if (!data.toUpperCase().contains("user".toUpperCase())) {
                r2 = null;
                break;
            }

            // Whitespace runs collapse to single spaces, so "user  alice   password  s3cret"
            // splits into four tokens and returns {"alice", "s3cret"}. A value containing
            // whitespace gives more than four tokens and returns null.
            final String[] dataSections = data.replaceAll("\\s+", " ").split(" ");
            if (dataSections.length != 4) {
                r2 = null;
                break;
            }

            if (!dataSections[0].toLowerCase().equals("user".toLowerCase())) {
                r2 = null;
                break;
            }
            r[0] = dataSections[1];
            if (!dataSections[2].toLowerCase().equals("password".toLowerCase())) {
                r2 = null;
                break;
            }
            r[1] = dataSections[3];
            r2 = r;
        } while (false);
        return r2;
    }

    /**
     * Only the first line containing '=' decides: it is true when the text after the first '='
     * contains "1". So "flag=1" and "flag=10" give true, "flag=0" gives false, and no such line
     * gives false.
     */
    static boolean readFlagFile(String filePath) {
        boolean result = false;

        List<String> cat = ShellRunner.runCommand("cat " + filePath);
        for (int i = 0; i < cat.size(); i++) {
            try {
                String line = cat.get(i);
                if (line.contains("=")) {
                    if (line.split("=")[1].trim().contains("1")) {
                        result = true;
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void reset() {
    }

    interface StateHolder {
        public enum Level {LOW, OFF, MAX}
    }


}
