package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

public class BroadcomCmdInitializer implements CmdRepoAware {

    @Override
    public void setCmdRepo(CmdRepository cmdRepository) {
        if (cmdRepository != null) {
            try {
                new GetGponRegCommand().execute(cmdRepository);
                new EponRegStatusCommand().execute(cmdRepository);
                new PonStatCommand().execute(cmdRepository);
                new ResetStatsCmd().execute(cmdRepository);
                new DevInfoCommand().execute(cmdRepository);
                new OpticalStateCommand2().execute(cmdRepository);
                new SetGponSnCommand2().execute(cmdRepository);
                new GetGponSnCommand2().execute(cmdRepository);
                new SetGponPasswordCommand2().execute(cmdRepository);
                new GponPasswordCommand().execute(cmdRepository);
                new GetBaseMacCommand().execute(cmdRepository);
                new BaseMacCommand5().execute(cmdRepository);
                new LoidPwdCommand().execute(cmdRepository);
                new LoidInfoCommand2().execute(cmdRepository);
                new LoidAuthCommand2().execute(cmdRepository);
                new GetLoidAuthCommand().execute(cmdRepository);
                new CpeManufacturerCommand2().execute(cmdRepository);
                new CpeManufacturerOuiCommand2().execute(cmdRepository);
                new CpeModelNameCommand2().execute(cmdRepository);
                new CpeProductClassCommand2().execute(cmdRepository);
                new CpeSerialNumberCommand2().execute(cmdRepository);
                new GetCpeManufacturerCommand().execute(cmdRepository);
                new GetCpeManufacturerOuiCommand().execute(cmdRepository);
                new GetCpeModelNameCommand().execute(cmdRepository);
                new GetCpeProductClassCommand().execute(cmdRepository);
                new CpeSnCommand().execute(cmdRepository);
                new GetCpeHardwareVersionCommand().execute(cmdRepository);
                new CpeSoftwareVersionCommand().execute(cmdRepository);
                new Tr069InformStateQuery().execute(cmdRepository);
                new Tr069ConnReqStateQuery().execute(cmdRepository);
                new Tr069ServiceStatusQuery().execute(cmdRepository);
                new WanInstanceQuery().execute(cmdRepository);
                new WanNameQuery().execute(cmdRepository);
                new WanStaticCommand().execute(cmdRepository);
                new WanDhcpCommand().execute(cmdRepository);
                new WanPppoeCommand().execute(cmdRepository);
                new WanBridgeCommand().execute(cmdRepository);
                new DeleteWanInstanceCommand().execute(cmdRepository);
                new ResetCommand3().execute(cmdRepository);
                new RebootCommand4().execute(cmdRepository);
                new PonLlidCommand().execute(cmdRepository);
                new GetTcontCountCommand().execute(cmdRepository);
                new GetTcontAllocIdCommand().execute(cmdRepository);
                new SaveConfigCommand2().execute(cmdRepository);
                new Tr069UrlCommand().execute(cmdRepository);
                new Tr069AcsUsernameQuery().execute(cmdRepository);
                new Tr069PasswordCommand().execute(cmdRepository);
                new Tr069RequestUsernameCommand().execute(cmdRepository);
                new Tr069RequestPasswordCommand().execute(cmdRepository);
                new Tr069AcsUrlCommand3().execute(cmdRepository);
                new Tr069AcsUsernameCommand3().execute(cmdRepository);
                new Tr069AcsPasswordCommand3().execute(cmdRepository);
                new Tr069RequestUsernameCommand2().execute(cmdRepository);
                new Tr069RequestPasswordCommand2().execute(cmdRepository);
                new AccessTypeCommand2().execute(cmdRepository);
                new CheckAcsRegisterCommand().execute(cmdRepository);
                new GetAcsRegisterCommand2().execute(cmdRepository);
                new AcsRegisterCommand4().execute(cmdRepository);
                /**
                 * 公用部分
                 */
                new LaserTemperatureQuery().execute(cmdRepository);
                new LaserRxCommand().execute(cmdRepository);
                new LaserTxCommand().execute(cmdRepository);
                new LaserVoltageQuery().execute(cmdRepository);
                new GetBiasCommand().execute(cmdRepository);
                new HeartbeatQuery().execute(cmdRepository);
                new ActivePartitionCmd().execute(cmdRepository);
                new ActiveShowCmd().execute(cmdRepository);
                new ActiveShowRealCommand2().execute(cmdRepository);
                new TftpUpdateVersionCommand().execute(cmdRepository);
                new RdpaWanTypeCommand().execute(cmdRepository);
                new LanModeCommand5().execute(cmdRepository);
                new LanModeCommand4().execute(cmdRepository);
                new OpticalMappingToLanCommand2().execute(cmdRepository);
                new PullOmciCommand2().execute(cmdRepository);
                new SetOmciDebugCommand().execute(cmdRepository);
            } catch (Exception e) {
                DebugLogger.logDebug("CmdInitForBroadcom", e.getMessage());
            }
        }
    }
}
