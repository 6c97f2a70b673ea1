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
                new HeartbeatCommand4().registerCommand(cmdRepository);
                new PonTypeCommand().registerCommand(cmdRepository);
                new DdmiCommand().registerCommand(cmdRepository);
                new DeviceInfoCommand().registerCommand(cmdRepository);
                new ExtendVersionCommand2().registerCommand(cmdRepository);
                new RebootCommand5().registerCommand(cmdRepository);
                new ResetCommand4().registerCommand(cmdRepository);
                new SaveDbCommand3().registerCommand(cmdRepository);
                new ActivePartitionCommand3().registerCommand(cmdRepository);
                new TftpUpdateCommand2().registerCommand(cmdRepository);
                new OpticalLossCommand().registerCommand(cmdRepository);
                // EG GPON 命令
                new GetGponRegCmd().registerCommand(cmdRepository);
                new LoidAuthStateCommand2().registerCommand(cmdRepository);
                new PonRtxStatsCommand().registerCommand(cmdRepository);
                new SetGponSnCmd().registerCommand(cmdRepository);
                new GetGponSnCmd().registerCommand(cmdRepository);
                new SetGponPasswordCmd().registerCommand(cmdRepository);
                new GetGponPasswordCmd().registerCommand(cmdRepository);

                new BaseMacCommand6().registerCommand(cmdRepository);
                // EG LOID 命令
                new LoidCommand().registerCommand(cmdRepository);
                new LoidPasswordCommand().registerCommand(cmdRepository);
                new LoidCredentialCommand().registerCommand(cmdRepository);

                // EG ITMS 命令
                new Tr069ConnStateCommand().registerCommand(cmdRepository);
                new ItmsServiceStatusCommand().registerCommand(cmdRepository);

                // EG WAN 命令
                new WanBridgeCommand2().registerCommand(cmdRepository);
                new WanDhcpCommand2().registerCommand(cmdRepository);
                new WanPppoeCommand2().registerCommand(cmdRepository);
                new WanStaticCommand2().registerCommand(cmdRepository);
                new DeleteWanCommand3().registerCommand(cmdRepository);
                new WanInfoCommand3().registerCommand(cmdRepository);

            } catch (Exception e) {
                DebugLogger.logDebug("CmdInitForHisense", e.getMessage());
            }
        }
    }
}
