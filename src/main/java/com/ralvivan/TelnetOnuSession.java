package com.ralvivan;

import android.content.Context;
import android.os.SystemClock;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.util.ChannelConnector;
import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

public class TelnetOnuSession extends KeepAliveSession
{
    private final String logTag = this.getClass().getName();
    private CommandSession commandSession;
    private CommandTransport telnet = null;
    private final PlatformFactory.PowerControl power;
    /**
     * 登陆等待超时
     */
    private final long timeoutMs = 120 * 1000;
    private boolean interrupted = false;
    private Context context;

    private OnuStatus onuStatus;

    public TelnetOnuSession(Context context, SessionListener channel, CommandTransport conn, PlatformFactory.PowerControl power)
    {
        super(channel);
        this.context = context;
        this.telnet = ChannelConnector.wrap(conn);
        this.onuStatus = OnuStatus.getInstance();
        this.power = power;
    }

    @Override
    public synchronized OnuConst.ErrorNO connect()
    {
        if (telnet == null || !telnet.isConnected())
        {
            return OnuConst.ErrorNO.FAIL_CHANNEL_ERROR;
        }

        interrupted = false;

        long starttime = SystemClock.elapsedRealtime();
        while (true)
        {
            long endtime = SystemClock.elapsedRealtime();

            if (endtime - starttime > timeoutMs || interrupted) break;

            DebugLogger.logVerbose(logTag, "链接ONU耗时-->" + TimeUnit.MILLISECONDS.toSeconds(endtime - starttime) + "s");

            try
            {
                if (telnet != null)
                {
                    telnet.login();
                }
            }
            catch (SocketException e)
            {
                DebugLogger.logError(logTag, "login 失败！");
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e1)
                {
                    return OnuConst.ErrorNO.FAIL_INTERRUPT;
                }
                continue;
            }
            catch (IOException e)
            {
                DebugLogger.logErrorThrowable(logTag, "链接->IOException", e);
                continue;
            }

            try
            {
                String response = readResponse(10000, "ogin:");
                DebugLogger.logDebug(logTag, "Telnet Welcome Info-->" + response);
                if (response.contains("X460") || response.contains("X660"))
                {
                    if (loginTypeA(response))
                    {
                        super.connect();
                        return OnuConst.ErrorNO.SUCCESS;
                    }
                }
                else if (response.contains("BCM96838 Broadband Router"))
                {
                    if (loginTypeB())
                    {
                        super.connect();
                        return OnuConst.ErrorNO.SUCCESS;
                    }
                }
                else if (response.contains("tc login:"))
                {
                    if (loginTypeC())
                    {
                        super.connect();
                        return OnuConst.ErrorNO.SUCCESS;
                    }
                }
            }
            catch (Exception e)
            {
                DebugLogger.logExceptionTrace(logTag, e);
            }
            DebugLogger.logError(logTag, "telnet链接成功，但是不能登录上");
            return OnuConst.ErrorNO.FAIL_RECOGNISE_ERROR;
        }
        return interrupted ? OnuConst.ErrorNO.FAIL_INTERRUPT : OnuConst.ErrorNO.FAIL_INIT_TIMEOUT;
    }

    @Override
    public synchronized OnuConst.ErrorNO disconnect()
    {
        super.disconnect();
        DebugLogger.logInfo(logTag, "Session登出");

        if (commandSession != null)
        {
            commandSession = null;
        }

        if (telnet != null)
        {
            telnet.logout();
        }

        return OnuConst.ErrorNO.SUCCESS;
    }

    @Override
    public CommandSession getCommandSession()
    {
        return commandSession;
    }

    private boolean loginTypeA(String welcomeResponse) throws IOException, InterruptedException
    {
        boolean result = true;
        OnuConst.OnuType onuType = OnuConst.OnuType.TypeA;
        onuStatus.setOnuType(onuType);

        if (welcomeResponse.contains("X460"))
        {
            onuStatus.setPonType(OnuConst.PonType.EPON);
        }
        else if (welcomeResponse.contains("X660"))
        {
            onuStatus.setPonType(OnuConst.PonType.GPON);
        }

        sendCommand("root", 10000, "assword:");
        String zteResponse = sendCommand("Zte521", 10000);
        DebugLogger.logDebug(logTag, zteResponse);
        if (zteResponse.contains("/ #"))
        {
            this.onuStatus.setRunning(true);
            this.commandSession = new CommandSession(this.context, onuType, power);
            commandSession.setConnection(this);
        }
        else
        {
            result = false;
        }
        return result;
    }

    private boolean loginTypeB() throws IOException, InterruptedException
    {
        boolean result = true;
        OnuConst.OnuType onuType = OnuConst.OnuType.TypeB;
        onuStatus.setOnuType(onuType);
        onuStatus.setRunning(true);
        OnuStatus.getInstance().setOnuType(onuType);

        sendCommand("admin", 10000, "assword:");
        String loginResponse = sendCommand("admin", 10000);
        DebugLogger.logDebug(logTag, loginResponse);
        if (loginResponse.contains(" > "))
        {
            DebugLogger.logInfo(logTag, OnuStatus.getInstance().getOnuType().name() + " 登陆成功");
            commandSession = new CommandSession(context, onuType, power);
            commandSession.setConnection(this);
            OnuStatus.getInstance().setPonType(commandSession.getDevice().getPonType());
        }
        else
        {
            result = false;
        }
        return result;
    }

    private boolean loginTypeC() throws Exception
    {
        boolean result = true;
        OnuConst.OnuType onuType = OnuConst.OnuType.TypeC;
        onuStatus.setOnuType(onuType);
        onuStatus.setRunning(true);

        sendCommand("admin", 10000, "assword:");
        String loginResponse = sendCommand("1234", 10000);
        DebugLogger.logDebug(logTag, loginResponse);
        if (loginResponse.contains("# "))
        {
            DebugLogger.logInfo(logTag, OnuStatus.getInstance().getOnuType().name() + " 登陆成功");
            commandSession = new CommandSession(context, onuType, power);
            commandSession.setConnection(this);
            OnuStatus.getInstance().setPonType(commandSession.getDevice().getPonType());
        }
        else
        {
            result = false;
        }
        return result;
    }

    @Override
    public synchronized String sendCommand(String command, int timeoutMs, String... prompts) throws IOException
    {
        try
        {
            this.telnet.sendCommand(command);
            super.sendCommand(command, timeoutMs, prompts);
            return readResponse(timeoutMs, prompts);
        }
        catch (IOException e)
        {
            if (hasChannel()) this.channel.onExceptionCaught(e);
            throw e;
        }
    }

    @Override
    public synchronized String readResponse(long timeoutMs, String... prompts) throws IOException
    {
        String resp = null;

        if (prompts == null || prompts.length == 0)
        {
            resp = telnet.readUntil(timeoutMs, "/ #", " > ", "# ");
        }
        else
        {
            resp = telnet.readUntil(timeoutMs, prompts);
        }

        if (hasChannel()) channel.onMessageReceived(resp);

        return resp;
    }
}
