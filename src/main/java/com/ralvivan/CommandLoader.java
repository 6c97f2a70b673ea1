package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

/**
 * Registers every command once a repository is supplied. Each command stores itself under its own
 * CommandId ordinal, so call order does not decide table positions.
 */
public class CommandLoader implements CmdRepoAware {
    private static final String TAG = CommandLoader.class.getSimpleName();

    @Override
    public void setCmdRepo(CmdRepository cmdRepo) {
        // A null repository registers nothing.
        if (cmdRepo != null) {
            // All registrations share one try block. The first one that throws stops the rest, and
            // the error is only logged, which leaves a partly filled repository.
            try {
                new LinkStateCommand().execute(cmdRepo);
                new GetPonMacStatCommand().sendRequest(cmdRepo);
                new ClearPonMacStatCmd().sendClearPonMacStat(cmdRepo);
                new GemstatStartCommand().sendRequest(cmdRepo);
                new GemstatStopCommand().sendRequest(cmdRepo);
                new GetGemstatInfoCommand().sendRequest(cmdRepo);
                new GetDevInfoCmd().sendGetDevInfo(cmdRepo);
                new SetMacCommand().sendRequest(cmdRepo);
                new GetMacCommand().sendRequest(cmdRepo);
                // The SN prefix, SN and password pairs each register a "setmac 1" set and a
                // "setmac 2" get variant. In CommandTable, registering the same id twice keeps
                // only the later bean.
                new SetSnPrefixCommand().send(cmdRepo);
                new GetSnPrefixCommand().send(cmdRepo);
                new SetSnCommand().send(cmdRepo);
                new GetSnCommand().send(cmdRepo);
                new SetSnPwdCommand().send(cmdRepo);
                new GetSnPwdCommand().send(cmdRepo);
                new WanMacCommand().sendQuery(cmdRepo);
                new WanMacCommand2().sendRequest(cmdRepo);
                new SetLoidCommand2().execute(cmdRepo);
                new SetLoidPwdCommand2().execute(cmdRepo);
                new LoidInfoCommand3().execute(cmdRepo);
                // TR069
                new Tr069OuiSetCommand().execute(cmdRepo);
                new Tr069SnSetCommand().execute(cmdRepo);
                new Tr069OuiSnCommand().execute(cmdRepo);
                new Tr069StatusCommand2().execute(cmdRepo);

                new WanInfoCommand4().execute(cmdRepo);
                new WanInstanceCommand2().sendQuery(cmdRepo);
                // 静态ip
                new WanStaticCommand3().sendRequest(cmdRepo);
                // dhcp
                new WanDhcpCommand3().sendRequest(cmdRepo);
                // pppoe
                new WanPppoeCommand3().sendRequest(cmdRepo);
                // bridge
                new SetWanBridgeCommand().execute(cmdRepo);
                // 删除宽带实例 指令
                new DelWanInstanceCmd().sendDelWanInstance(cmdRepo);
                new ResetCommand5().execute(cmdRepo);
                new RebootCommand6().execute(cmdRepo);
                new GetPonInfoCommand().sendRequest(cmdRepo);
                new GetPonInfoAltCommand().sendRequest(cmdRepo);
                new PppoeSimuStartCommand().execute(cmdRepo);
                new PppoeSimuStopCommand().execute(cmdRepo);
                new PppoeSimuCheckCommand().execute(cmdRepo);
                new LowPowerOnCommand().sendQuery(cmdRepo);
                new LowPowerOffCommand().sendQuery(cmdRepo);
                // 设置voip使能
                new EnableVoipCommand().execute(cmdRepo);
                // 设置voip去使能
                new DisableVoipCommand().execute(cmdRepo);
                // proxy server ip 设置
                new SetSipServerCommand().execute(cmdRepo);
                // register server ip 设置
                new SetSipRegisterServerCommand().execute(cmdRepo);
                // 设置outbound
                new SetSipOutboundCommand().execute(cmdRepo);
                new WanBindModeCommand().execute(cmdRepo);
                // 验证用户名
                new SetDigestNameCommand().execute(cmdRepo);
                // 验证密码
                new SetAuthPwdCommand().execute(cmdRepo);
                // 保存数据
                new SaveDbCommand4().execute(cmdRepo);
                new TraceDisableCommand().execute(cmdRepo);
                new TraceEnableCommand().execute(cmdRepo);
                new TraceOamOffCommand2().execute(cmdRepo);
                new TraceOamOnCommand2().execute(cmdRepo);
                new TraceOmciOffCommand2().execute(cmdRepo);
                new TraceOmciOnCommand2().execute(cmdRepo);
                new TraceTr069OffCommand2().execute(cmdRepo);
                new TraceTr069OnCommand2().execute(cmdRepo);
                // 表格输出
                new TraceTablelistOnCommand().execute(cmdRepo);
                new Tr069AcsCommand().execute(cmdRepo);
                new Tr069AcsSetCommand().execute(cmdRepo);
                new Tr069RequestCommand().execute(cmdRepo);
                new Tr069RequestSetCommand().execute(cmdRepo);

                // LanMode
                new GetLanModeCmd().sendGetLanMode(cmdRepo);
                new SetLanModeCommand().execute(cmdRepo);
                new GetAcsRegisteCmd().sendGetAcsRegiste(cmdRepo);
                new AcsRegisterCommand5().execute(cmdRepo);
                new HeartbeatCommand5().sendQuery(cmdRepo);
                new OpticalMappingToLanCommand3().execute(cmdRepo);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLogger.logDebug(TAG, e.getMessage());
            }
        }
    }
}
