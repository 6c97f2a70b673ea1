package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvitor.app.common.SessionManager;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.JobListActivity;
import com.welvitor.app.ui.base.LoginActivity;
import com.welvitor.app.ui.base.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import welvitor.stub.BusiServer;
import welvitor.stub.Host;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private BusiServer server;

	private AppDriver driver;

	private Host host;

	/** A server per test: the password tests change its staff. */
	@Before
	public void startApp() {
		server = BusiServer.start(0);
		System.setProperty("welvitor.proxy", "127.0.0.1:" + server.port());
		driver = new AppDriver();
		host = driver.host;
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("welvitor.proxy");
	}

	private Activity login(String username, String password) {
		return driver.login(username, password);
	}

	@Test
	public void startShowsLoginScreen() {
		host.launchApp();
		assertTrue(host.settle() instanceof LoginActivity);
	}

	@Test
	public void loginReachesMainTabsWithMenusStored() {
		Activity main = login("zhangsan", "123456");
		assertTrue(main instanceof MainActivity);
		assertEquals(Long.valueOf(10001L), SessionManager.getInstance().getStaffId());
		assertEquals(Long.valueOf(2001L), SessionManager.getInstance().getJobId());
		assertFalse(AppContext.ebizDB.getMenuCatalog(10001L, 2001L).isEmpty());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		assertTrue(login("zhangsan", "bad") instanceof LoginActivity);
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyUsernameIsRefused() {
		assertTrue(login("", "123456") instanceof LoginActivity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.username_null),
				shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
	}

	@Test
	public void forcedPasswordChangeAfterLogoutChangesOnlyThatStaff() {
		leaveThenChangePassword("zhangsan", MainActivity.class, () -> leaveFromMoreTab(R.id.data_sync_line));
	}

	@Test
	public void forcedPasswordChangeAfterExitChangesOnlyThatStaff() {
		leaveThenChangePassword("zhangsan", MainActivity.class, () -> leaveFromMoreTab(R.id.more_exit_btn));
	}

	@Test
	public void forcedPasswordChangeAfterBackingOutOfJobListChangesOnlyThatStaff() {
		leaveThenChangePassword("lisi", JobListActivity.class, () -> host.front().onBackPressed());
	}

	/** zhangsan logs out or exits from the more tab. */
	private void leaveFromMoreTab(int leaveButton) {
		Activity main = host.front();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.MORE_TAG);
		host.settle();
		main.findViewById(leaveButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
	}

	/** The first staff logs in (to its screen) and leaves; wangwu then logs in from the launcher (2022) and changes his password. */
	private void leaveThenChangePassword(String first, Class<? extends Activity> firstScreen, Runnable leave) {
		assertTrue(firstScreen.isInstance(login(first, "123456")));
		leave.run();
		host.settle();
		Activity login = login("wangwu", "123456");
		assertTrue(login instanceof LoginActivity);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View root = popup.getContentView();
		((EditText) root.findViewById(R.id.old_password_et)).setText("123456");
		((EditText) root.findViewById(R.id.new_password_et)).setText("654321");
		((EditText) root.findViewById(R.id.confirm_password_et)).setText("654321");
		root.findViewById(R.id.update_passwd_confirm_btn).performClick();
		host.settle();
		assertFalse(popup.isShowing());
		assertTrue(new AppDriver().login("wangwu", "654321") instanceof MainActivity);
		assertTrue(firstScreen.isInstance(new AppDriver().login(first, "123456")));
	}

	@Test
	public void staffWithSeveralJobsChoosesOne() {
		Activity jobs = login("lisi", "123456");
		assertTrue(jobs instanceof JobListActivity);
		ListView list = (ListView) jobs.findViewById(R.id.job_list_view);
		shadowOf(list).performItemClick(1);
		assertTrue(host.settle() instanceof MainActivity);
		assertEquals(Long.valueOf(2003L), SessionManager.getInstance().getJobId());
	}
}
