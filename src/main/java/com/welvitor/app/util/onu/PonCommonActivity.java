/*
 * Drives an ONU through ONUHelper. On create, a background task powers the unit on and initializes
 * it as GPON, which yields the IConfigure used later. Button handlers then set a LOID or create a
 * fixed PPPoE WAN through that IConfigure. Each operation runs in an AsyncTask that shows the
 * inherited progress dialog first and hides it afterwards. Status text reaches tvInfo by posting
 * to myHandler on the main thread. A back press tears the unit down on another task and finishes
 * only once that task completes.
 */
package com.welvitor.app.util.onu;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.welvitor.app.hbgc.R;

import java.io.IOException;

public class PonCommonActivity extends BaseActivity {
    /**
     * getClass().toString() gives the "class " prefix plus the full class name, so that is the log
     * tag.
     */
    String TAG = getClass().toString();
    /**
     * Non-null while a shutdown is running, which keeps repeated back presses from starting a
     * second teardown.
     */
    AsyncTask<Void, Void, Void> destroyAsyncTask ;
    private EditText etLoid;
    private TextView tvInfo;
    ONUHelper mONUHelper ;
    protected IConfigure mConfigure;
    /**
     * Power-on type passed to init in onCreate.
     */
    OnuConst.PonType mOnuType = OnuConst.PonType.GPON;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message in this class comes from sendMessage, so obj is always the String to
            // show.
            String ts = (String) msg.obj;
            tvInfo.setText(ts);

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible, through the long ONU start and stop.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On an unsupported platform no layout is set and no ONU work starts, so mONUHelper stays
        // null and back-press teardown skips the device calls.
        if (!ApiInfo.isPlatformCompatible())
        {
            Log.w(TAG, "不是信通产品");
        }else
        {
        setContentView(R.layout.activity_common);
        initView();
        AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog("ONU正在启动，请稍候...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                // getInstance, powerOn and init all run in doInBackground, off the main thread.
                mONUHelper = ONUHelper.getInstance(PonCommonActivity.this);
                boolean isPowerOn = mONUHelper.powerOn();
                // A failed power-on only leaves out the success message; init is still tried.
                if (isPowerOn) {
                    sendMessage("加电成功");

                    Log.e(TAG, "加电成功");
                }
                OnuConst.ErrorNO errorNO = mONUHelper.init(mOnuType);
                Log.e(TAG, "run: " + errorNO.toString());
                if (errorNO == OnuConst.ErrorNO.SUCCESS) {
                    sendMessage("初始化成功");
                    // mConfigure is set only here, so setLoid and createWan depend on init having
                    // succeeded.
                    mConfigure = mONUHelper.getConfigure();
                    Log.e(TAG, "初始化成功");
                } else {
                    sendMessage("初始化失败");
                    Log.e(TAG, "初始化失败");
                    // Teardown runs in the same order as in onBackPressed: channel, helper, then
                    // power.
                    mONUHelper.destroyChannel();
                    mONUHelper.destroy();
                    mONUHelper.powerOff();
                    PonCommonActivity.this.finish();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                hideProgressDialog();
            }
        };
        task.execute();
        }
    }

    /**
     * 绑定 上报loid
     */
    public void setLoid(View v){
        // Only delegates; input checks and the device call happen in submit.
        submit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity closes only in onPostExecute, after
        // the device is shut down.
        if (destroyAsyncTask == null)
        {
            destroyAsyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    showProgressDialog("ONU正在关闭，请稍候...");
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Null when the platform check failed in onCreate.
                    if (mONUHelper != null) {
                        mONUHelper.destroyChannel();
                        mONUHelper.destroy();
                        mONUHelper.powerOff();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    hideProgressDialog();
                    // Cleared before finish so the guard in onBackPressed reflects that no
                    // teardown is running.
                    destroyAsyncTask = null;
                    PonCommonActivity.this.finish();
                }
            };
            destroyAsyncTask.execute();
        }
    }

    private void initView() {
        etLoid = (EditText) findViewById(R.id.etLoid);
        tvInfo = (TextView) findViewById(R.id.tvcommoninfo);
    }

    private void submit() {
        // The trimmed text must be non-empty and at most 32 characters: 32 is accepted and 33 is
        // rejected with a toast.
        final String etLoidString = etLoid.getText().toString().trim();

        if (TextUtils.isEmpty(etLoidString)) {
            Toast.makeText(this, "Loid不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etLoidString.length() > 32) {
            Toast.makeText(this, "Loid超长", Toast.LENGTH_SHORT).show();
            return;
        }

        final LoidAuthInfo loidauthinfo = new LoidAuthInfo();
        loidauthinfo.setLoid(etLoidString);
        loidauthinfo.setPassword("");

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog("loid设置，请稍候...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // IO and interrupt failures are printed and reported on screen as a failed
                    // LOID setting.
                    boolean bloid = mConfigure.setLoidAuthInfo(loidauthinfo);
                    // A false return and either caught exception all report the same failure text.
                    if (bloid) sendMessage("设置loid成功");
                    else sendMessage("设置loid失败");
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMessage("设置loid失败");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    sendMessage("设置loid失败");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                hideProgressDialog();
            }
        };
        task.execute();
    }

    public void createWan(View v) {
        AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog("创建wan连接，请稍候...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Every call sends the same WAN: PPPoE, tagged VLAN 41, multicast VLAN 1, Internet
                // service.
                Wan wan = new Wan();
                Wan.PPPoE pppoe = new Wan.PPPoE();
                pppoe.setUser("test");
                pppoe.setPassword("123456");
                wan.setPppoe(pppoe);
                wan.setVlanID(41);
                wan.setMulticastVlanID(1);
                wan.setNetModel(Wan.NetModel.PPPOE);
                wan.setVlanModel(Wan.VlanModel.TAG);
                wan.setServiceModel(Wan.ServiceModel.INTERNET);
                try {
                    Wan.ErrorNO errorno = mConfigure.createWan(wan);
                    // Error codes not listed in this switch show nothing on screen but are still
                    // logged below.
                    switch (errorno)
                    {
                        case SUCCESS:
                            sendMessage("创建wan连接成功");
                            break;
                        case FAIL:
                            sendMessage("创建wan连接失败");
                            break;
                        case FAIL_SERVICE_MODE_ALREADY_EXISTED:
                            sendMessage("wan连接已经存在");
                            break;
                        case FAIL_MORE_THAN_THE_MAXIMUM_LIMIT:
                            sendMessage("超出onu允许的创建最大wan连接的数目,最多4个");
                            break;
                    }
                    Log.e(TAG, "run: "+errorno.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMessage("创建wan连接失败");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    sendMessage("创建wan连接失败");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                hideProgressDialog();
            }
        };
        task.execute();
    }

    void sendMessage(String msg){
        // Only obj is set; the handler shows it as text whatever the what value is.
        Message uiMessage = new Message();
        uiMessage.obj = msg;
        myHandler.sendMessage(uiMessage);
    }
}
