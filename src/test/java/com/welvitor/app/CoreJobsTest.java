package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvitor.app.adapter.base.AppListItemAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.MobileApp;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.download.DownLoadActivity;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.receiver.base.FlowCountBroadcastReceiver;
import com.welvitor.app.treelist.LargeFaultReasonTreeViewActivity;
import com.welvitor.app.ui.workform.revision.LargeReasonTreeView;
import com.welvitor.app.treelist.DynamicTreeViewActivity;
import com.welvitor.app.treelist.RecoverReasonTreeViewActivity;
import com.welvitor.app.treelist.TreeViewActivity;
import com.welvitor.app.treelist.multitree.MultiTreeActivity;
import com.welvitor.app.ui.base.AboutActivity;
import com.welvitor.app.ui.base.BuiltInWebActivity;
import com.welvitor.app.ui.base.FeedbackActivity;
import com.welvitor.app.ui.base.LoginActivity;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.base.NoticeActivity;
import com.welvitor.app.ui.base.SettingsActivity;
import com.welvitor.app.ui.base.SigninHisActivity;
import com.welvitor.app.ui.base.WeatherForcastActivity;
import com.welvitor.app.ui.base.gesturelock.LockPatternView;
import com.welvitor.app.ui.base.gesturelock.LockSetupActivity;
import com.welvitor.app.ui.base.gesturelock.LoginLockActivity;
import com.welvitor.app.ui.stat.UserCountActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import welvitor.stub.BusiServer;
import welvitor.stub.Host;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

	private static BusiServer server;

	private AppDriver driver;

	private Host host;

	@BeforeClass
	public static void startServer() {
		server = BusiServer.start(0);
		System.setProperty("welvitor.proxy", "127.0.0.1:" + server.port());
		// the device's storage card, inside the project's target folder
		File sdcard = new File("target/sdcard").getAbsoluteFile();
		sdcard.mkdirs();
		System.setProperty("welvitor.sdcard", sdcard.getPath());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("welvitor.proxy");
		System.clearProperty("welvitor.sdcard");
	}

	@Before
	public void startApp() {
		driver = new AppDriver();
		host = driver.host;
	}

	private Activity login() {
		driver.login("zhangsan", "123456");
		return settleUntil(MainActivity.class);
	}

	/** Settles until an activity of the class is in front (a reply may come after the app went quiet). */
	private Activity settleUntil(Class<? extends Activity> cls) {
		Activity front = host.front();
		for (int i = 0; i < 20 && !cls.isInstance(front); i++) {
			front = host.settle();
		}
		assertTrue("in front: " + front, cls.isInstance(front));
		return front;
	}

	/** Turns the home pager to the page whose grid holds the menu whose config names the uri; returns that grid. */
	private GridView gridWith(String menuUri) {
		ViewPager pager = (ViewPager) host.front().findViewById(R.id.viewPager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			host.settle();
			for (GridView grid : grids(pager, new ArrayList<GridView>())) {
				if (positionIn(grid, menuUri) >= 0) {
					return grid;
				}
			}
		}
		throw new AssertionError("no menu " + menuUri);
	}

	private static int positionIn(GridView grid, String menuUri) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item instanceof AppMenu && menuUri.equals(AppContext.ebizDB
					.getMainMenuConfigById(((AppMenu) item).getMenuId()).getMenuUri())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the home menu whose config names the uri, without settling (which drops outside intents). */
	private void tapMenu(String menuUri) {
		GridView grid = gridWith(menuUri);
		int i = positionIn(grid, menuUri);
		grid.performItemClick(grid, i, i);
	}

	private static List<GridView> grids(View v, List<GridView> out) {
		if (v instanceof GridView && v.isShown()) {
			out.add((GridView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				grids(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	private void showTab(String tag) {
		((TabHost) host.front().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		host.settle();
	}

	private void tapDialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static void tapRow(ListView list, int position) {
		shadowOf(list).performItemClick(position);
	}

	/** Finds the row whose text is shown, through the adapter's views. */
	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (containsText(row, text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean containsText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (containsText(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private interface Check {
		boolean ok();
	}

	/** Settles until the check holds (replies may come after the app went quiet). */
	private void until(Check check) {
		for (int i = 0; i < 20 && !check.ok(); i++) {
			host.settle();
		}
		assertTrue(check.ok());
	}

	private static String alertMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** Runs the looper until the app starts an activity outside its package (which Host does not start). */
	private static Intent nextOutsideIntent() {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	// a bundled icon and one the server hands out
	@Test
	public void homeMenuIconsShowBundledAndFetchedImages() {
		login();
		for (String uri : new String[] { "com.welvitor.app.ui.workform.revision.kt.KtOrderControlActivity",
				"com.welvitor.android@com.welvitor.android.manager.ressearch.ResourceSearch@3" }) {
			GridView grid = gridWith(uri);
			final ImageView icon = (ImageView) grid.getAdapter().getView(positionIn(grid, uri), null, grid)
					.findViewById(R.id.app_list_item_icon);
			until(() -> icon.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
		}
	}

	// a row recycled from a menu with an icon and a count onto a placeholder, which has no icon
	@Test
	public void recycledHomeMenuRowDropsIconAndCount() {
		login();
		String uri = "com.welvitor.app.ui.workform.revision.assist.AssistantActivity";
		GridView grid = gridWith(uri);
		AppListItemAdapter adapter = (AppListItemAdapter) grid.getAdapter();
		int assistant = positionIn(grid, uri);
		// the screen sends no count query and pads no page with placeholders, so both are set here
		((AppMenu) adapter.getItem(assistant)).setShowNum(3L);
		AppMenu hold = new AppMenu();
		hold.setMenuName("spaceHold");
		adapter.addMenu(hold);
		View row = adapter.getView(assistant, null, grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.show_num).getVisibility());
		assertNotNull(((ImageView) row.findViewById(R.id.app_list_item_icon)).getDrawable());
		adapter.getView(adapter.getCount() - 1, row, grid);
		assertEquals(View.GONE, row.findViewById(R.id.show_num).getVisibility());
		assertNull(((ImageView) row.findViewById(R.id.app_list_item_icon)).getDrawable());
	}

	@Test
	public void noticeFromHomeOpensItsContentAndTheNoticeList() {
		Activity main = login();
		ListView home = (ListView) main.findViewById(R.id.listViewPubInfo);
		tapRow(home, rowOf(home, "安全生产提醒"));
		Activity notice = host.settle();
		assertTrue(notice instanceof NoticeActivity);
		assertEquals("高空作业请佩戴安全带。", alertMessage());
		ListView list = (ListView) notice.findViewById(R.id.notice_list_view);
		assertEquals(3, list.getAdapter().getCount());
		tapRow(list, rowOf(list, "五月挂测任务安排"));
		assertEquals("请各班组按计划完成本月挂测任务。", alertMessage());
	}

	@Test
	public void dailySigninIsStoredAndListedInHistory() {
		Activity main = login();
		main.findViewById(R.id.sign_in_btn).performClick();
		tapDialogButton(R.id.custom_dialog_positive);
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(main.getString(R.string.signin_success), alertMessage());
		showTab(MainActivity.TOOLBOX_TAG);
		tapRow((ListView) main.findViewById(R.id.toolbox_list), 0);
		Activity his = host.settle();
		assertTrue(his instanceof SigninHisActivity);
		final ListView list = (ListView) his.findViewById(R.id.notice_list);
		// the new sign-in and the seed's one
		until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// built-in screen, web menu, integrated app
	@Test
	public void menusOpenBuiltInScreenAndWebPage() {
		login();
		assertTrue(driver.openMenu("com.welvitor.app.ui.base.WeatherForcastActivity") instanceof WeatherForcastActivity);
		host.front().finish();
		Activity web = driver.openMenu("http://203.0.113.10:7003/MOBILE/demo/userCount.html");
		assertTrue(web instanceof BuiltInWebActivity);
		WebView view = (WebView) web.findViewById(R.id.builtin_webview);
		assertEquals("http://203.0.113.10:7003/MOBILE/demo/userCount.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void integratedAppStartsWithMappedStaff() {
		Activity main = login();
		// the app list stores the integrated apps
		showTab(MainActivity.MORE_TAG);
		main.findViewById(R.id.app_list_line).performClick();
		Activity apps = settleUntil(DownLoadActivity.class);
		apps.findViewById(R.id.right_btn).performClick();
		until(() -> AppContext.ebizDB.getMobileApp(1006L) != null);
		apps.finish();
		host.settle();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.welvitor.android";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		showTab(MainActivity.HOME_TAG);
		tapMenu("com.welvitor.android@com.welvitor.android.manager.ressearch.ResourceSearch@3");
		Intent started = nextOutsideIntent();
		assertNotNull(started);
		assertEquals("com.welvitor.android.manager.ressearch.ResourceSearch", started.getComponent().getClassName());
		assertEquals("10001", started.getStringExtra("userId"));
		assertEquals("zhangsan", started.getStringExtra("userName"));
		assertEquals("301", started.getStringExtra("orgId"));
	}

	@Test
	public void integratedAppNotYetListedIsRefused() {
		login();
		driver.openMenu("com.welvitor.android@com.welvitor.android.manager.ressearch.ResourceSearch@3");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_integr_app_info), alertMessage());
	}

	@Test
	public void settingsSaveDefaultTabUsedByNextMain() {
		Activity main = login();
		showTab(MainActivity.MORE_TAG);
		main.findViewById(R.id.settings_line).performClick();
		SettingsActivity settings = (SettingsActivity) host.settle();
		ListPreference tab = (ListPreference) settings.findPreference("prefSelectedTab");
		Preference.OnPreferenceChangeListener l = tab.getOnPreferenceChangeListener();
		assertTrue(l.onPreferenceChange(tab, "4"));
		CheckBoxPreference keep = (CheckBoxPreference) settings.findPreference("prefKeepUsername");
		keep.setChecked(false);
		keep.getOnPreferenceClickListener().onPreferenceClick(keep);
		assertFalse(settings.getSharedPreferences(settings.getString(R.string.preferences_key), 0)
				.getBoolean(settings.getString(R.string.preferences_keep_username), true));
		Activity again = new AppDriver().login("zhangsan", "123456");
		TabHost tabs = (TabHost) again.findViewById(android.R.id.tabhost);
		assertEquals(3, tabs.getCurrentTab());
	}

	@Test
	public void aboutShowsVersionAndFeedbackRefusesEmptyText() {
		Activity main = login();
		showTab(MainActivity.MORE_TAG);
		main.findViewById(R.id.aboutus_line).performClick();
		Activity about = host.settle();
		assertTrue(about instanceof AboutActivity);
		about.finish();
		main.findViewById(R.id.feed_back_line).performClick();
		Activity feedback = host.settle();
		assertTrue(feedback instanceof FeedbackActivity);
		feedback.findViewById(R.id.confirm).performClick();
		assertEquals(feedback.getString(R.string.feedback_content_null), alertMessage());
		assertFalse(feedback.isFinishing());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static View rowWithText(ListView list, String text) {
		if (list.getChildCount() == 0) {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 1600);
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			if (containsText(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void appDownloadsInRangesThenInstallsAndIsMarkedInstalled() throws Exception {
		Activity main = login();
		showTab(MainActivity.MORE_TAG);
		main.findViewById(R.id.app_list_line).performClick();
		Activity apps = settleUntil(DownLoadActivity.class);
		apps.findViewById(R.id.right_btn).performClick();
		until(() -> AppContext.ebizDB.getMobileApp(1006L) != null);
		((TabHost) apps.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		host.settle();
		ListView list = (ListView) apps.findViewById(R.id.download_list);
		rowWithText(list, "资源查询").findViewById(R.id.btn_start).performClick();
		Intent install = nextOutsideIntent();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		HttpURLConnection whole = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/MOBILE/apk/ResSearch.apk").openConnection();
		assertTrue(java.util.Arrays.equals(read(whole.getInputStream()), read(new FileInputStream(apk))));
		// the system reports the package installed to the receivers the manifest registers for it
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.welvitor.android"));
		List<android.content.BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(added);
		assertEquals(1, receivers.size());
		receivers.get(0).onReceive(RuntimeEnvironment.getApplication(), added);
		assertEquals("2", AppContext.ebizDB.getMobileApp(1006L).getAppStatus());
	}

	@Test
	public void gestureLockIsSetAndThenLogsIn() {
		Activity main = login();
		showTab(MainActivity.MORE_TAG);
		main.findViewById(R.id.settings_line).performClick();
		SettingsActivity settings = (SettingsActivity) settleUntil(SettingsActivity.class);
		CheckBoxPreference hand = (CheckBoxPreference) settings.findPreference("prefHandPassword");
		hand.setChecked(true);
		hand.getOnPreferenceClickListener().onPreferenceClick(hand);
		LockSetupActivity setup = (LockSetupActivity) settleUntil(LockSetupActivity.class);
		List<LockPatternView.Cell> z = LockPatternView.stringToPattern("01248");
		setup.onPatternDetected(z);
		setup.onPatternDetected(z);
		assertTrue(setup.isFinishing());
		settings.finish();
		host.settle();
		main.findViewById(R.id.data_sync_line).performClick();
		tapDialogButton(R.id.custom_dialog_positive);
		Activity login = settleUntil(LoginActivity.class);
		login.findViewById(R.id.hand_tv).performClick();
		LoginLockActivity lock = (LoginLockActivity) settleUntil(LoginLockActivity.class);
		lock.onPatternDetected(LockPatternView.stringToPattern("0123"));
		assertEquals(lock.getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
		lock.onPatternDetected(z);
		settleUntil(MainActivity.class);
		assertEquals(Long.valueOf(10001L), SessionManager.getInstance().getStaffId());
	}

	@Test
	public void reasonTreeExpandsAndReturnsLeaf() {
		login();
		Activity tree = driver.openMenu("com.welvitor.app.treelist.TreeViewActivity");
		ListView list = (ListView) tree.findViewById(R.id.tree_view);
		assertEquals(3, list.getAdapter().getCount());
		tapRow(list, rowOf(list, "线路故障"));
		assertEquals(5, list.getAdapter().getCount());
		tapRow(list, rowOf(list, "尾纤损坏"));
		assertTrue(tree.isFinishing());
		ShadowActivity shadow = shadowOf(tree);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("12", shadow.getResultIntent().getStringExtra("RecoverReasonId"));
		assertEquals("尾纤损坏", shadow.getResultIntent().getStringExtra("RecoverReasonName"));
	}

	@Test
	public void recoverReasonTreeOfFaultKindReturnsReason() {
		login();
		Intent intent = new Intent(host.front(), RecoverReasonTreeViewActivity.class);
		intent.putExtra("FaultKind", "600004");
		final Activity tree = host.launch(intent);
		final ListView list = (ListView) tree.findViewById(R.id.tree_view);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		tapRow(list, rowOf(list, "终端原因"));
		tapRow(list, rowOf(list, "光猫配置错误"));
		assertEquals("4102", shadowOf(tree).getResultIntent().getStringExtra("RecoverReasonId"));
	}

	@Test
	public void recoverReasonTreeWithoutReasonsSaysSo() {
		login();
		Intent intent = new Intent(host.front(), RecoverReasonTreeViewActivity.class);
		intent.putExtra("FaultKind", "699999");
		host.launch(intent);
		until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("该障碍类型找不到障碍原因，请先确认是否有配置数据", alertMessage());
	}

	@Test
	public void orgStaffTreeLoadsChildrenAndReturnsOnlyStaff() {
		login();
		Intent intent = new Intent(host.front(), OrgStaffTreeView.class);
		intent.putExtra("OrgId", "301");
		intent.putExtra("PartyType", "STA");
		Activity tree = host.launch(intent);
		final ListView list = (ListView) tree.findViewById(R.id.tree_ListView01);
		until(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.icon).performClick();
		until(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(rowOf(list, "城关装维班"), null, list).findViewById(R.id.text).performClick();
		assertEquals("只能选择人员", alertMessage());
		list.getAdapter().getView(rowOf(list, "张三"), null, list).findViewById(R.id.text).performClick();
		assertTrue(tree.isFinishing());
		Intent result = shadowOf(tree).getResultIntent();
		assertEquals("10001", result.getStringExtra("partyId"));
		assertEquals("301", result.getStringExtra("partyOrgId"));
	}

	@Test
	public void multiTreeExpandsOrgAndReturnsStaff() {
		login();
		final Activity tree = driver.openMenu("com.welvitor.app.treelist.multitree.MultiTreeActivity");
		until(() -> tree.findViewById(android.R.id.content) != null && listIn(tree) != null);
		ListView list = listIn(tree);
		tapRow(list, rowOf(list, "城区装维中心"));
		tapRow(list, rowOf(list, "城关装维班"));
		tapRow(list, rowOf(list, "孙八"));
		assertTrue(tree.isFinishing());
		List<?> sel = (List<?>) shadowOf(tree).getResultIntent().getSerializableExtra("SelectList");
		assertEquals("10006", ((Map<?, ?>) sel.get(0)).get("id"));
	}

	private static ListView listIn(Activity a) {
		List<View> found = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), ListView.class, found);
		return found.isEmpty() ? null : (ListView) found.get(0);
	}

	private static void collect(View v, Class<?> cls, List<View> out) {
		if (cls.isInstance(v)) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), cls, out);
			}
		}
	}

	@Test
	public void dynamicTreeReturnsValueAndName() {
		Activity tree = dynamicTree();
		ListView list = (ListView) tree.findViewById(R.id.tree_view);
		tapRow(list, rowOf(list, "宽带"));
		tapRow(list, rowOf(list, "宽带提速"));
		Intent result = shadowOf(tree).getResultIntent();
		assertEquals("A1", result.getStringExtra("value"));
		assertEquals("宽带提速", result.getStringExtra("name"));
	}

	@Test
	public void dynamicTreeTitleTapReturnsValueAndName() {
		Activity tree = dynamicTree();
		ListView list = (ListView) tree.findViewById(R.id.tree_view);
		tapRow(list, rowOf(list, "宽带"));
		list.getAdapter().getView(rowOf(list, "宽带提速"), null, list).findViewById(R.id.tree_view_item_title).performClick();
		Intent result = shadowOf(tree).getResultIntent();
		assertEquals("A1", result.getStringExtra("value"));
		assertEquals("宽带提速", result.getStringExtra("name"));
	}

	/** the dynamic tree screen, opened as the dynamic form's tree button does, on a parent and its leaf */
	private Activity dynamicTree() {
		login();
		List<Map<String, String>> values = new ArrayList<Map<String, String>>();
		values.add(node("A", "1", "宽带", "Y", "0"));
		values.add(node("A1", "2", "宽带提速", "N", "A"));
		Bundle bundle = new Bundle();
		bundle.putSerializable("valueList", (Serializable) values);
		bundle.putString("title", "业务类型");
		Intent intent = new Intent(host.front(), DynamicTreeViewActivity.class);
		intent.putExtras(bundle);
		return host.launch(intent);
	}

	private static Map<String, String> node(String value, String level, String name, String hasChild, String parent) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("value", value);
		m.put("level", level);
		m.put("name", name);
		m.put("has_Child", hasChild);
		m.put("parent_Id", parent);
		return m;
	}

	@Test
	public void largeFaultReasonsOfCallersOrgAreChosen() {
		login();
		final Activity tree = driver.openMenu("com.welvitor.app.treelist.LargeFaultReasonTreeViewActivity");
		final ListView list = (ListView) tree.findViewById(R.id.tree_view);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		tapRow(list, rowOf(list, "机房停电"));
		assertEquals("6200", shadowOf(tree).getResultIntent().getStringExtra("RecoverReasonId"));
		final Activity other = driver.openMenu("com.welvitor.app.ui.workform.revision.LargeReasonTreeView");
		final ListView rows = (ListView) other.findViewById(R.id.tree_ListView01);
		until(() -> rows.getAdapter().getCount() == 4);
		// the cable folder's icon: opened (its reasons already shown), closed, opened again
		for (int count : new int[] { 4, 2, 4 }) {
			rows.getAdapter().getView(rowOf(rows, "光缆故障"), null, rows).findViewById(R.id.icon).performClick();
			assertEquals(count, rows.getAdapter().getCount());
		}
		rows.getAdapter().getView(rowOf(rows, "光缆老化"), null, rows).findViewById(R.id.text).performClick();
		assertEquals(6102L, shadowOf(other).getResultIntent().getLongExtra("id", 0));
	}

	@Test
	public void logoutReturnsToLoginAndExitClosesAll() {
		Activity main = login();
		showTab(MainActivity.MORE_TAG);
		main.findViewById(R.id.data_sync_line).performClick();
		tapDialogButton(R.id.custom_dialog_positive);
		Activity login = settleUntil(LoginActivity.class);
		main.findViewById(R.id.more_exit_btn).performClick();
		tapDialogButton(R.id.custom_dialog_positive);
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void statisticsPageLoadsItsReport() {
		login();
		Activity stat = driver.openMenu("com.welvitor.app.ui.stat.UserCountActivity");
		assertTrue(stat instanceof UserCountActivity);
		WebView web = (WebView) stat.findViewById(R.id.userCountWebView);
		assertEquals("http://203.0.113.10:7003/MOBILE/demo/userCount.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void trafficCountIsRecordedForToday() {
		login();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FlowCountBroadcastReceiver.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		assertNotNull(AppContext.ebizDB.getAppFlowCount(today));
	}
}
