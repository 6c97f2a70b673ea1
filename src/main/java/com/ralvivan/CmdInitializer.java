package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

/**
 * Registers every command into one repository. Each class sets its own id, so this order does not
 * decide ids. A null repository does nothing.
 */
public class CmdInitializer implements CmdRepoAware {
    @Override
    public void setCmdRepo(CmdRepository cmdRepository) {
        if (cmdRepository != null) {
            // One try block covers all registrations. The first exception skips every later
            // registration and is only logged, so the commands below it are absent. If the
            // repository is a CmdRegistry, a second command with an existing id replaces the
            // first.
            try {
                // EG 公共命令
                new HeartbeatCommand4().sendRequest(cmdRepository);
                new PonTypeCommand().register(cmdRepository);
                new DdmiCommand().register(cmdRepository);
                new DeviceInfoCommand().register(cmdRepository);
                new ExtendVersionCommand2().sendRequest(cmdRepository);
                new RebootCommand5().sendRequest(cmdRepository);
                new ResetCommand4().sendRequest(cmdRepository);
                new SaveDbCommand3().execute(cmdRepository);
                new ActivePartitionCommand3().register(cmdRepository);
                new TftpUpdateCommand2().execute(cmdRepository);
                new OpticalLossCommand().sendRequest(cmdRepository);
                // EG GPON 命令
                new GetGponRegCmd().registerCommand(cmdRepository);
                new LoidAuthStateCommand2().sendRequest(cmdRepository);
                new PonRtxStatsCommand().sendRequest(cmdRepository);
                new SetGponSnCmd().registerCommand(cmdRepository);
                new GetGponSnCmd().registerCommand(cmdRepository);
                new SetGponPasswordCmd().registerCommand(cmdRepository);
                new GetGponPasswordCmd().registerCommand(cmdRepository);

                new BaseMacCommand6().register(cmdRepository);
                // EG LOID 命令
                new LoidCommand().execute(cmdRepository);
                new LoidPasswordCommand().execute(cmdRepository);
                new LoidCredentialCommand().sendRequest(cmdRepository);

                // EG ITMS 命令
                new Tr069ConnStateCommand().sendRequest(cmdRepository);
                new ItmsServiceStatusCommand().sendRequest(cmdRepository);
                new AcsRegisterCommand6().sendRequest(cmdRepository);
                new GetAcsRegisterCommand3().sendRequest(cmdRepository);

                // EG WAN 命令
                new WanBridgeCommand2().execute(cmdRepository);
                new WanDhcpCommand2().execute(cmdRepository);
                new WanPppoeCommand2().execute(cmdRepository);
                new WanStaticCommand2().execute(cmdRepository);
                new DeleteWanCommand3().register(cmdRepository);
                new WanInfoCommand3().sendRequest(cmdRepository);

            } catch (Exception e) {
                DebugLogger.logDebug("CmdInitForHisense", e.getMessage());
            }
        }
    }
}
