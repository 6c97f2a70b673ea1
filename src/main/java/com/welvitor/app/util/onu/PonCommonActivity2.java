/*
 * Brings up an ONU through ONUHelper, then lets the user set a LOID and create a PPPoE WAN
 * connection on it. Power-on and init run in a background task when the activity is created, and
 * that task stores the IConfigure that the LOID and WAN actions later use. Each background step
 * reports status text through sendMessage, which posts to myHandler, and the handler writes the
 * text into tvinfo. Pressing back runs a second task that tears the ONU down before the activity
 * finishes.
 */
package com.welvitor.app.util.onu;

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

import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.welvitor.app.hbgc.R;

import java.io.IOException;

public class PonCommonActivity2 extends BaseActivity {
    /**
     * The runtime class name serves as the log tag.
     */
    String TAG = getClass().toString();
    ONUHelper mONUHelper;
    protected IConfigure mConfigure;
    AsyncTask<Void, Void, Void> destroyAsyncTask;
    /**
     * The PON type passed to ONUHelper.init; the default is GPON.
     */
    OnuConst.PonType mOnuType = OnuConst.PonType.GPON;
    private EditText etLoid;
    private TextView tvinfo;

    /**
     * The handler binds to the looper of the thread that builds the activity, so background tasks
     * can change tvinfo through it; every message's obj must be a String or the cast fails.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            String ts = (String) msg.obj;
            tvinfo.setText(ts);
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while the activity is shown, which covers the slow power-on and
        // init.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_common);
        // initView must run before the startup task so tvinfo is set before any status message
        // arrives.
        initView();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog("ONU正在启动，请稍候...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                mONUHelper = ONUHelper.getInstance(PonCommonActivity2.this);
                // The power-on result is only reported when it is true; init still runs if it is
                // false.
                boolean bpoweron = mONUHelper.powerOn();
                if (bpoweron) {
                    sendMessage("加电成功");
                }
                OnuConst.ErrorNO errorno = mONUHelper.init(mOnuType);
                Log.e(TAG, "run: " + errorno.toString());
                // On a failed init the helper is released in the order channel, helper, power, and
                // the activity finishes; mConfigure is then never assigned.
                if (errorno != OnuConst.ErrorNO.SUCCESS) {
                    mONUHelper.destroyChannel();
                    mONUHelper.destroy();
                    mONUHelper.powerOff();
                    sendMessage("初始化失败");
                    finish();
                    return null;
                } else {
                    sendMessage("初始化成功");
                }
                // mConfigure is assigned only here, after a successful init, and both submit and
                // createWan call through it.
                mConfigure = mONUHelper.getConfigure();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                hideProgressDialog();
            }
        }.execute();
    }

    /**
     * The View argument lets this act as a click callback; the work is done in submit.
     */
    public void setLoid(View view) {
        submit();
    }

    @Override
    public void onBackPressed() {
        // destroyAsyncTask is non-null while a teardown is running, so extra back presses are
        // ignored until onPostExecute clears it.
        if (destroyAsyncTask == null) {
            destroyAsyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    showProgressDialog("ONU正在关闭，请稍候...");
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // mONUHelper can still be null if back is pressed before the startup task has
                    // assigned it.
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
                    destroyAsyncTask = null;
                    // The activity finishes only after teardown completes, and the default back
                    // handling is never invoked.
                    finish();
                }
            };
            destroyAsyncTask.execute();
        }
    }

    private void initView() {
        etLoid = (EditText) findViewById(R.id.etLoid);
        tvinfo = (TextView) findViewById(R.id.tvcommoninfo);
    }

    /**
     * The LOID is trimmed and then checked. For example, an empty or 33-character value only shows
     * a toast, and nothing is sent to the ONU.
     */
    private void submit() {
        // validate
        String etLoidString = etLoid.getText().toString().trim();
        if (TextUtils.isEmpty(etLoidString)) {
            Toast.makeText(this, "Loid不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (etLoidString.length() > 32) {
            Toast.makeText(this, "Loid超长", Toast.LENGTH_SHORT).show();
            return;
        }
        final LoidAuthInfo loidauthinfo = new LoidAuthInfo();
        loidauthinfo.setLoid(etLoidString);
        // The auth info always carries an empty password alongside the entered LOID.
        loidauthinfo.setPassword("");
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog("loid设置，请稍候...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // IOException and InterruptedException are logged and shown on the screen as
                    // a failure.
                    boolean bloid = mConfigure.setLoidAuthInfo(loidauthinfo);
                    if (bloid) {
                        sendMessage("设置loid成功");
                    } else {
                        sendMessage("设置loid失败");
                    }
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
        }.execute();
    }

    /**
     * The WAN settings are fixed rather than read from the screen: PPPoE user and password, VLAN
     * 41, multicast VLAN 1, tagged VLAN mode and internet service.
     */
    public void createWan(View view) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog("创建wan连接，请稍候...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                final Wan wan = new Wan();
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
                    // Each known result code maps to its own status text; any other code shows
                    // nothing but is still logged below.
                    switch (errorno) {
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
                        default:
                            break;
                    }
                    Log.e(TAG, "run: " + errorno.toString());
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
        }.execute();
    }

    /**
     * 向消息队列发送数据
     *
     * @param msg
     */
    void sendMessage(String msg) {
        // Each call builds a fresh Message carrying only the text, and the handler delivers the
        // messages in the order they were sent.
        Message uiMessage = new Message();
        uiMessage.obj = msg;
        myHandler.sendMessage(uiMessage);
    }
}
