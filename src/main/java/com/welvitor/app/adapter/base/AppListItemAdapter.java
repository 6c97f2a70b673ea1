/*
 * Shows AppMenu entries as rows of app_list_item, each with a name, an icon and an optional count
 * badge. Every entry is copied into mList when added, so the rows do not change when the caller's
 * objects change. getView takes an icon from a bundled drawable when ResHelper resolves one.
 * Otherwise, if a cache was given, it tags the ImageView with a server URL and sends a message on
 * the cache bus. onCache receives the loaded icon later, checks on the UI thread that the view's
 * tag still holds that URL, and sets a rounded-corner copy.
 */
package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.bus.AbstractBus;
import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.common.ResHelper;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.icon.AppIconBus;
import com.welvitor.app.ui.base.icon.AppIconMessage;

import java.util.ArrayList;
import java.util.List;

public class AppListItemAdapter extends BaseAdapter {
	private static final String TAG="AppListItemAdapter";
	
	/**
	 * Holds copies built by the addMenu overloads, never the caller's objects; getMenuList exposes
	 * this same list.
	 */
	private List<AppMenu> mList = new ArrayList<AppMenu>();
	private LayoutInflater mInflater;
	private Activity mHost;  
	/**
	 * Written on each cache delivery, so it only ever holds the most recent rounded bitmap.
	 */
	Bitmap bdRounded;
	public class MenuItemViewHolder {
		FrameLayout item_layout;
		ImageView menuItemIcon;
		ImageView menuItemShortcut;
		TextView menuItemName;
		TextView showNum;
	}
	/**
	 * Stays null when the adapter is built through the two-argument or single-argument
	 * constructor. Icons that need the server are then not fetched, and those rows show no image.
	 */
	private SimpleWebImageCache<AppIconBus,AppIconMessage> mCache=null;

	public AppListItemAdapter(Activity host) {
		this.mHost = host;
		mInflater = (LayoutInflater) mHost
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	
	/**
	 * When a cache is given, registers onCache on the cache bus under getBusKey(); close() removes
	 * that registration. The list is copied in before mCache is assigned.
	 */
	public AppListItemAdapter(Activity host,List<AppMenu> list,SimpleWebImageCache<AppIconBus,AppIconMessage> cache)
	{
		this.mHost = host;
		mInflater = (LayoutInflater) mHost
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.addMenu(list);
		this.mCache=cache;
		if (mCache != null) {
			mCache.getBus().register(getBusKey(), onCache);
		}
	}
	public AppListItemAdapter(Activity host,List<AppMenu> list)
	{
		this(host,list,null);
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
		final AppMenu menuItem = mList.get(position);//拿到本位置对象
		MenuItemViewHolder viewHolder = null;//定义一个ListView项视图句柄对象
		int resId = -1;//初始化一个
		//如果convertView为null，新建一个view对象，tag为viewHolder
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_list_item, null);
			viewHolder = new MenuItemViewHolder();//为haldler 对象新建一个holer
			convertView.setTag(viewHolder);	//将holder保存到view的tag中
		} else {
			viewHolder = (MenuItemViewHolder) convertView.getTag();//从tag中取出holder
		}
		//获取对象子项的句柄
		viewHolder.item_layout=(FrameLayout) convertView.findViewById(R.id.item_layout);
		// These lookups run on every call, so the holder's fields are refreshed whether the row
		// was just inflated or recycled.
		viewHolder.menuItemIcon = (ImageView) convertView.findViewById(R.id.app_list_item_icon);
		viewHolder.menuItemName = (TextView) convertView.findViewById(R.id.app_list_item_name);
		viewHolder.showNum = (TextView) convertView.findViewById(R.id.show_num);
		//spacehold 占位置的处理
		if (!menuItem.getMenuName().equals("spaceHold")) {//如果不是spaceHold
			viewHolder.menuItemIcon.setVisibility(View.VISIBLE);//占住右侧icon位置 ,但是View.GONE,并不占位；
			viewHolder.menuItemName.setVisibility(View.VISIBLE);
			viewHolder.item_layout.setClickable(false);
			viewHolder.item_layout.setFocusable(false);
			viewHolder.item_layout.setFocusableInTouchMode(false);
			viewHolder.menuItemName.setText(menuItem.getMenuName());//开始设置icon的name
		}
		else{	//如果是整个View 是个空项
			viewHolder.item_layout.setClickable(true);
			viewHolder.item_layout.setFocusable(true);
			viewHolder.item_layout.setFocusableInTouchMode(true);
			viewHolder.menuItemIcon.setVisibility(View.GONE); //图标、名称不再显示（占据）
			viewHolder.menuItemName.setVisibility(View.GONE);
		}
		
