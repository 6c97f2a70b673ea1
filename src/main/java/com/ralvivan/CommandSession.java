/*
 * Holds the registered commands for one ONU connection and builds the device manager chosen by ONU
 * type; the manager gets a back-reference to this session. execute filters each command against
 * the current PON type from OnuStatus. It then delegates to a CommandExecutor bound to the
 * connection given through setConnection.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.io.IOException;
import java.util.ArrayList;

public class CommandSession {

    private ArrayList<Command> commands = new ArrayList<>();
    private CommandExecutor executor;

    private OnuConnection connection;
    private OnuManager device;

    public CommandSession(Context context, OnuConst.OnuType type, PlatformFactory.PowerControl power) {

        // Any type other than the three listed throws, so a session never exists without a device.
        switch (type) {
            case TypeA:
                device = new OnuControllerImpl(context, power);
                device.setCommandSession(this);
                break;
            case TypeB:
                device = new OnuAuthHandler(context, power);
                device.setCommandSession(this);
                break;
            case TypeC:
                device = new OnuController(context, power);
                device.setCommandSession(this);
                break;
            default:
                throw new IllegalStateException("");
        }
    }

    public void addCommand(Command command) {
        commands.add(command);
    }

    /**
     * Linear scan that returns the first match, so if two commands share a type the later one is
     * never found. Returns null when nothing matches.
     */
    public Command findCommand(int type) {
        for (Command command : commands) {
            if (command.type == type) {
                return command;
            }
        }
        return null;
    }

    public void setConnection(OnuConnection conn) {
        connection = conn;
        executor = null;
    }

    public OnuConnection getConnection() {
        return connection;
    }

    public <V> V execute(Command command, Object... params) throws IOException,
            InterruptedException {
        if (command != null) {
            OnuConst.PonType ponType = OnuStatus.getInstance().getPonType();
            int priority = 0;
            // The PON type picks a flag bit. Under GPON, priority is 65536, so a command
            // registered with 65536 runs. Under EPON, 131072 & 65536 is 0, so execute returns null
            // without touching the connection. Any other PON type leaves priority 0 and every
            // command is skipped.
            switch (ponType) {
                case GPON: {
                    priority = 65536;

                }
                break;
                case EPON: {
                    priority = 131072;
                }
                break;
            }
            if ((priority & command.priority) > 0) {
                if (connection == null) {
                    throw new IllegalStateException("ONU未连接成功");
                }
                // The executor is built lazily and keeps the connection it was created with. Later
                // setConnection calls clear it so it is rebuilt on the new connection.
                if (executor == null) {
                    executor = new CommandExecutor(connection);
                }
                return executor.execute(command, params);
            }
        }
        return null;
    }

    public OnuManager getDevice() {
        return device;
    }
}
