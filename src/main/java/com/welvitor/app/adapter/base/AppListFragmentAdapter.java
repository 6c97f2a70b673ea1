package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.ui.base.fragment.AppListGridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用菜单分页适配器：每个菜单目录一页，每页是该目录下菜单的九宫格(AppListGridFragment)
 */
public class AppListFragmentAdapter extends FragmentPagerAdapter {

	private List<AppMenuCatalog> mCatalogList;

	public AppListFragmentAdapter(FragmentManager fm, Activity activity, List<AppMenuCatalog> catalogList) {
		super(fm);
		mCatalogList = catalogList == null ? new ArrayList<AppMenuCatalog>() : catalogList;
	}

	@Override
	public Fragment getItem(int position) {
		return AppListGridFragment.newInstance(mCatalogList.get(position).getMenuCatalogId());
	}

	@Override
	public int getCount() {
		return mCatalogList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mCatalogList.get(position).getCatalogName();
	}
}