		//判断icon项的url合法性
		if (StringUtils.isNotBlank(menuItem.getMenuIconUri())&&menuItem.getMenuIconUri().contains("MOBILE")
				&& viewHolder.menuItemIcon != null) {
			//还是要判断系统中是否发现对相应资源，如果有则是id，否则是-1；
			resId = ResHelper.getDrawableId(menuItem.getMenuIconUri());
			// Only icon URIs that are non-blank and contain "MOBILE" get here. Others get the empty
			// icon and hidden badge of a fresh row in the else branch below. A result of -1 means
			// no bundled drawable matches, so the icon is fetched from the server path.
			if(resId==-1 && mCache != null){
				
				//拼出图标的url
				String tag="http://203.0.113.10:7003"+menuItem.getMenuIconUri();
				//如果不是对应url地址就设置url
				if(!tag.equals(viewHolder.menuItemIcon.getTag())){
					// The tag records which URL this ImageView is waiting for. onCache compares
					// against it, so a recycled view does not receive an image meant for an
					// earlier row.
					viewHolder.menuItemIcon.setTag(tag);
				}
				
				//更具tag，在缓冲中拿照片，如果没有就发信息请求网络获取照片
				 AppIconMessage msg = mCache.getBus().createMessage(getBusKey());
				 //显示numshow
				 if(menuItem.getShowNum()!=null&&menuItem.getShowNum()>0){
					  // Reached only for a positive count. For example, showNum 3 shows "3", while
					  // 0 or null hides the badge, which a recycled row needs since it may still
					  // show an earlier count.
					  viewHolder.showNum.setText(String.valueOf(menuItem.getShowNum()));
					  viewHolder.showNum.setVisibility(View.VISIBLE);
				  }else{
					  viewHolder.showNum.setVisibility(View.GONE);
				  }
	              // With resId -1 the lookup fails and getResIcon returns null, so this clears any
	              // previous icon until the fetched one arrives.
	              Bitmap b = getResIcon(convertView.getContext().getResources(),resId);              
	              viewHolder.menuItemIcon.setImageBitmap(b);
	              // The message carries the target view and URL back to onCache, which uses both
	              // to decide where the image goes.
	              msg.setImageView(viewHolder.menuItemIcon);
	              msg.setUrl(tag);
	            
				 try {
						// A failure here is only logged, and the row keeps the cleared icon.
						mCache.notify(msg.getUrl(), msg);
					}catch (Throwable t) {
						Log.e(TAG, "Exception trying to fetch image", t);
					} 	
			}else{ //本地资源中有图标，直接读取
				// Reached when a bundled drawable was found, or when resId is -1 but no cache
				// exists. In the second case getResIcon(-1) returns null, so the row shows no
				// icon.
				Bitmap b =null;
				  if(menuItem.getShowNum()!=null&&menuItem.getShowNum()>0){
					  viewHolder.showNum.setText(String.valueOf(menuItem.getShowNum()));
					  viewHolder.showNum.setVisibility(View.VISIBLE);
				  }else{
					  viewHolder.showNum.setVisibility(View.GONE);
				  }
				  b=getResIcon(convertView.getContext().getResources(), resId);
                 viewHolder.menuItemName.setVisibility(View.VISIBLE);
                 viewHolder.menuItemIcon.setImageBitmap(b);  
			}
		} else {
			// Clearing the image and tag means a recycled view drops its old icon. It also means a
			// late cache delivery for the old URL no longer matches this view.
			viewHolder.menuItemIcon.setImageDrawable(null);
			viewHolder.menuItemIcon.setTag(null);
			viewHolder.showNum.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public synchronized void addNumMenu(AppMenu item)
	{
		
	}
	
	/**
	 * Returns null when the resource is not a bitmap drawable; otherwise returns a new bitmap with
	 * the count badge drawn on it.
	 */
	private Bitmap addNumToIcon(View convertView,int resId,int num)
	{
		Bitmap b =getResIcon(convertView.getContext().getResources(),resId); 
		Bitmap b1 =null;
		if(b != null)
		{
			b1 = generatorContactCountIcon(b, num);
		}
		return b1;
	}
	
	/**
	 * Returns the bitmap only for a BitmapDrawable. Other drawable types, or an id that throws
	 * (such as -1), give null.
	 */
	private Bitmap getResIcon(Resources res, int menuId) {
		Bitmap b=null;
		try {
            Drawable d = res.getDrawable(menuId);
            if(d instanceof BitmapDrawable) {
            	BitmapDrawable bd = (BitmapDrawable)d;
            	b = bd.getBitmap();
            }
		} catch(Exception e) {

		}
		return b;
	}
	
	
	
	
	/*
	 * 目的是是否要在图标上加红色还能有数字
	 * */
	private Bitmap generatorContactCountIcon(Bitmap icon,int num) {
	    /*
	     * 先在一个mIconSize的空间里，把icon画上去
	     */
		Bitmap contactIcon = Bitmap.createBitmap(icon.getWidth(),
				icon.getHeight(), Bitmap.Config.ARGB_8888);
		// The result is a new ARGB_8888 bitmap of the icon's size; the icon is copied onto it
		// unscaled before the badge is added.
		Canvas canvas = new Canvas(contactIcon);
		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		canvas.drawBitmap(icon, src, dst, iconPaint);
		/*
		 * 在图标右上角画上红色底色，按照屏幕宽度决定大小
		 */
	    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	    // Badge geometry is chosen by screen width in raw pixels, in three tiers: up to 480, 481
	    // to 720, and above 720.
	    mHost.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	    int widthPixels = mDisplayMetrics.widthPixels;
	    int heightPixels = mDisplayMetrics.heightPixels;
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		  paint.setColor(0xffff0000);
		  // The red circle sits in the top-right corner. At widths of 480 or less it has radius 10
		  // centred at (width-10, 10); above 720, radius 18 at (width-18, 20); otherwise radius 15
		  // at (width-15, 19).
		  if(widthPixels<=480){
			     canvas.drawCircle(icon.getWidth() - 10, 10, 10, paint);   
			}else{
				if(widthPixels>720){
					canvas.drawCircle(icon.getWidth() - 18, 20, 18, paint); 
				}else{
					 canvas.drawCircle(icon.getWidth() - 15, 19, 15, paint);  
				}
			}
	    int contacyCount =num;
		  Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
		    | Paint.DEV_KERN_TEXT_FLAG);
		  countPaint.setColor(0xffffffff);
		  // The text size follows the same tiers: 14, 18 or 22 pixels.
		  if(widthPixels<=480){
				countPaint.setTextSize(14);
			}else{
				if(widthPixels>720){
					countPaint.setTextSize(22);
				}else{
					countPaint.setTextSize(18);
				}
			}
		  countPaint.setTypeface(Typeface.DEFAULT_BOLD);
		  // Counts above 9 start further left so two digits stay inside the circle. For example,
		  // with a 72-pixel icon on a 720-wide screen, 12 is drawn at x=47 and 5 at x=52, both at
		  // y=25.
		  if(widthPixels<=480){
			  if(contacyCount>9)
				  canvas.drawText(String.valueOf(contacyCount),
					      icon.getWidth() - 17, 15, countPaint); 
			  else
				  canvas.drawText(String.valueOf(contacyCount),
						      icon.getWidth() - 14, 15, countPaint);
			}else{
				if(widthPixels>720){
					 if(contacyCount>9)
						  canvas.drawText(String.valueOf(contacyCount),
							      icon.getWidth() - 30, 27, countPaint); 
				  else
					  canvas.drawText(String.valueOf(contacyCount),
							      icon.getWidth() - 23, 26, countPaint); 
				}else{
					if(contacyCount>9)
						  canvas.drawText(String.valueOf(contacyCount),
							      icon.getWidth() - 25, 25, countPaint); 
					  else
						  canvas.drawText(String.valueOf(contacyCount),
								      icon.getWidth() - 20, 25, countPaint); 
				}
			}
		 return contactIcon;
		}
	//圆角图片
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap){
		// A null bitmap is returned unchanged as null.
		Bitmap output = null;
		if(bitmap != null){
			output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = 4;
			
			paint.setAntiAlias(true);
			// The grey rounded rectangle, with 4-pixel corners, acts only as a mask. SRC_IN then
			// keeps the source pixels just where that mask is opaque, so the four corners come out
			// transparent.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			
			return output;
		}else{
			return bitmap;
		}
	}
	
	
	/**
	 * The same key is used for the bus registration and for the messages created in getView, which
	 * pairs those messages with this adapter's receiver.
	 */
	private String getBusKey() {
		return(toString());
	}
	
	/**
	 * Call only on an adapter built with a non-null cache, since mCache is used directly here.
	 */
	public void close(){
		mCache.getBus().unregister(onCache);//关闭适配器，与缓冲队列解绑
	}
	
	//接收缓存加载好的图标，以圆角图片显示到对应的ImageView上
	private AbstractBus.Receiver<AppIconMessage> onCache =
            new AbstractBus.Receiver<AppIconMessage>() {
                // The view is touched only inside runOnUiThread, because Android views must be
                // changed on the UI thread.
                public void onReceive(final AppIconMessage message) {
                    final ImageView image = message.getImageView();
                    mHost.runOnUiThread(new Runnable() {
                        public void run() {
                            boolean flag=false;
                            // If the view was recycled or cleared since the request, its tag no
                            // longer equals the URL and the delivery is ignored.
                            if (image.getTag() != null && image.getTag().toString().equals(message.getUrl())) {
                            	flag=true;
                            }
                            if (flag) {
                                BitmapDrawable bd = (BitmapDrawable)mCache.get(message.getUrl());
                                bdRounded = getRoundedCornerBitmap(bd.getBitmap());
                                // getRoundedCornerBitmap returns null only for a null bitmap; in
                                // that case the cached drawable is set as it is.
                                if(bdRounded != null){
                                	image.setImageBitmap(bdRounded);
                                }else{
                                	image.setImageDrawable(mCache.get(message.getUrl()));
                                }
                            }
                        }
                    });
                }
            };

            
            
	/**
	 * Copies each field into a new AppMenu so the row does not follow later changes to the
	 * caller's object, then notifies the list.
	 */
	public synchronized void addMenu(AppMenu item) {
		AppMenu appMenu = new AppMenu();
		appMenu.setJobId(item.getJobId());
		appMenu.setLatestSyncTime(item.getLatestSyncTime());
		appMenu.setMenuCatalogId(item.getMenuCatalogId());
		appMenu.setMenuIconUri(item.getMenuIconUri());
		appMenu.setMenuId(item.getMenuId());
		appMenu.setStaffId(item.getStaffId());
		appMenu.setMenuIndex(item.getMenuIndex());
		appMenu.setMenuName(item.getMenuName());
		appMenu.setMenuType(item.getMenuType());
		appMenu.setShowNum(item.getShowNum());
		mList.add(appMenu);
		notifyDataSetChanged();
	}
	
	/**
	 * location must lie between 0 and the current size, or List.add throws.
	 */
	public synchronized void addMenu(int location,AppMenu item) {
		AppMenu appMenu = new AppMenu();
		appMenu.setJobId(item.getJobId());
		appMenu.setLatestSyncTime(item.getLatestSyncTime());
		appMenu.setMenuCatalogId(item.getMenuCatalogId());
		appMenu.setMenuIconUri(item.getMenuIconUri());
		appMenu.setMenuId(item.getMenuId());
		appMenu.setStaffId(item.getStaffId());
		appMenu.setMenuIndex(item.getMenuIndex());
		appMenu.setMenuName(item.getMenuName());
		appMenu.setMenuType(item.getMenuType());
		appMenu.setShowNum(item.getShowNum());
		mList.add(location,appMenu);
		notifyDataSetChanged();
	}
	
	/**
	 * Copies every entry the same way but notifies only once, after the whole batch.
	 */
	public synchronized void addMenu(List<AppMenu> items) {
		
		for(int i=0;i<items.size();i++) {
			AppMenu appMenu = new AppMenu();
			appMenu.setJobId(items.get(i).getJobId());
			appMenu.setLatestSyncTime(items.get(i).getLatestSyncTime());
			appMenu.setMenuCatalogId(items.get(i).getMenuCatalogId());
			appMenu.setMenuIconUri(items.get(i).getMenuIconUri());
			appMenu.setMenuId(items.get(i).getMenuId());
			appMenu.setStaffId(items.get(i).getStaffId());
			appMenu.setMenuIndex(items.get(i).getMenuIndex());
			appMenu.setMenuName(items.get(i).getMenuName());
			appMenu.setMenuType(items.get(i).getMenuType());
			appMenu.setShowNum(items.get(i).getShowNum());
			mList.add(appMenu);
		}
		notifyDataSetChanged();
	}
	
	public synchronized void removeMenu(int location) {
		mList.remove(location);
		notifyDataSetChanged();
	}
	
	/**
	 * 清除所有的Item，设置参数是否需要重绘 
	 * @param redraw
	 */
	public synchronized void clearAll(boolean redraw) {
		mList.clear();
		if(redraw)notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list; changes made through it skip both synchronization and notification.
	 */
	public List<AppMenu> getMenuList() {
		return mList;
	}
}
