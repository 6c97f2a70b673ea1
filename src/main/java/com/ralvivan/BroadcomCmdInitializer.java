package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

public class BroadcomCmdInitializer implements CmdRepoAware {

    @Override
    public void setCmdRepo(CmdRepository cmdRepository) {
        if (cmdRepository != null) {
            try {
                new GetGponRegCommand().register(cmdRepository);
                new EponRegStatusCommand().register(cmdRepository);
                new PonStatCommand().register(cmdRepository);
                new ResetStatsCmd().register(cmdRepository);
                new DevInfoCommand().register(cmdRepository);
                new OpticalStateCommand2().register(cmdRepository);
                new SetGponSnCommand2().register(cmdRepository);
                new GetGponSnCommand2().register(cmdRepository);
                new SetGponPasswordCommand2().register(cmdRepository);
                new GponPasswordCommand().register(cmdRepository);
                new GetBaseMacCommand().register(cmdRepository);
                new BaseMacCommand5().register(cmdRepository);
                new LoidPwdCommand().register(cmdRepository);
                new LoidInfoCommand2().register(cmdRepository);
                new LoidAuthCommand2().register(cmdRepository);
                new GetLoidAuthCommand().register(cmdRepository);
                new CpeManufacturerCommand2().register(cmdRepository);
                new CpeManufacturerOuiCommand2().register(cmdRepository);
                new CpeModelNameCommand2().register(cmdRepository);
                new CpeProductClassCommand2().register(cmdRepository);
                new CpeSerialNumberCommand2().register(cmdRepository);
                new GetCpeManufacturerCommand().register(cmdRepository);
                new GetCpeManufacturerOuiCommand().register(cmdRepository);
                new GetCpeModelNameCommand().register(cmdRepository);
                new GetCpeProductClassCommand().register(cmdRepository);
                new CpeSnCommand().register(cmdRepository);
                new GetCpeHardwareVersionCommand().register(cmdRepository);
                new CpeSoftwareVersionCommand().register(cmdRepository);
                new Tr069InformStateQuery().register(cmdRepository);
                new Tr069ConnReqStateQuery().register(cmdRepository);
                new Tr069ServiceStatusQuery().register(cmdRepository);
                new WanInstanceQuery().register(cmdRepository);
                new WanNameQuery().register(cmdRepository);
                new WanStaticCommand().register(cmdRepository);
                new WanDhcpCommand().register(cmdRepository);
                new WanPppoeCommand().register(cmdRepository);
                new WanBridgeCommand().register(cmdRepository);
                new DeleteWanInstanceCommand().register(cmdRepository);
                new ResetCommand3().register(cmdRepository);
                new RebootCommand4().register(cmdRepository);
                new PonLlidCommand().register(cmdRepository);
                new GetTcontCountCommand().register(cmdRepository);
                new GetTcontAllocIdCommand().register(cmdRepository);
                new SaveConfigCommand2().register(cmdRepository);
                new Tr069UrlCommand().register(cmdRepository);
                new Tr069AcsUsernameQuery().register(cmdRepository);
                new Tr069PasswordCommand().register(cmdRepository);
                new Tr069RequestUsernameCommand().register(cmdRepository);
                new Tr069RequestPasswordCommand().register(cmdRepository);
                new Tr069AcsUrlCommand3().register(cmdRepository);
                new Tr069AcsUsernameCommand3().register(cmdRepository);
                new Tr069AcsPasswordCommand3().register(cmdRepository);
                new Tr069RequestUsernameCommand2().register(cmdRepository);
                new Tr069RequestPasswordCommand2().register(cmdRepository);
                new AccessTypeCommand2().register(cmdRepository);
                new CheckAcsRegisterCommand().register(cmdRepository);
                new GetAcsRegisterCommand2().register(cmdRepository);
                new AcsRegisterCommand4().register(cmdRepository);
                /**
                 * 公用部分
                 */
                new LaserTemperatureQuery().register(cmdRepository);
                new LaserRxCommand().register(cmdRepository);
                new LaserTxCommand().register(cmdRepository);
                new LaserVoltageQuery().register(cmdRepository);
                new GetBiasCommand().register(cmdRepository);
                new HeartbeatQuery().register(cmdRepository);
                new ActivePartitionCmd().register(cmdRepository);
                new ActiveShowCmd().register(cmdRepository);
                new ActiveShowRealCommand2().register(cmdRepository);
                new TftpUpdateVersionCommand().register(cmdRepository);
                new RdpaWanTypeCommand().register(cmdRepository);
                new LanModeCommand5().register(cmdRepository);
                new LanModeCommand4().register(cmdRepository);
                new OpticalMappingToLanCommand2().register(cmdRepository);
                new PullOmciCommand2().register(cmdRepository);
                new SetOmciDebugCommand().register(cmdRepository);
            } catch (Exception e) {
                DebugLogger.logDebug("CmdInitForBroadcom", e.getMessage());
            }
        }
    }
}
