/*
 * Shows a single-choice list of strings passed in the launching intent and hands the chosen index
 * back to the caller as the activity result. onCreate reads the strings, the preselected index and
 * the title, then initControl finds the list view, builds an empty adapter and wires the OK and
 * Cancel buttons, and loadList fills the adapter. Tapping a row's text or its radio button stores
 * that index in both the adapter and the activity's newSelectedPos. OK then returns RESULT_OK with
 * that index only if it differs from the preselected one; otherwise it shows a "no change" alert.
 */
package com.welvitor.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomListDialog extends BaseActivity {

	Dialog myDialog;
	Resources res;
	private ListView listView;
	private DialogListItemAdapter adapter;
	String[] strArr;
	/**
	 * Index the caller marked as current, from the "position" extra; it defaults to 0 when the
	 * extra is absent.
	 */
	private int curSelectedPos = 0;
	/**
	 * Stays -1 until the user taps a row, and OK treats -1 the same as an unchanged selection.
	 */
	private int newSelectedPos = -1;
	private static String TAG = CustomListDialog.class.getName();

	private Map<String, String> propertyMap;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alert_dialog_base_list);
		Bundle bundle = getIntent().getExtras();
		strArr = bundle.getStringArray("PropertyStrArr");
		curSelectedPos = getIntent().getIntExtra("position", 0);
		final String mTitleName = getIntent().getStringExtra("mTitleName");
		showSupportActionBar(mTitleName, false, false);
		res = getResources();
		// initControl must run before loadList, because it finds the list view and then creates
		// the adapter that loadList fills.
		initControl();
		loadList();
	}

	private void initControl() {
		// The alert is built once here and shown again on each OK press that finds no change.
		myDialog = new DialogFactory().createAlertDialog(this, "提示", "当前选择没有发生变更!",
				"确定");
		listView = (ListView) findViewById(R.id.tree_ListView01);
		Button okBtn = (Button) findViewById(R.id.positiveButton);
		Button cancelBtn = (Button) findViewById(R.id.negativeButton);
		initAdapter();
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: opened with position 2, pressing OK with no tap (-1) or after tapping
				// row 2 shows the alert; after tapping row 4 it returns 4.
				if (newSelectedPos == -1 || curSelectedPos == newSelectedPos) {
					myDialog.show();
					return;
				}

				Intent inte = new Intent();
				inte.putExtra("position", newSelectedPos);
				CustomListDialog.this.setResult(Activity.RESULT_OK, inte);
				CustomListDialog.this.finish();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns no data intent, so the caller gets only RESULT_CANCELED.
				CustomListDialog.this.setResult(Activity.RESULT_CANCELED);
				CustomListDialog.this.finish();
			}
		});

	}

	/**
	 * Wraps each string in a one-entry map keyed by its own index, for example {"A","B"} becomes
	 * [{0:"A"},{1:"B"}], because getView reads the text back with item.get(position); a null or
	 * empty array leaves the list empty.
	 */
	private void loadList() {
		if (strArr != null && strArr.length > 0) {
			int len = strArr.length;
			List<Map<Integer, String>> list = new ArrayList<Map<Integer, String>>(
					len);
			for (int i = 0; i < len; i++) {
				Map<Integer, String> itemMap = new HashMap<Integer, String>();
				itemMap.put(i, strArr[i]);
				list.add(itemMap);
			}
			adapter.addFromFooter(list);
			// The selection is set after the data, so the caller's row is checked when the list
			// redraws.
			adapter.setSelectedPosition(curSelectedPos);
			adapter.notifyDataSetInvalidated();
		}

	}

	private void initAdapter() {
		List<Map<Integer, String>> tmpList = new ArrayList<Map<Integer, String>>();
		// The adapter receives a mutable empty list, which addFromFooter later clears and refills
		// in place.
		adapter = new DialogListItemAdapter(this, mAppContext, tmpList);
		listView.setAdapter(adapter);
	}

	public class DialogListItemAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<Integer, String>> mList;
		private LayoutInflater mInflater;

		/**
		 * -1 means no row is checked.
		 */
		private int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public DialogListItemAdapter(Context context, AppContext appContext,
				List<Map<Integer, String>> list) {
			this.mContext = context;
			if (list != null) {
				// The given list is kept by reference, not copied.
				mList = list;
			}
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Map<Integer, String> item = mList.get(position);

			ViewHolder viewHolder = null;
			// A recycled view is reused only when its id equals R.id.tree_ListView01; otherwise a
			// new row is inflated and given fresh click listeners.
			if (convertView != null
					&& convertView.getId() == R.id.tree_ListView01) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dialog_list, null);
				viewHolder.icon = (RadioButton) convertView
						.findViewById(R.id.is_choose);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.is_text);
				// Both the text and the radio button record this row's position in the adapter and
				// the activity, then notifyDataSetChanged redraws every row so only that one stays
				// checked.
				viewHolder.title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e(TAG, "Click:" + position);
						DialogListItemAdapter.this.setSelectedPosition(position);
						newSelectedPos = position;
						adapter.notifyDataSetChanged();
					}
				});
				viewHolder.icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e(TAG, "Click:" + position);
						DialogListItemAdapter.this.setSelectedPosition(position);
						newSelectedPos = position;
						adapter.notifyDataSetChanged();
					}
				});
			}
			viewHolder.title.setText(item.get(position));
			// The checked state is set on every bind, so a reused row never keeps another row's
			// state.
			if (selectedPosition == position) {
				viewHolder.icon.setChecked(true);
			} else {
				viewHolder.icon.setChecked(false);
			}
			// The holder is stored as the tag so the reuse branch can read it back with getTag.
			convertView.setTag(viewHolder);
			return convertView;
		}

		class ViewHolder {
			RadioButton icon;
			TextView title;
		}

		public List<Map<Integer, String>> getList() {
			return mList;
		}

		public void setList(List<Map<Integer, String>> list) {
			this.mList = list;
		}

		/**
		 * Despite its name this replaces the contents: it clears the current list and adds the new
		 * items to the same list instance.
		 */
		public synchronized void addFromFooter(
				List<Map<Integer, String>> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
}
