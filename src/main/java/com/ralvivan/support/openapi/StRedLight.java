/*
 * Eagerly created singleton that switches the red light on or off by forwarding to ProductSdk.
 */
package com.ralvivan.support.openapi;

public final class StRedLight {
	private final static StRedLight SINGLTON = new StRedLight();

	public final static StRedLight getInstance() {
		return SINGLTON;
	}

	private StRedLight() {
	}

	public void powerOn() {
		com.ralvivan.ProductSdk.getInstance().enableRedLight();
	}

	public void powerOff() {
		com.ralvivan.ProductSdk.getInstance().disableRedLight();
	}

}
