/*
 * Shows a fixed list of files, downloads each one with a multi-threaded Downloader, and opens the
 * package installer once the file is complete. A start click runs DownloadTask, which looks up or
 * creates the Downloader for that file and reads its LoadInfo off the main thread, then binds the
 * row's progress bar and starts the download. Progress comes back through mHandler, and on
 * completion the handler clears both maps. The download key is the server URL plus the row's file
 * name text, and start, pause and the handler must all build it the same way.
 */
package com.welvitor.app.download;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.app.download.adapter.DownLoadAdapter;
import com.welvitor.app.download.entity.LoadInfo;
import com.welvitor.app.download.service.Downloader;
import com.welvitor.app.hbgc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadActivityOld extends FragmentActivity  {

    public final static String URL="http://203.0.113.10:7003/MOBILE/Uploads/APP/";
    public final static String SD_PATH="/mnt/sdcard/tmp/"; 
    /**
     * Kept as a String because it travels through the String-typed AsyncTask parameters;
     * doInBackground parses it back to an int.
     */
    public static String threadcount="4";//可根据实际情况调整线程数
    private ListView listView;
    /**
     * Synchronized because doInBackground reads and writes it on a worker thread while the handler
     * and pauseDownload use it on the main thread. There is one entry per file URL, removed when
     * the download finishes.
     */
    private Map<String, Downloader> downloaders= Collections.synchronizedMap(new HashMap<String, Downloader>());
    /**
     * Touched only on the main thread, in onPostExecute and the handler, so a plain map is enough.
     */
    private Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 1 are handled. obj is the URL key and arg1 the byte
            // count added to the bar. A URL with no bound bar is ignored.
            if (msg.what == 1) {
                String url=(String) msg.obj;
                int length=msg.arg1;
                ProgressBar pbar = ProgressBars.get(url);
                if(pbar!=null){
                    LinearLayout ll = (LinearLayout) pbar.getParent().getParent();
                    // 设置进度条按读取的length长度更新
                    pbar.incrementProgressBy(length);
                    
                    //更新文件大小
                    TextView tvFileSize = (TextView) ll.findViewById(R.id.tv_filesize);
                    // After 512000 of 2097152 bytes this shows "500.00K/2.00M".
                    tvFileSize.setText(getFileSize(pbar.getProgress())+"/"+getFileSize(pbar.getMax()));
                    
                    //进度条完成时，进行处理
                    if (pbar.getProgress() == pbar.getMax()) { // 下载完成
                        TextView tvAppFileName = (TextView) ll.findViewById(R.id.tv_app_file_name);
                        // 下载完成后提示信息，并清除资源
                        Toast.makeText(DownLoadActivityOld.this, "[" + tvAppFileName.getText() + "]下载完成！",
                            Toast.LENGTH_SHORT).show();
                        ((ViewGroup) pbar.getParent()).removeView(pbar); //删除进度条布局
                        //清除需要跟新进度条的View对象
                        ProgressBars.remove(url);
                        //清除已经下载完的的对象，删除临时文件
                        downloaders.get(url).delete(url);
                        // Reset and removal come after the delete because each call looks the
                        // downloader up by URL, and removing it first would make the lookup return
                        // null.
                        downloaders.get(url).reset();
                        downloaders.remove(url);
                        
                        Button btnStart = (Button) ll.findViewById(R.id.btn_start);
                        Button btnPause = (Button) ll.findViewById(R.id.btn_pause);
                        TextView TvInstall = (TextView) ll.findViewById(R.id.tv_install);
                        //设置按钮和提示信息的样式
                        btnPause.setVisibility(View.GONE);
                        btnStart.setVisibility(View.GONE);
                        TvInstall.setVisibility(View.VISIBLE);
                        TvInstall.setText("安装中>>>>>>");
                        // The install path is SD_PATH plus the row's file name, the same local
                        // path startDownload gave the downloader.
                        installApk(DownLoadActivityOld.SD_PATH+tvAppFileName.getText());
                        TvInstall.setText("安装完成");
                    }
                }
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_list);
        setTitle(R.string.appupdate);
        createFolder();
        showListView();
    }
    
    private void createFolder() {
        File dirs = new File(SD_PATH);
        if (!dirs.exists() && !dirs.isDirectory()) {
            dirs.mkdir();
        }

    }
    
    //安装apk
	private void installApk(String fileName){
		File apkfile = new File(fileName);
		if (!apkfile.exists()) {    
		    return;    
		}  
		Intent i = new Intent(Intent.ACTION_VIEW);    
		// NEW_TASK starts the installer in its own task, and the file URI with the package-archive
		// type routes it to the package installer. A missing file returns without launching
		// anything.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(android.content.Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://"+apkfile.toString()),"application/vnd.android.package-archive");
		startActivity(i);
	}
	
    private void showListView(){
        List <Map<String, String>> data = new ArrayList<Map<String, String>>();
        int i=0;
		listView = (ListView) findViewById(R.id.download_list);
		
		// The list comes from fixed arrays, so appName and versionName must keep the same length
		// because both are indexed by i.
		String[] appName = {"FaultCallCenter.apk","haozip_v3.1_hj.exe","haozip_v2.8_x64_tiny.exe",
			"haozip_v2.8_tiny.exe","PLSQLDeveloper.zip"};
		String[] versionName={"1.0.0","1.0.0","1.0.0","1.0.0","1.0.0"};
		for(i=0;i<appName.length;i++){
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", appName[i]);
            map.put("version", versionName[i]);
            data.add(map);
		}
        DownLoadAdapter adapter = new DownLoadAdapter(this, data);
		listView.setAdapter(adapter);
		
	}

	public void  startDownload(View v){
		// The clicked button's parent is the row holding the file name, from which both the remote
		// URL and the local path are built. For "PLSQLDeveloper.zip" the local path is SD_PATH
		// followed by that name.
		LinearLayout ll=(LinearLayout)v.getParent();
		final String apkName=((TextView) ll.findViewById(R.id.tv_app_file_name)).getText().toString();
		final String urlstr=URL+apkName;
		String localfile = SD_PATH+apkName;
		
		DownloadTask downloadTask= new DownloadTask(v);
		downloadTask.execute(urlstr,localfile,threadcount,apkName);
	}
	

	class DownloadTask extends AsyncTask<String, Integer, LoadInfo>{
        Downloader downloader=null;
		View v=null;
        String urlstr=null;
		public DownloadTask(View v){
		    this.v=v;
		}
		
        @Override
        protected void onPreExecute() {
            // This runs on the main thread before the background work, so the pause button appears
            // even when doInBackground then finds the file already downloading.
            Button btnStart = (Button) ((View)v.getParent()).findViewById(R.id.btn_start);
            Button btnPause = (Button) ((View)v.getParent()).findViewById(R.id.btn_pause);
            btnStart.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
        }
		@Override
		protected LoadInfo doInBackground(String... params) {
			urlstr= params[0];
			String localfile=params[1];
			int threadcount=Integer.parseInt(params[2]);
			String apkName=params[3];
			// Reusing the stored Downloader for the same URL lets a paused download resume instead
			// of starting over.
			downloader = downloaders.get(urlstr);
			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, threadcount, apkName, DownLoadActivityOld.this, mHandler);
	            downloaders.put(urlstr, downloader);
	        }
	        // Returning null makes onPostExecute skip, so a second click cannot start a running
	        // file twice.
	        if (downloader.isdownloading()){
                return null;
	        }
	        return downloader.getDownloaderInfos();
		}
		@Override
        protected void onPostExecute(LoadInfo loadInfo) {
			if(loadInfo!=null){
			    // The bar is registered in ProgressBars before download starts, so the first
			    // progress message finds it.
			    showProgress(loadInfo,urlstr,v);
			    downloader.download();
			}
			
		}
    }
    
    /**
     * Sizes above zero and below 1048576 bytes show in K with two decimals, and all others,
     * including zero, show in M. So 1536 gives "1.50K" and 0 gives "0.00M".
     */
    public String getFileSize(int size){
    	String fileSize ;
    	if(size>0&&size<1024*1024){
        	fileSize =String.format("%.2f", (double)size/(double)1024) + "K";
    	}else{
        	fileSize =String.format("%.2f", (double)size/(double)(1024*1024)) + "M";
    	}
    	return fileSize;
    	
    }
    
    public void showProgress(LoadInfo loadInfo,String url,View view) { 
        // A bar already bound to the URL, as on a resume, is left untouched. Only the first
        // binding sets its maximum to the file size and its progress to the bytes already done.
        ProgressBar pbar = ProgressBars.get(url);  
        if (pbar == null) {  
        	LinearLayout ll = (LinearLayout) view.getParent().getParent();
            pbar = (ProgressBar) ll.findViewById(R.id.progress_horizontal);
            pbar.setMax(loadInfo.getFileSize());  
            pbar.setProgress(loadInfo.getComplete());  
            ProgressBars.put(url, pbar);  
        }  
    }

    public void pauseDownload(View v) {
        LinearLayout ll=(LinearLayout)v.getParent();
        TextView TvResouceName= (TextView) ll.findViewById(R.id.tv_app_file_name);
        String resourceName=TvResouceName.getText().toString();
        final String urlstr=URL+resourceName;
        // No entry means the file was never started here or has finished and been removed, so
        // there is nothing to pause.
        Downloader downloader = downloaders.get(urlstr);
        if (downloader == null) {
            return;
        }
        downloader.pause();
        Button btnStart = (Button) ((View)v.getParent()).findViewById(R.id.btn_start);
        Button btnPause = (Button) ((View)v.getParent()).findViewById(R.id.btn_pause);
        btnPause.setVisibility(View.GONE);
        btnStart.setText("继续");
        btnStart.setVisibility(View.VISIBLE);
    }
	
}
