/*
 * Builds one list row per file map, showing its name, version, file name and path, plus a download
 * state read from a Downloader for the row's URL and from the shared registry in BaseConstants.
 * Start and pause clicks are forwarded to the fragment when one was given. Icons arrive in two
 * ways: an AQuery request per row, and a cache bus receiver. The full constructor registers that
 * receiver under the adapter's toString key, and close unregisters it.
 */
package com.welvitor.app.download.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.commonsware.cwac.bus.AbstractBus;
import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.download.entity.DownloadInfo;
import com.welvitor.app.download.entity.LoadInfo;
import com.welvitor.app.download.service.Downloader;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.fragment.DownloadFragment;
import com.welvitor.app.ui.base.icon.AppIconBus;
import com.welvitor.app.ui.base.icon.AppIconMessage;

import java.util.List;
import java.util.Map;

public class DownLoadAdapter extends BaseAdapter{
	
	public class ViewHolder{
		/**
		 * A fresh holder is filled on every getView call and stored as the row's tag.
		 */
		public TextView appName,versionName, appFileName, appFilePath, menuId;
		public Button startDownload,pauseDownload;
		public ProgressBar pbar;
		public TextView fileSize;
		public ImageView appIcon;
	}
	
	/**
	 * Because this constructor registers onCache on the cache bus, every adapter built this way
	 * must later call close to stop receiving icon messages.
	 */
	public DownLoadAdapter(Activity context, DownloadFragment frgment,
			List<Map<String, String>> data,String tabId,
			SimpleWebImageCache<AppIconBus, AppIconMessage> cache) {
		this.context = context;
		this.frgment = frgment;
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		this.tabId = tabId;
		aQuery = new AQuery(context);
		this.mCache = cache;
		mCache.getBus().register(getBusKey(), onCache);
	}

	// 图标缓存
	private SimpleWebImageCache<AppIconBus, AppIconMessage> mCache = null;
	
	private String getBusKey() {
        return toString();
    }

    //取消图标缓存的监听
    public void close() {
		mCache.getBus().unregister(onCache);
	}
	
