/*
 * Lazily creates and caches one command repository and one command provider for the whole process.
 * The concrete classes are chosen by the vendor that OnuState's singleton reports. Once a field is
 * set, the cached object is returned on every later call, even if the reported vendor changes
 * afterwards.
 */
package com.ralvivan;

/**
 * 命令执行器、命令提供器生产工厂类
 */
public class DeviceProviderFactory {

    private static CmdRepository executor = null;   // 命令执行器
    private static BaseOnuCmdUtil provider = null;  // 命令提供器


    public static CmdRepository getCmdRepo() {
        if (executor != null) {
            return executor;
        }

        OnuState state = OnuState.getInstance();

        // A vendor outside these three cases leaves executor null and returns null. Because the
        // cache check fails on null, the next call tries the selection again.
        switch (state.getVendor()) {
            case HISENSE:
                executor = new CmdRegistry();
                // The initializer is only given the repository through setCmdRepo and is then
                // dropped; this method makes no other call on it.
                CmdInitializer initializer = new CmdInitializer();
                initializer.setCmdRepo(executor);
                break;
            case ZTE:
                executor = new CommandTable();
                CommandLoader loader = new CommandLoader();
                loader.setCmdRepo(executor);
                break;
            case BROADCOM:
                executor = new OnuCmdRegistry();
                BroadcomCmdInitializer init = new BroadcomCmdInitializer();
                init.setCmdRepo(executor);
                break;
        }

        return executor;
    }

    /**
     * 获取命令提供器
     * @return 命令提供器
     */
    public static BaseOnuCmdUtil getProvider() {
        if (provider != null) {
            return provider;
        }

        OnuState state = OnuState.getInstance();

        switch (state.getVendor()) {
            case HISENSE:
                provider = new HisenseOnuCmdUtils();
                break;
            case ZTE:
                provider = new ZteOnuCommands();
                break;
            case BROADCOM:
                provider = new BroadcomOnuCmds();
                break;
        }

        return provider;
    }
}
