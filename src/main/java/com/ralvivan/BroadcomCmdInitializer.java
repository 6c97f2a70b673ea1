package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

public class BroadcomCmdInitializer implements CmdRepoAware {

    @Override
    public void setCmdRepo(CmdRepository cmdRepository) {
        if (cmdRepository != null) {
            try {
                new GetGponRegCommand().execute(cmdRepository);
                new EponRegStatusCommand().send(cmdRepository);
                new PonStatCommand().execute(cmdRepository);
                new ResetStatsCmd().send(cmdRepository);
                new DevInfoCommand().execute(cmdRepository);
                new OpticalStateCommand2().execute(cmdRepository);
                new SetGponSnCommand2().execute(cmdRepository);
                new GetGponSnCommand2().execute(cmdRepository);
                new SetGponPasswordCommand2().execute(cmdRepository);
                new GponPasswordCommand().send(cmdRepository);
                new GetBaseMacCommand().sendCommand(cmdRepository);
                new BaseMacCommand5().send(cmdRepository);
                new LoidPwdCommand().send(cmdRepository);
                new LoidInfoCommand2().execute(cmdRepository);
                new LoidAuthCommand2().send(cmdRepository);
                new GetLoidAuthCommand().execute(cmdRepository);
                new CpeManufacturerCommand2().send(cmdRepository);
                new CpeManufacturerOuiCommand2().send(cmdRepository);
                new CpeModelNameCommand2().send(cmdRepository);
                new CpeProductClassCommand2().send(cmdRepository);
                new CpeSerialNumberCommand2().send(cmdRepository);
                new GetCpeManufacturerCommand().sendCommand(cmdRepository);
                new GetCpeManufacturerOuiCommand().sendCommand(cmdRepository);
                new GetCpeModelNameCommand().sendCommand(cmdRepository);
                new GetCpeProductClassCommand().sendCommand(cmdRepository);
                new CpeSnCommand().execute(cmdRepository);
                new GetCpeHardwareVersionCommand().sendCommand(cmdRepository);
                new CpeSoftwareVersionCommand().execute(cmdRepository);
                new Tr069InformStateQuery().execute(cmdRepository);
                new Tr069ConnReqStateQuery().execute(cmdRepository);
                new Tr069ServiceStatusQuery().execute(cmdRepository);
                new WanInstanceQuery().execute(cmdRepository);
                new WanNameQuery().execute(cmdRepository);
                new WanStaticCommand().send(cmdRepository);
                new WanDhcpCommand().send(cmdRepository);
                new WanPppoeCommand().send(cmdRepository);
                new WanBridgeCommand().send(cmdRepository);
                new DeleteWanInstanceCommand().sendCommand(cmdRepository);
                new ResetCommand3().send(cmdRepository);
                new RebootCommand4().send(cmdRepository);
                new PonLlidCommand().send(cmdRepository);
                new GetTcontCountCommand().execute(cmdRepository);
                new GetTcontAllocIdCommand().execute(cmdRepository);
                new SaveConfigCommand2().send(cmdRepository);
                new Tr069UrlCommand().execute(cmdRepository);
                new Tr069AcsUsernameQuery().execute(cmdRepository);
                new Tr069PasswordCommand().execute(cmdRepository);
                new Tr069RequestUsernameCommand().execute(cmdRepository);
                new Tr069RequestPasswordCommand().execute(cmdRepository);
                new Tr069AcsUrlCommand3().send(cmdRepository);
                new Tr069AcsUsernameCommand3().send(cmdRepository);
                new Tr069AcsPasswordCommand3().send(cmdRepository);
                new Tr069RequestUsernameCommand2().send(cmdRepository);
                new Tr069RequestPasswordCommand2().send(cmdRepository);
                new AccessTypeCommand2().execute(cmdRepository);
                new CheckAcsRegisterCommand().sendCommand(cmdRepository);
                new GetAcsRegisterCommand2().sendCommand(cmdRepository);
                new AcsRegisterCommand4().send(cmdRepository);
                /**
                 * 公用部分
                 */
                new LaserTemperatureQuery().execute(cmdRepository);
                new LaserRxCommand().execute(cmdRepository);
                new LaserTxCommand().execute(cmdRepository);
                new LaserVoltageQuery().execute(cmdRepository);
                new GetBiasCommand().sendCommand(cmdRepository);
                new HeartbeatQuery().execute(cmdRepository);
                new ActivePartitionCmd().send(cmdRepository);
                new ActiveShowCmd().send(cmdRepository);
                new ActiveShowRealCommand2().sendCommand(cmdRepository);
                new TftpUpdateVersionCommand().send(cmdRepository);
                new RdpaWanTypeCommand().send(cmdRepository);
                new LanModeCommand5().send(cmdRepository);
                new LanModeCommand4().execute(cmdRepository);
                new OpticalMappingToLanCommand2().send(cmdRepository);
                new PullOmciCommand2().execute(cmdRepository);
                new SetOmciDebugCommand().execute(cmdRepository);
            } catch (Exception e) {
                DebugLogger.logDebug("CmdInitForBroadcom", e.getMessage());
            }
        }
    }
}
