/*
 * Asks the user to confirm downloading an app package, downloads it over HTTP on a background
 * thread into a temporary file while showing progress, then renames it and opens the system
 * installer. showDownloadDialog stores the context, file name, URL and app, then shows the confirm
 * dialog; accepting records an INSTALLED log row and calls showDownloadProgress, which shows the
 * progress dialog and starts the worker thread. The worker reports each state to mHandler by
 * message code, and the handler updates or dismisses the dialogs, deletes the log row on failure
 * and installs on success. Worker and handler share the progress, size and path fields, and
 * cancelling sets stopFlag, which the download loop checks after each chunk.
 */
package com.welvitor.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppApkMgrLog;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadManager {
	
	private static final String TAG = "DownloadManager";
	/* 下载保存路径 */
	private String apkDownloadUrl = "";
	private String apkFileName = "";
	private String savePath = "";
	private String apkFilePath = "";
	private String tmpFilePath = "";
	
	private String apkFileSize;
	private String tmpFileSize;
	private String downloadMsg;
	
	private Context mContext;
	/*记录进度条数量*/
	private int progress;
	/**
	 * Set by the progress dialog's cancel paths, polled by the download loop, and reset to false
	 * by each getDownloadManager call.
	 */
	private boolean stopFlag;
	/* 进度条 */
	private Dialog downloadDialog;
	private Dialog downloadProgress;
	private ProgressBar mProgress;
	private TextView mProgressText;
	/* 下载状态 */
	private static final int DOWNLOAD_NO_SDCARD       = 0;
	private static final int DOWNLOAD_REFRESHING      = 1;
	private static final int DOWNLOAD_DONE            = 2;
	private static final int DOWNLOAD_NOT_FOUND       = 3;
	private static final int DOWNLOAD_UNKNOWN_ERROR   = 4;	
	
	private static final String APK_SUFFIX = ".apk";
	private static final String TEMP_SUFFIX = ".tmp";
	private static DownloadManager downloadManager;
	/* 单例 */
	public static DownloadManager getDownloadManager() {
	    if (downloadManager == null) {
	        downloadManager = new DownloadManager();
	    }
	    // The flag is cleared on every call, so a cancel from an earlier download does not stop
	    // the next one.
	    downloadManager.stopFlag = false;
	    return downloadManager;
	}
	
	private Thread downloadThread;
	private AppIntegrApp integrApp;
	
	public void showDownloadDialog(final Context context
			, final AppIntegrApp integrApp, final String fileName, final String url) {
		
        mContext = context;
        apkFileName = fileName;
        apkDownloadUrl = url;
        // The single instance keeps these as fields, so each call replaces the values that the
        // worker thread and handler read.
        this.integrApp = integrApp;
        
        /* 构建软件下载对话框 */
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.download_app);
        downloadMsg = String.format(context.getResources().
        		getString(R.string.confirm_to_download_app), fileName);
        builder.setMessage(downloadMsg);
                
        builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();      
        		/* 显示下载对话框 */
        		showDownloadProgress();
       
        		// The log row is written as soon as the user accepts, before the download
        		// finishes; the negative button, both cancel paths and the failure messages delete
        		// it again by app id.
        		String appId = "" + integrApp.getAppId();
        		AppApkMgrLog apkMgrLog = new AppApkMgrLog();
        		apkMgrLog.setAppId(appId);
        		apkMgrLog.setVersionName(integrApp.getVersionName());
        		apkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.INSTALLED);
        		AppContext.ebizDB.addApkMgrLog(apkMgrLog);
            }
        });
        
        builder.setNegativeButton(R.string.cancel, 
        		new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppContext.ebizDB.deleteApkMgrLog(integrApp.getAppId());
            }
        });
        
        downloadDialog = builder.create();
        downloadDialog.show();
    }
	
	/* 显示下载进度 */
	public void showDownloadProgress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.downloading_apk);
        
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.download_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.download_progress);
        mProgressText = (TextView) v.findViewById(R.id.download_progress_text);
        builder.setView(v);
        
        builder.setNegativeButton(R.string.cancel, 
        		new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                stopFlag = true;
                AppContext.ebizDB.deleteApkMgrLog(integrApp.getAppId());
            }
        });
        
        // Cancelling with the back key runs the same cleanup as the Cancel button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				stopFlag = true;
				AppContext.ebizDB.deleteApkMgrLog(integrApp.getAppId());
			}
        });
        
        downloadProgress = builder.create();
        // A touch outside the dialog does not dismiss it, so the download can be stopped only
        // through Cancel or back.
        downloadProgress.setCanceledOnTouchOutside(false);
        downloadProgress.show();
        /* 下载文件 */
        downloadApk();
    }
    
	/* 下载apk的线程 */
	private void downloadApk(){
        downloadThread = new Thread(mdownApkRunnable);
        downloadThread.start();
    }
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the singleton, which
	 * is where these UI updates run.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_NO_SDCARD:
				downloadProgress.dismiss();
				downloadDialog.dismiss();
				AppContext.ebizDB.deleteApkMgrLog(integrApp.getAppId());
				
	    		new DialogFactory().createAlertDialog(mContext, "提示", 
	    				mContext.getString(R.string.unable_to_install_and_check_sdcard), "确定").show();
	    		break;
	    		
			case DOWNLOAD_REFRESHING:
				/*更新进度*/
				mProgress.setProgress(progress);
				// Shows downloaded size over total size, for example "1.50MB/3.00MB".
				mProgressText.setText(tmpFileSize + "/" + apkFileSize);
				break;
				
			case DOWNLOAD_DONE:
				downloadProgress.dismiss();
				downloadDialog.dismiss();
				/*下载完成, 安装*/
				installApk();
				break;
				
			case DOWNLOAD_NOT_FOUND:
				downloadProgress.dismiss();
				downloadDialog.dismiss();
				AppContext.ebizDB.deleteApkMgrLog(integrApp.getAppId());
				new DialogFactory().createAlertDialog(mContext, "提示", 
						mContext.getString(R.string.remote_file_not_found), "确定").show();
				break;
				
			case DOWNLOAD_UNKNOWN_ERROR:
				downloadProgress.dismiss();
				downloadDialog.dismiss();
				AppContext.ebizDB.deleteApkMgrLog(integrApp.getAppId());
				new DialogFactory().createAlertDialog(mContext, "提示", 
						mContext.getString(R.string.remote_server_unknown_error), "确定").show();
				break;
				
			default: break;	
			}
		}
	};
	
	/* 下载文件的runnuble */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {                
                // 判断SD卡是否挂载
            	long currentMs = System.currentTimeMillis();
                // Both names carry the current millisecond count, in the form
                // app_<millis>_<name>.apk and the same with .tmp.
                String apkName = "app_" 
                		+ currentMs + "_" + apkFileName + APK_SUFFIX;
                String tmpApk = "app_"
                		+ currentMs + "_" + apkFileName + TEMP_SUFFIX;
                
                apkFilePath = "";
                String storageState = Environment.getExternalStorageState();
                // The paths are set only when external storage is mounted; otherwise apkFilePath
                // stays empty and the next check reports DOWNLOAD_NO_SDCARD.
                if(storageState.equals(Environment.MEDIA_MOUNTED)) {
                	savePath = BaseConstants.BaseFolder.APKS_FOLDER;
                	File file = new File(savePath);
                	if (!file.exists()) {
                		file.mkdirs();
                	}
                	apkFilePath = savePath + apkName;
                	tmpFilePath = savePath + tmpApk;
                } 
               
                if(apkFilePath == null || "".equals(apkFilePath)) {
                	mHandler.sendEmptyMessage(DOWNLOAD_NO_SDCARD);
                	return;
                }
                
                /*判断是否已下载，若已下载直接安装 */
                File apkFile = new File(apkFilePath);
                // If the target package file already exists, the download is skipped and the
                // installer is opened directly.
                if (apkFile.exists()) {
                    downloadProgress.dismiss();
            		installApk();
            		return;
                }
                
                File tmpFile = new File(tmpFilePath);
                // The temporary file is opened before the request is made; on 404 or any other
                // status except 200 it is closed and deleted.
                FileOutputStream fos = new FileOutputStream(tmpFile);
               
                URL url = new URL(apkDownloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                /*判断文件是否存在*/
                int responseCode = conn.getResponseCode();
                if(404 == responseCode) {
                	fos.close();
                	tmpFile.delete();
                	mHandler.sendEmptyMessage(DOWNLOAD_NOT_FOUND);
                	return;
                }
                /* http 成功*/
                if (200 == responseCode) {
                    int length = conn.getContentLength(); 
                    InputStream is = conn.getInputStream();
                    
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Size in megabytes to two decimals, for example 3145728 bytes gives "3.00MB".
                    apkFileSize = df.format(length / 1024f / 1024f) + "MB";
                    
                    int count = 0;
                    byte buf[] = new byte[1024];
                    do {   
                        int numread = is.read(buf);
                        count += numread;
                        tmpFileSize = df.format(count / 1024f / 1024f) + "MB";
                        /* 计算进度条位置 */
                        progress = (int) (((float) count / length) * 100);
                        /* 更新进度 */
                        mHandler.sendEmptyMessage(DOWNLOAD_REFRESHING);
                        // A read of zero or less is taken as end of stream; the temporary file is
                        // then renamed to the package name and DOWNLOAD_DONE is sent only if the
                        // rename succeeds.
                        if (numread <= 0) {   
                            /* 下载完成，将文件重名 */
                        	if(tmpFile.renameTo(apkFile)) {
                        		/* 通知安装 */
                                mHandler.sendEmptyMessage(DOWNLOAD_DONE);
                        	}
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!stopFlag);//点击取消就停止下载.
                   
                    fos.close();   
                    is.close(); 
                    
                } else {
                	fos.close();
                	tmpFile.delete();
                	mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
                }
            } catch (MalformedURLException e) {   
                e.printStackTrace();   
                mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
            } catch (IOException e) {   
                e.printStackTrace();   
                mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
            } 
        }   
    };
    
    /* 安装APK内容 */
    private void installApk() {
        File apkfile = new File(apkFilePath);
        
        // Returns without starting anything if the package file is missing.
        if (!apkfile.exists()) {
            return;
        }

        /* 通过Intent安装APK文件 */
        Intent i = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        /* 设置Intent的data和Type属性 */
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), 
        		"application/vnd.android.package-archive");
        /* 跳转 */
        mContext.startActivity(i);
    }
    
}
