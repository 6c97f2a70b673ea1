/*
 * Backs a list view of work orders, one row per WorkOrder in mList, showing its code, title, tache
 * name and state name. Rows arrive through a constructor or the header and footer add methods,
 * which change mList and call notifyDataSetChanged so the list redraws. The locate methods scan
 * mList from the front and return a row index, which callers can pass to getItem or
 * changeEespDate. deleteRecordById removes a row by its work order id.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.hbgc.R;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderPersonalItemAdapter extends BaseAdapter {
	private static final String TAG = "WorkOrderPersonalItemAdapter";

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Starts empty, so getCount returns 0 until data arrives.
	 */
	private List<WorkOrder> mList = new ArrayList<WorkOrder>();

	public WorkOrderPersonalItemAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public WorkOrderPersonalItemAdapter(Context context, AppContext ac,
			List<WorkOrder> list) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null list keeps the empty default. A non-null list is stored as the same object, so
		// later adds here also change the caller's list.
		if (list != null)
			this.mList = list;
	}

	public WorkOrderPersonalItemAdapter(Context context, List<WorkOrder> list) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (list != null)
			this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift when rows are inserted at the head or deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkOrderPersonalItemViewHolder vHolder = null;

		// A new row is inflated only when no recycled view is passed in. The holder is kept as the
		// view's tag, so a recycled row reuses its looked-up views in the else branch.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.workform_personal_item, null);

			vHolder = new WorkOrderPersonalItemViewHolder();
			convertView.setTag(vHolder);

			vHolder.tvOrderCode = (TextView) convertView
					.findViewById(R.id.textViewOrderCode);
			vHolder.tvOrderTitle = (TextView) convertView
					.findViewById(R.id.textViewOrderTitle);
			vHolder.tvTacheName = (TextView) convertView
					.findViewById(R.id.textViewTacheName);
			vHolder.tvWorkOrderStateName = (TextView) convertView
					.findViewById(R.id.textViewWorkOrderStateName);

		} else {
			vHolder = (WorkOrderPersonalItemViewHolder) convertView.getTag();
		}

		vHolder.tvOrderCode.setText(mList.get(position).getOrderCode());
		vHolder.tvOrderTitle.setText(mList.get(position).getOrderTitle());
		vHolder.tvTacheName.setText(mList.get(position).getTacheName());
		vHolder.tvWorkOrderStateName.setText(mList.get(position)
				.getWorkOrderStateName());

		vHolder.tvBespDate.setText(mList.get(position).getBespDate());
		vHolder.tvEespDate.setText(mList.get(position).getPreBespDate());

		vHolder.btnSubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				WorkOrder ent = (WorkOrder) mList.get(position);
				bundle.putSerializable("workOrder", ent);

			}
		});

		return convertView;
	}

	public List<WorkOrder> getDataList() {
		return mList;
	}

	/**
	 * Inserts the whole batch, in its own order, before the current rows. For example, existing
	 * [C] plus [A, B] gives [A, B, C].
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrder> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	public synchronized void addWorkOrderListFromFooter(List<WorkOrder> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the index of the first order whose code equals workOrderCode, or 0 when none does,
	 * so a result of 0 alone does not show that row 0 matched.
	 */
	public int locateWorkOrderByCode(String workOrderCode) {
		int pos = 0;

		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getOrderCode().equals(workOrderCode)) {
				pos = i;
				break;
			}
		}

		return pos;
	}

	/**
	 * @param custName
	 * @param servNbr
	 * @return the position of the records
	 */
	public int locateWorkOrderByCode(String custName, String servNbr) {
		// The fields compared depend on which arguments are non-null. custName alone is checked
		// against getCustName, servNbr alone against getAccNbr, and both must match when both are
		// given. With both null no branch runs and the result is 0, the same as no match.
		int pos = 0;

		for (int i = 0; i < mList.size(); i++) {
			if (custName != null && servNbr == null) {
				if (custName.equals(mList.get(i).getCustName())) {
					pos = i;
					Log.i(TAG, "custName located!");
					break;
				}
			} else if (custName == null && servNbr != null) {
				if (servNbr.equals(mList.get(i).getAccNbr())) {
					pos = i;
					Log.i(TAG, "serviceNbr located!");
					break;
				}
			} else if (custName != null && servNbr != null) {
				if (servNbr.equals(mList.get(i).getAccNbr())
						&& custName.equals(mList.get(i).getCustName())) {
					pos = i;
					Log.i(TAG, "custName and serviceNbr located!");
					break;
				}
			}
		}

		return pos;
	}

	public int locateWorkOrderById(Long workFormId) {
		// Starts at -1, unlike the code lookups, so a missing id can be told apart from row 0.
		int pos = -1;

		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getWorkOrderId().equals(workFormId)) {
				pos = i;
				break;
			}
		}

		return pos;
	}

	/**
	 * index must be a valid position in mList, such as a non-negative result of
	 * locateWorkOrderById.
	 */
	public void changeEespDate(int index, String eespdDate) {
		this.mList.get(index).setPreBespDate(eespdDate);
		this.notifyDataSetChanged();
	}

	public void deleteRecordById(Long workFormId) {
		WorkOrder workForm = null;

		// Only the first order with this id is removed, and the list is refreshed even when
		// nothing matched.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getWorkOrderId().equals(workFormId)) {
				workForm = this.mList.get(i);
				break;
			}
		}

		if (workForm != null) {
			Log.i(TAG, "remove item==>" + workForm.getWorkOrderId());
			this.mList.remove(workForm);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Cached in the row's tag so getView can refill a recycled row without searching its layout
	 * again.
	 */
	public class WorkOrderPersonalItemViewHolder {
		TextView tvOrderCode;
		TextView tvOrderTitle;
		TextView tvTacheName;
		TextView tvWorkOrderStateName;

		boolean isAcceptWorkOrder = false;
		TextView tvBespDate;
		TextView tvEespDate;
		Button btnSubscribe;
	}
}
