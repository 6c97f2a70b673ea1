package com.welvitor.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.hbgc.R;

import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import welvitor.stub.Host;

/** Drives the app as a user does: from the launcher, through login, to a menu's screen. */
public class AppDriver {

	public final Host host = new Host();

	/** Starts the app and logs in; returns the activity in front afterwards. */
	public Activity login(String username, String password) {
		host.launchApp();
		Activity login = host.settle();
		((EditText) login.findViewById(R.id.username_et)).setText(username);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return host.settle();
	}

	/** On the main screen's home tab, taps the menu whose screen is the given class or URL. */
	public Activity openMenu(String menuUri) {
		Activity main = host.front();
		for (int i = 0; i < 10 && main.findViewById(R.id.viewPager) == null; i++) {
			main = host.settle(); // the first login of a run may answer after the host has settled
		}
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			host.settle();
			if (tapMenu(pager, menuUri)) {
				return host.settle();
			}
		}
		throw new AssertionError("no menu opens " + menuUri);
	}

	/** In the customer-service order list, taps the order's row, which opens its detail. */
	public Activity orderDetail(Activity ktList, String workOrderId) {
		ListView lv = (ListView) ktList.findViewById(R.id.listViewWorkOrder);
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			if (workOrderId.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("WorkOrderID"))) {
				lv.setSelection(i);
				host.settle();
				lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(R.id.linearLayout).performClick();
				return host.settle();
			}
		}
		throw new AssertionError("no order " + workOrderId);
	}

	/** The order detail's actions, as its menu button shows them. */
	public GridView detailActions(Activity detail) {
		ImageButton menu = (ImageButton) detail.getActionBar().getCustomView().findViewById(R.id.menu_btn);
		menu.performClick();
		return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.buttons_grid_view);
	}

	/** Taps the order detail's action of that name; returns the activity in front afterwards. */
	public Activity detailAction(Activity detail, String name) {
		GridView grid = detailActions(detail);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("buttonName"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return host.settle();
			}
		}
		throw new AssertionError("no action " + name);
	}

	private boolean tapMenu(View view, String menuUri) {
		if (view instanceof GridView && view.getId() == R.id.app_list_grid_view && view.isShown()) {
			GridView grid = (GridView) view;
			ListAdapter adapter = grid.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				Object item = adapter.getItem(i);
				if (item instanceof AppMenu) {
					AppMenuConfig config = AppContext.ebizDB.getMainMenuConfigById(((AppMenu) item).getMenuId());
					if (config != null && menuUri.equals(config.getMenuUri())) {
						grid.performItemClick(grid, i, i);
						return true;
					}
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (tapMenu(group.getChildAt(i), menuUri)) {
					return true;
				}
			}
		}
		return false;
	}
}
