/*
 * Fills a command repository by creating one codec object per device command and having each
 * register itself, in groups of common, GPON, LOID, ITMS and WAN commands. The GPON codecs in this
 * package show the pattern: each builds a command bean with its id, name, attribute bits and
 * itself as builder and parser, then hands it to the repository.
 */
package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

public class CmdInitializer implements CmdRepoAware {
    @Override
    public void setCmdRepo(CmdRepository cmdRepository) {
        // A null repository leaves every command unregistered, and no error is raised.
        if (cmdRepository != null) {
            // One try block covers every registration, so the first command that throws stops all
            // commands after it in this list. The error is only logged, so callers of setCmdRepo
            // never see the failure.
            try {
                // EG 公共命令
                new HeartbeatCommand4().register(cmdRepository);
                new PonTypeCommand().register(cmdRepository);
                new DdmiCommand().register(cmdRepository);
                new DeviceInfoCommand().register(cmdRepository);
                new ExtendVersionCommand2().register(cmdRepository);
                new RebootCommand5().register(cmdRepository);
                new ResetCommand4().register(cmdRepository);
                new SaveDbCommand3().register(cmdRepository);
                new ActivePartitionCommand3().register(cmdRepository);
                new TftpUpdateCommand2().register(cmdRepository);
                new OpticalLossCommand().register(cmdRepository);
                // EG GPON 命令
                new GetGponRegCmd().register(cmdRepository);
                new LoidAuthStateCommand2().register(cmdRepository);
                new PonRtxStatsCommand().register(cmdRepository);
                new SetGponSnCmd().register(cmdRepository);
                new GetGponSnCmd().register(cmdRepository);
                new SetGponPasswordCmd().register(cmdRepository);
                new GetGponPasswordCmd().register(cmdRepository);

                new BaseMacCommand6().register(cmdRepository);
                // EG LOID 命令
                new LoidCommand().register(cmdRepository);
                new LoidPasswordCommand().register(cmdRepository);
                new LoidCredentialCommand().register(cmdRepository);

                // EG ITMS 命令
                new Tr069ConnStateCommand().register(cmdRepository);
                new ItmsServiceStatusCommand().register(cmdRepository);
                new AcsRegisterCommand6().register(cmdRepository);
                new GetAcsRegisterCommand3().register(cmdRepository);

                // EG WAN 命令
                new WanBridgeCommand2().register(cmdRepository);
                new WanDhcpCommand2().register(cmdRepository);
                new WanPppoeCommand2().register(cmdRepository);
                new WanStaticCommand2().register(cmdRepository);
                new DeleteWanCommand3().register(cmdRepository);
                new WanInfoCommand3().register(cmdRepository);

            } catch (Exception e) {
                // Only the exception message is logged, without a stack trace. The GPON set and
                // get codecs append their command name to that message, so it shows which one
                // failed.
                DebugLogger.logDebug("CmdInitForHisense", e.getMessage());
            }
        }
    }
}
