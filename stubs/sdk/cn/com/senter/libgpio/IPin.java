// Stand-in for the tester's GPIO library cn.com.senter.libgpio (no registry serves it): a pin only
// records the level last written; nothing on this machine is touched.
package cn.com.senter.libgpio;

public interface IPin {
	void enable(boolean enable);

	boolean isEnabled();
}
