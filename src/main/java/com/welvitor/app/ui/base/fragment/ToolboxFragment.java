package com.welvitor.app.ui.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.hbgc.R;

/***
 * 工具箱：签到历史，以及测试仪的ONU工具入口(util.onu.IndexActivity)
 * 
 * */
public class ToolboxFragment extends BaseFragment {

	/** 测试仪ONU工具入口，按类名启动 */
	private static final String ONU_INDEX_ACTIVITY = "com.welvitor.app.util.onu.IndexActivity";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.toolbox_fragment, container, false);

		ListView listView = (ListView) view.findViewById(R.id.toolbox_list);
		// 顺序与下面点击处理的position对应
		String[] items = new String[] {
				getString(R.string.toolbox_signin_his),
				getString(R.string.toolbox_onu_tool) };
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
				case 0:
					UIHelper.showSigninHis(getActivity(), SessionManager.getInstance().getStaffId());
					break;
				case 1:
					Intent intent = new Intent();
					intent.setClassName(getActivity(), ONU_INDEX_ACTIVITY);
					startActivity(intent);
					break;
				}
			}
		});
		return view;
	}
}