	/**
	 * Sets only the inflater and data; context, fragment, tab id, AQuery and cache stay null.
	 */
	public DownLoadAdapter(Context context,List <Map<String, String>> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	/**
	 * Replaces the whole list and notifies the view so every row is rebuilt from the new maps.
	 */
	public void refresh(List <Map<String, String>> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
	private List <Map<String, String>> data;
	private Activity context;
	private DownloadFragment frgment;
	private String tabId;
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the file.
		return position;
	}

	private LayoutInflater mInflater;
	private AQuery aQuery;
	// 从图标缓存中取出的位图
	Bitmap bdRounded;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, String> bean = data.get(position);
		// The server base plus the map's appFilePath is the key for both the Downloader lookup and
		// the BaseConstants registries.
		String urlstr="http://203.0.113.10:7003"+bean.get("appFilePath");
		// A new row is inflated on every call and convertView is not reused, so each call also
		// builds a new holder.
		convertView=mInflater.inflate(R.layout.download_list_item, null);
		final ViewHolder holder=new ViewHolder();
		holder.appName=(TextView) convertView.findViewById(R.id.tv_app_name);
		holder.versionName=(TextView) convertView.findViewById(R.id.tv_version_name);
		holder.appFileName=(TextView) convertView.findViewById(R.id.tv_app_file_name);
		holder.appFilePath=(TextView) convertView.findViewById(R.id.tv_app_file_path);
		holder.startDownload=(Button)convertView.findViewById(R.id.btn_start);
		holder.pauseDownload=(Button)convertView.findViewById(R.id.btn_pause);
		holder.fileSize=(TextView)convertView.findViewById(R.id.tv_filesize);
		holder.pbar=(ProgressBar) convertView.findViewById(R.id.progress_horizontal); 
		holder.appIcon=(ImageView)convertView.findViewById(R.id.app_icon);
		holder.menuId=(TextView) convertView.findViewById(R.id.tv_menu_id);
		convertView.setTag(holder);
		
		holder.appName.setText(bean.get("appName"));
		holder.versionName.setText(bean.get("versionName"));
		holder.appFileName.setText(bean.get("appFileName"));
		holder.appFilePath.setText(bean.get("appFilePath"));
		holder.menuId.setText(bean.get("menuId"));
		// A file size above zero in the stored LoadInfo means earlier progress exists. Otherwise
		// the row starts empty with a zero-length bar.
		Downloader downloader = new Downloader(urlstr, 0, context);
        LoadInfo loadInfo = downloader.getDownloaderInfos();
        DownloadInfo downInfo = new DownloadInfo();
        // The pause button shows only when the shared registry holds a downloader for this URL in
        // DOWNLOADING state. Any other state keeps the resume label and fills the size text and
        // bar from the stored progress.
        if(loadInfo.getFileSize()>0){
            // 状态2表示正在下载
            if(BaseConstants.downloaders.get(urlstr)!=null&&
            		BaseConstants.downloaders.get(urlstr).getState()==Downloader.DOWNLOADING){
                holder.startDownload.setVisibility(View.GONE);
                holder.pauseDownload.setVisibility(View.VISIBLE);
                holder.pbar.setMax(loadInfo.getFileSize());  
                holder.pbar.setProgress(loadInfo.getComplete()); 
                
            }else{
                holder.fileSize.setText(downInfo.getFileSize(loadInfo.getComplete())+"/"+downInfo.getFileSize(loadInfo.getFileSize()));   
                holder.startDownload.setText("继续");
                holder.pbar.setMax(loadInfo.getFileSize());  
                holder.pbar.setProgress(loadInfo.getComplete()); 
            }
        }else{
            holder.fileSize.setText("");   
            holder.pbar.setMax(0);  
            holder.pbar.setProgress(0); 
            // The tab id "UPDATE" gives the start button the update label, and any other tab gets
            // the download label.
            if(tabId.equals("UPDATE"))
            	holder.startDownload.setText("更新");
            else
            	holder.startDownload.setText("下载");
        }
        
        // Without a fragment the buttons get no listeners, and clicking them does nothing.
        if(frgment!=null){
		holder.startDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("holder.startDonwloand");
				frgment.startDownload(v);
			}
		});
		
		holder.pauseDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("holder.pauseDownload");
				frgment.pauseDownload(v);
			}
		});
		
		}
		
		String iconUrl="http://203.0.113.10:7003"+bean.get("iconUrl");
		aQuery.ajax(iconUrl, Bitmap.class, new JsonAjaxCallback<Bitmap>() {
			@Override
			public void callback(String url, Bitmap bm,
					AjaxStatus status) {
				holder.appIcon.setImageBitmap(bm);
			}
		});
		showProgressBar(position,holder,urlstr);
		return convertView;
	}
	
	/**
	 * Points the handler registered for this URL, if any, at the newly inflated row's start
	 * button, so a running download keeps reaching the visible row. Exceptions are printed and
	 * swallowed, so the row still renders.
	 */
	private void showProgressBar(int position, final ViewHolder viewHodler,String urlStr) {
		try {
			if(BaseConstants.handlers.get(urlStr)!=null){
			    BaseConstants.handlers.get(urlStr).setView(viewHodler.startDownload);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// EventBus Registration
	private AbstractBus.Receiver<AppIconMessage> onCache = 
			new AbstractBus.Receiver<AppIconMessage>() {
		@Override
		public void onReceive(final AppIconMessage message) {
			final ImageView image = message.getImageView();
			//消息可能在非UI线程中回调，所以要把UI的内容转到runOnUiThread 中
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean goodToGo = false;

					// We process the message only if the URL of the
					// ImageView *matches* the URL of the image.

					if (image.getTag() != null
							&& image.getTag().toString()
									.equals(message.getUrl()))
						goodToGo = true;

					if (goodToGo) {
						// The cached drawable is cast to BitmapDrawable. When its bitmap is null,
						// the drawable itself is set instead.
						BitmapDrawable bd = (BitmapDrawable) mCache.get(message
								.getUrl());
						bdRounded = bd.getBitmap();
						if (bdRounded != null) {
							image.setImageBitmap(bdRounded);
						} else {
							image.setImageDrawable(mCache.get(message.getUrl()));
						}
					}
				}
			});
		}// onReceive
	};// onCache
	
	/**
	 * Returns a bitmap only when the resource is a BitmapDrawable; any other drawable type yields
	 * null.
	 */
	private Bitmap getResIcon(Resources res, int id) {
		Drawable d = res.getDrawable(id);
		Bitmap b = null;
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			b = bd.getBitmap();
		}
		return b;
	}
}
