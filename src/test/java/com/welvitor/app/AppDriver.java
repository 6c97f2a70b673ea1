package com.welvitor.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.hbgc.R;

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
