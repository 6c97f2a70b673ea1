/*
 * Power-off operations that PinPowerControl implements.
 */
package com.ralvivan;

public interface PowerControl {
    void powerOff5v();
    void powerOffDsl();
    void powerOffAll();
}
