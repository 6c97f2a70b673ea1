/*
 * The app's start under the Robolectric host, with the business-server stand-in running on loopback:
 * launches the launcher activity, lets the app settle, prints the activity in front and writes its
 * screenshot to target/screens/. Run by the README's start command (mvn test -Dtest=StartApp).
 */
package welvitor.stub;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BusiServer server = BusiServer.start(0);
		System.setProperty("welvitor.proxy", "127.0.0.1:" + server.port());
		try {
			Host host = new Host();
			host.launchApp();
			Activity front = host.settle();
			System.out.println("Activity in front: " + front.getClass().getName());
			File png = new File("target/screens/" + front.getClass().getSimpleName() + ".png");
			Host.screenshot(front, png);
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
