/*
 * Switches board power pins that come from the pin library's PinManager, behind the PowerControl
 * interface. The constructor looks up six pins and stores five of them in static fields. Each
 * power-off method refreshes the manager with update() before disabling its pins.
 */
package com.ralvivan;

import cn.com.senter.libgpio.IPin;
import cn.com.senter.libgpio.IPinManager;
import cn.com.senter.libgpio.PinManager;

public class PinPowerControl implements PowerControl {
    private IPinManager pinManager = PinManager.getInstance();

    public static IPin usbOut5vPin; //USB 5v Output power control
    public IPin dslVbatEnPin; // DSL voltage battery
    public static IPin gpioSwitchPin;
    public static IPin demoOtgEnPin;
    public static IPin lanUsbSwitchPin; // USB or ETH0 signal switch
    public static  IPin lan3v3EnPin;    // ETH0 power

    private static PinPowerControl instance;

    /**
     * Creates one instance lazily on the first call. The public constructor can also be called
     * directly, and every construction overwrites the static pin fields.
     */
    public static PinPowerControl getInstance() {
        if (instance == null)
            instance = new PinPowerControl();
        return instance;
    }

    public PinPowerControl() {
    	usbOut5vPin = pinManager.getPin(IPinManager.Pin.XT_OUT_5V_EN);
        dslVbatEnPin = pinManager.getPin(IPinManager.Pin.XT_DSL_VBAT_EN);
        gpioSwitchPin = pinManager.getPin(IPinManager.Pin.XT_GPIO_SWITCH);
        demoOtgEnPin = pinManager.getPin(IPinManager.Pin.XT_DEMO_OTG_EN);
        lanUsbSwitchPin = pinManager.getPin(IPinManager.Pin.XT_LAN_USB_SWITCH);
        lan3v3EnPin = pinManager.getPin(IPinManager.Pin.XT_LAN_3V3_EN);
    }

    @Override
    public void powerOff5v() {
    	pinManager.update();
		usbOut5vPin.enable(false);
    }

    @Override
    public void powerOffDsl() {
    	pinManager.update();
		dslVbatEnPin.enable(false);
    }

    /**
     * Disables the OTG, GPIO switch, LAN/USB switch and LAN 3.3 V pins. It does not touch the 5 V
     * output or DSL battery pins, which have their own methods.
     */
    @Override
    public void powerOffAll() {
    	pinManager.update();
    	demoOtgEnPin.enable(false);
    	gpioSwitchPin.enable(false);
    	lanUsbSwitchPin.enable(false);
    	lan3v3EnPin.enable(false);
    }
}
