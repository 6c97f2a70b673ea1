package com.welvitor.app.ui.base.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.ui.BaseActivity;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Fragment基类
 */
public class BaseFragment extends SherlockFragment {

	protected static ObjectMapper objectMapper = new ObjectMapper();

	static {
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	protected AppContext mAppContext;

	protected AQuery aQuery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = (AppContext) getActivity().getApplication();
		aQuery = new AQuery(getActivity());
	}

	/**
	 * 按子项撑开嵌在滚动布局中的 ListView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		BaseActivity.setListViewHeightBasedOnChildren(listView);
	}
}
