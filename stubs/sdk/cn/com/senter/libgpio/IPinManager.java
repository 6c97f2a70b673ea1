// Stand-in for the tester's GPIO library cn.com.senter.libgpio (no registry serves it).
package cn.com.senter.libgpio;

public interface IPinManager {
	enum Pin {
		XT_OUT_5V_EN, XT_DSL_VBAT_EN, XT_GPIO_SWITCH, XT_DEMO_OTG_EN, XT_LAN_USB_SWITCH, XT_LAN_3V3_EN
	}

	IPin getPin(Pin pin);

	void update();
}
