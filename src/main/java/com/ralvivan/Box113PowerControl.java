/*
 * Drives ONU power over a framed Transport. Each request writes one OnuFrame, reads the reply and
 * checks it against that same frame, then records the outcome in the shared OnuStatus singleton.
 * The real and simulated paths differ only in which frame pair they send. isPowerOn asks the
 * device nothing: it returns the shared flag, so it reflects the last request made through
 * anything that updates OnuStatus.
 */
package com.ralvivan;

import com.ralvivan.support.util.ChannelConnector;
import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;

public class Box113PowerControl implements PlatformFactory.PowerControl {

    private Transport transport;
    private OnuStatus onuState = OnuStatus.getInstance();


    public Box113PowerControl(Transport transport) {
        this.transport = ChannelConnector.checkNotNull(transport);
    }


    @Override
    public boolean powerOn() {
        return setPower(true);
    }


    @Override
    public boolean powerOff() {
        return setPower(false);
    }

    @Override
    public boolean isPowerOn() {
        return OnuStatus.getInstance().isEnabled();
    }


    @Override
    public boolean powerOnSimulate() {
        return setPowerSimulate(true);
    }


    @Override
    public boolean powerOffSimulate() {
        return setPowerSimulate(false);
    }

    /**
     * Synchronized so that a write and its matching read on this instance are not interleaved with
     * another power request. On IOException the flag is cleared and false is returned. A
     * successful power-off also leaves the flag false.
     */
    private synchronized boolean setPower(boolean power) {
        OnuFrame command = power ? OnuFrame.powerOn : OnuFrame.powerOff;
        boolean result = false;
        try {
            transport.write(command.buildFrame());
            // Waits up to 3000 ms for a reply. The enabled flag becomes true only when a power-on
            // reply matches the request frame.
            result = command.matches(transport.read(3 * 1000L));
            onuState.setEnabled(power && result);
        } catch (IOException e) {
            DebugLogger.logExceptionTrace("Power113", e);
            onuState.setEnabled(false);
        }
        return result;
    }

    private synchronized boolean setPowerSimulate(boolean power) {
        OnuFrame command = power ? OnuFrame.powerOnSimulate : OnuFrame.powerOffSimulate;
        boolean result = false;
        try {
            transport.write(command.buildFrame());
            result = command.matches(transport.read(3 * 1000L));
            onuState.setEnabled(power && result);
        } catch (IOException e) {
            DebugLogger.logExceptionTrace("Power113", e);
            onuState.setEnabled(false);
        }
        return result;
    }

}
