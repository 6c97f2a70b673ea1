/*
 * Fills a command repository with codecs: setCmdRepo creates one codec object per command and
 * calls its register method, which for the SN codecs files a CmdBean using the codec as both
 * command builder and response parser. All registrations share one try block, so the first one
 * that throws stops every later line, and the failure is printed and logged rather than passed to
 * the caller.
 */
package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

public class CommandLoader implements CmdRepoAware {
    private static final String TAG = CommandLoader.class.getSimpleName();

    /**
     * Does nothing for a null repository. Calling it again registers new codec instances, which in
     * a CommandTable replace the earlier beans slot by slot.
     */
    @Override
    public void setCmdRepo(CmdRepository cmdRepo) {
        if (cmdRepo != null) {
            try {
                // Each codec picks its table slot itself (the SN codecs use their CommandId
                // ordinal), so this order decides only which commands are already registered when
                // a later line throws, not where they land.
                new LinkStateCommand().register(cmdRepo);
                new GetPonMacStatCommand().register(cmdRepo);
                new ClearPonMacStatCmd().register(cmdRepo);
                new GemstatStartCommand().register(cmdRepo);
                new GemstatStopCommand().register(cmdRepo);
                new GetGemstatInfoCommand().register(cmdRepo);
                new GetDevInfoCmd().register(cmdRepo);
                new SetMacCommand().register(cmdRepo);
                new GetMacCommand().register(cmdRepo);
                // Setters and getters for SN prefix, SN and SN password register as pairs; the
                // setters carry the GPON, CONFIG and SET attribute bits and an explicit timeout of
                // 17000, the getters the GPON, CONFIG and GET bits and no timeout.
                new SetSnPrefixCommand().register(cmdRepo);
                new GetSnPrefixCommand().register(cmdRepo);
                new SetSnCommand().register(cmdRepo);
                new GetSnCommand().register(cmdRepo);
                new SetSnPwdCommand().register(cmdRepo);
                new GetSnPwdCommand().register(cmdRepo);
                new WanMacCommand().register(cmdRepo);
                new WanMacCommand2().register(cmdRepo);
                new SetLoidCommand2().register(cmdRepo);
                new SetLoidPwdCommand2().register(cmdRepo);
                new LoidInfoCommand3().register(cmdRepo);
                // TR069
                new Tr069OuiSetCommand().register(cmdRepo);
                new Tr069SnSetCommand().register(cmdRepo);
                new Tr069OuiSnCommand().register(cmdRepo);
                new Tr069StatusCommand2().register(cmdRepo);

                new WanInfoCommand4().register(cmdRepo);
                new WanInstanceCommand2().register(cmdRepo);
                // 静态ip
                new WanStaticCommand3().register(cmdRepo);
                // dhcp
                new WanDhcpCommand3().register(cmdRepo);
                // pppoe
                new WanPppoeCommand3().register(cmdRepo);
                // bridge
                new SetWanBridgeCommand().register(cmdRepo);
                // 删除宽带实例 指令
                new DelWanInstanceCmd().register(cmdRepo);
                new ResetCommand5().register(cmdRepo);
                new RebootCommand6().register(cmdRepo);
                new GetPonInfoCommand().register(cmdRepo);
                new GetPonInfoAltCommand().register(cmdRepo);
                new PppoeSimuStartCommand().register(cmdRepo);
                new PppoeSimuStopCommand().register(cmdRepo);
                new PppoeSimuCheckCommand().register(cmdRepo);
                new LowPowerOnCommand().register(cmdRepo);
                new LowPowerOffCommand().register(cmdRepo);
                // 设置voip使能
                new EnableVoipCommand().register(cmdRepo);
                // 设置voip去使能
                new DisableVoipCommand().register(cmdRepo);
                // proxy server ip 设置
                new SetSipServerCommand().register(cmdRepo);
                // register server ip 设置
                new SetSipRegisterServerCommand().register(cmdRepo);
                // 设置outbound
                new SetSipOutboundCommand().register(cmdRepo);
                new WanBindModeCommand().register(cmdRepo);
                // 验证用户名
                new SetDigestNameCommand().register(cmdRepo);
                // 验证密码
                new SetAuthPwdCommand().register(cmdRepo);
                // 保存数据
                new SaveDbCommand4().register(cmdRepo);
                new TraceDisableCommand().register(cmdRepo);
                new TraceEnableCommand().register(cmdRepo);
                new TraceOamOffCommand2().register(cmdRepo);
                new TraceOamOnCommand2().register(cmdRepo);
                new TraceOmciOffCommand2().register(cmdRepo);
                new TraceOmciOnCommand2().register(cmdRepo);
                new TraceTr069OffCommand2().register(cmdRepo);
                new TraceTr069OnCommand2().register(cmdRepo);
                // 表格输出
                new TraceTablelistOnCommand().register(cmdRepo);
                new Tr069AcsCommand().register(cmdRepo);
                new Tr069AcsSetCommand().register(cmdRepo);
                new Tr069RequestCommand().register(cmdRepo);
                new Tr069RequestSetCommand().register(cmdRepo);

                // LanMode
                new GetLanModeCmd().register(cmdRepo);
                new SetLanModeCommand().register(cmdRepo);
                new GetAcsRegisteCmd().register(cmdRepo);
                new AcsRegisterCommand5().register(cmdRepo);
                new HeartbeatCommand5().register(cmdRepo);
                new OpticalMappingToLanCommand3().register(cmdRepo);
            } catch (Exception e) {
                // Registration failures are swallowed here: setCmdRepo returns normally and the
                // repository holds only the commands registered before the throw.
                e.printStackTrace();
                // The SN codecs rethrow with the command name appended to the original exception
                // text, so this logged message identifies which registration failed.
                DebugLogger.logDebug(TAG, e.getMessage());
            }
        }
    }
}
