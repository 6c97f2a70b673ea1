/*
 * Shows photos as a grid or list of square thumbnails, each decoded from its stored file on every
 * bind. The add and remove methods change the caller's list in place and notify, except addData,
 * which leaves notifying to the caller.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvitor.app.bean.base.AppUploadPhoto;
import com.welvitor.app.hbgc.R;

import java.util.List;

public class MultiCaptureItemAdapter extends BaseAdapter {
	private List<AppUploadPhoto> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, so this adapter and its caller share one list.
	 */
	public MultiCaptureItemAdapter(Context mContext, List<AppUploadPhoto> list) {
		this.mList = list;
		this.mContext = mContext;

		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UploadPhotoViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.multi_capture_item, null);
			holder = new UploadPhotoViewHolder();
			convertView.setTag(holder);
		}else{
			holder = (UploadPhotoViewHolder) convertView.getTag();
		}
		
		AppUploadPhoto item = mList.get(position);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding at sample size 2 halves both sides. For example, a 400x400 file becomes
		// 200x200, a quarter of the pixels.
		opts.inSampleSize=2;
		// decodeFile returns null for a missing or unreadable file, which leaves the thumbnail
		// empty.
		Bitmap iconBm = BitmapFactory.decodeFile(item.getThumbnailSquarePath(),opts);
		// The lookup runs on each bind, so the holder is correct whether the view is new or
		// recycled.
		holder.icon = (ImageView) convertView.findViewById(R.id.multi_capture_thumbnail);
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.icon.setPadding(5, 5, 5, 5);
		holder.icon.setImageBitmap(iconBm);
		return convertView;
	}

	/**
	 * position must lie between 0 and the current size, or List.add throws.
	 */
	public synchronized void add(int position, AppUploadPhoto item) {
		mList.add(position, item);
		notifyDataSetChanged();
	}
	
	public synchronized void add(AppUploadPhoto item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Unlike add, this does not notify, so several items can be added before one
	 * notifyDataSetChanged call.
	 */
	public synchronized void addData(AppUploadPhoto item) {
		mList.add(item);
	}

	public synchronized void remove(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	public synchronized AppUploadPhoto get(int position) {
		return mList.get(position);
	}
	
	/**
	 * Returns the shared list itself; changes made through it skip synchronization and
	 * notification.
	 */
	public List<AppUploadPhoto> getDataList() {
		return mList;
	}

	private class UploadPhotoViewHolder {
		ImageView icon;
	}

}
