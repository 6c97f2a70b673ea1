package com.welvitor.app.ui.base.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.adapter.base.AppListFragmentAdapter;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.hbgc.R;

import java.util.List;

/***
 * 应用列表：当前岗位的全部菜单，按菜单目录分页（每页一个AppListGridFragment），
 * 页签显示目录名称
 * 
 * */
public class AppListFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_list_fragment, container, false);

		Long staffId = SessionManager.getInstance().getStaffId();
		Long jobId = SessionManager.getInstance().getJobId();
		List<AppMenuCatalog> catalogList = AppContext.ebizDB.getMenuCatalog(staffId, jobId);

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.app_list_pager);
		viewPager.setAdapter(new AppListFragmentAdapter(getChildFragmentManager(), getActivity(), catalogList));

		// 没有菜单目录时显示提示
		TextView emptyText = (TextView) view.findViewById(R.id.app_list_empty);
		emptyText.setVisibility(catalogList.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}
}
