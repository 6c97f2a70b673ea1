/*
 * Shows four alarm details passed in by the caller (value, port, IP and time) in text views, with
 * no network access. onCreate reads the string extras and initControls writes them into the layout
 * and wires a dismiss image. The screen closes from that image or from a touch outside its window.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.hbgc.R;

import java.util.Map;

import org.json.JSONObject;


public class FindAlarmInfoActivity extends Activity {
    private static final String TAG = FindAlarmInfoActivity.class.getSimpleName();
	
	private int LOAD_RECOVER_REASON = 1;

	private static final String mTitleName = "";
    private EditText mRecoverReason;
	private static final String STAFF_TYPE = "STA";
	private static final String ORG_TYPE = "ORG";
	private static final String JOB_TYPE = "JOB";
    private Button mConfirmBtn;
    private Button mChooseCooperatorBtn;
    private Long cooperatorStaffId;
    
	private AjaxCallback<JSONObject> workOrderViewDataCallback;
	private AjaxCallback<JSONObject> replyOrderCallback;
	
	
	private String mType;
	private String orderId;
	
	
	private Resources res;
	private Session session;
	private String value;
	private String port;
	private String ip ;
	private String time;
	private String bokTime;
	private Map<String, String > mMaintainStaffMap;
    private Dialog mPgDialog;

    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_find_alarm_info);
        // A touch outside the activity's window bounds finishes it, the same as the dismiss image.
        setFinishOnTouchOutside(true);
        res = getResources();
        getIntent().getExtras();
        // Any extra that is missing comes back as null, and TextView then shows empty text for
        // that field.
        value = getIntent().getStringExtra("value");
        port = getIntent().getStringExtra("port");
        ip = getIntent().getStringExtra("ip");
        time = getIntent().getStringExtra("time");
        initControls();
    }
    
    /**
     * Must run after setContentView, since every view here is looked up from that layout.
     */
    public void initControls() {
    	TextView value_tv = (TextView)findViewById(R.id.value_tv);
    	TextView port_tv =(TextView)findViewById(R.id.port_tv);
    	TextView ip_tv =(TextView)findViewById(R.id.ip_tv);
    	TextView time_tv =(TextView)findViewById(R.id.time_tv);
    	ImageView dismissBtn = (ImageView)findViewById(R.id.dismissBtn);
    	value_tv.setText(value);
    	port_tv.setText(port);
    	ip_tv.setText(ip);
    	time_tv.setText(time);
    	dismissBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindAlarmInfoActivity.this.finish();
			}
		});
	}
}
