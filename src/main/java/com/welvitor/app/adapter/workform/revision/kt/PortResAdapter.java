/*
 * Shows port resources in a list with a check box and a name per row, caching one inflated view
 * per position in lmap and ignoring the recycled convertView. getView reuses the cached view when
 * present, sets the check box from state keyed by the position as a string (unchecked when
 * absent), and sets the name from the item map. Both maps are exposed through getters and setters
 * so callers can read or swap selections. addNoticeListFromFooter appends and addNoticeList
 * replaces items in the caller's list.
 */
package com.welvitor.app.adapter.workform.revision.kt;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortResAdapter extends BaseAdapter {

	private LayoutInflater listContainer;  //视图容器
	private List<Map<String, String>> listItems;//数据集合
	private Context context;
	/**
	 * Keys are String.valueOf(position), e.g. "0" for the first row; getView only reads it, and a
	 * missing key means unchecked.
	 */
	private HashMap<String, Boolean> state= new HashMap<String, Boolean>();//用于记录每个cBox的选择状态 
	/**
	 * Holds one view per position, so the map grows with every position displayed.
	 */
	private HashMap<Integer,View> lmap=new HashMap<Integer,View>();
	
	public PortResAdapter(Context context,List<Map<String, String>> resultList){
		this.context = context;
		this.listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		// Keeps the caller's list itself, so the add methods change it too; a null list makes
		// getCount throw.
		this.listItems = resultList;
		state.clear();
		lmap.clear();
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int selectID, View convertView, ViewGroup parent) {
		Log.e("method", "getView");
		ListItemView  listItemView = null;  
		int position = selectID;
		// Builds a view only the first time a position is shown; afterwards the cached view is
		// reused whatever convertView holds.
		if(lmap.get(position)==null){    //lmap中没有该位置的视图时初始化视图。
			
			Log.i("UserListViewAdapter =>",position+"");
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.layout_portres_list_setitem, null);
			listItemView.cBox = (CheckBox) convertView.findViewById(R.id.cBox);
			listItemView.name = (TextView) convertView.findViewById(R.id.name);	
			lmap.put(position, convertView);
			convertView.setTag(listItemView);  //可以随意加各种类型的参数  
		}else{
			Log.i("UserListViewAdapter => convertView不为null",position+"");
			convertView = lmap.get(position);
			listItemView = (ListItemView) convertView.getTag();	 //取出ViewHolder  
		}
		
		//设置cBox的状态，如果在state中能找到状态，则设置cBox的状态，如果找不到，默认为未选中  
		listItemView.cBox.setChecked(state.get(String.valueOf(position)) == null ? false
                : state.get(String.valueOf(position)));
		//该下标的对象
		Map<String, String> info = listItems.get(position);		
		listItemView.name.setText(info.get("Name"));
		lmap.put(position, convertView);
		convertView.setTag(listItemView);//重新设置ViewHolder  
		return convertView;
	}
	/**
	 * ListItemView类
	 *
	 */
	public final class ListItemView { 
		public CheckBox cBox;
		public TextView name;

	}
	
	/**
	 * Returns the live map, so a caller's changes appear on the next getView.
	 */
	public HashMap<String, Boolean> getState() {
		return state;
	}

	/**
	 * Replaces the selection map outright; passing null makes getView throw.
	 */
	public void setState(HashMap<String, Boolean> state) {
		this.state = state;
	}
	
	public HashMap<Integer,View> getLmap() {
		return lmap;
	}

	public void setLmap(HashMap<Integer,View> lmap) {
		this.lmap = lmap;
	}

	/**
	 * 添加
	 * @param list
	 */
	public synchronized void addNoticeListFromFooter(List<Map<String, String>> list) {
		// Appends, so existing positions keep their cached views and check marks.
		this.listItems.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清空后添加
	 * @param list
	 */
	public synchronized void addNoticeList(List<Map<String, String>> list) {
		// lmap keeps its entries, so positions carry their old views into the new list; check
		// marks are cleared.
		state.clear();
		// Clears and refills the same list object, so passing the adapter's own list ends with an
		// empty list.
		this.listItems.clear();
		this.listItems.addAll(list);
		notifyDataSetChanged();
	}
}
