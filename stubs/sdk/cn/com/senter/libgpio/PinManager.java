// Stand-in for the tester's GPIO library cn.com.senter.libgpio (no registry serves it): one pin
// object per Pin, all initially enabled (powered), recording what the SDK writes.
package cn.com.senter.libgpio;

import java.util.EnumMap;
import java.util.Map;

public class PinManager implements IPinManager {
	private static final PinManager INSTANCE = new PinManager();
	private final Map<Pin, IPin> pins = new EnumMap<Pin, IPin>(Pin.class);

	public static IPinManager getInstance() {
		return INSTANCE;
	}

	private PinManager() {
		for (Pin p : Pin.values()) {
			pins.put(p, new IPin() {
				private volatile boolean enabled = true;

				public void enable(boolean enable) {
					enabled = enable;
				}

				public boolean isEnabled() {
					return enabled;
				}
			});
		}
	}

	public IPin getPin(Pin pin) {
		return pins.get(pin);
	}

	public void update() {
	}
}
