/*
 * Runs ONU zero-configuration from an activity. onCreate powers on and initializes the ONU in a
 * background task, then calls zeroConfig. zeroConfig pushes LOID and area parameters, checks the
 * optical power, waits for the PDA's own data and Wi-Fi to go off, and requires five good
 * LOID-auth samples and five good TR069 WAN samples. It then registers and polls progress through
 * parseOnuRegStatusCanGoOn. Each step sends text through sendMessage to myHandler, which shows it
 * in tvinfo. A SUCCESS progress sets isConfigOk, so the handler polls the internet PPPoE WAN and
 * then opens GCReplyActivity.
 */
package com.welvitor.app.util.onu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.OnuConst.SimulationMode;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_PROCESS;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo.AreaCode;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo.Operator;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.Wan.NetModel;
import com.ralvivan.support.openapi.onu.bean.Wan.ServiceModel;
import com.ralvivan.support.openapi.onu.bean.Wan.WanState;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.GCReplyActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.NetWorkUtil;
import com.welvitor.app.util.SpUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * ONU零配置流程
 * 
 * 加电初始化，下发Loid认证参数，检测loid认证状态和TR069 wan连接状态，
 * 注册并等待零配置完成，联网成功后进入回单界面
 */
public class ZeroConfigActivity extends BaseActivity {

	/**
	 * Built from the runtime class name; used as the log tag by every Log call except the
	 * parameter log in onCreate.
	 */
	String TAG = this.getClass().getName().toString();

	/**
	 * Stays null if ONUHelper.getInstance throws in onCreate, which is why onBackPressed checks it
	 * before tearing down.
	 */
	ONUHelper mONUHelper;
	/* PON类型 */
	OnuConst.PonType mOnuType = OnuConst.PonType.GPON;
	/**
	 * 处理零配置结果的显示
	 */
	private TextView tvinfo;
	/**
	 * Loaded from SpUtil under "dataMap2". zeroConfig reads "Loid" and createWan reads "AccNbr",
	 * and the whole map is handed to the reply screen.
	 */
	private Map<String, String> dataMap;

	/**
	 * Non-null only while a shutdown is running, so repeated back presses start one shutdown at a
	 * time; it is reset when that task finishes.
	 */
	AsyncTask<Void, Void, Void> destroyAsyncTask;

	// ONU配置接口
	protected IConfigure mConfigure;
	/**
	 * Written on a background thread by parseOnuRegStatusCanGoOn and read and cleared on the
	 * handler's thread.
	 */
	private Boolean isConfigOk = false;

	/**
	 * Holds only the most recently created progress dialog; each task overwrites it, and
	 * hideProgressDialog dismisses whichever dialog it points to at that moment.
	 */
	private Dialog mPgDialog = null;
	/**
	 * Set to true only by getPPPoEState, when the first PPPoE WAN it finds reports Connected.
	 */
	private Boolean isPPPoEOk = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so background tasks update tvinfo only by posting text here.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message comes from sendMessage, so obj is always a String.
			String ts = (String) msg.obj;
			tvinfo.setText(ts);

			// isConfigOk is set only in parseOnuRegStatusCanGoOn when the process reaches SUCCESS,
			// before that call posts its message. The first message handled after that clears it and
			// starts this poll once, off the main thread: every 5 s for up to 5 minutes, until a check
			// sees Connected.
			if (isConfigOk) {
				isConfigOk = false;
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						long timeStart = System.currentTimeMillis();
						// 5 * 60 * 1000 = 300000 ms; with a 5 s sleep between checks this gives at
						// most about 60 WAN reads.
						long timeOut = 5 * 60 * 1000;
						boolean isSW = false; // 是否是可上网状态
						while (true) {
							if (System.currentTimeMillis() - timeStart > timeOut) {
								break;
							}

							// Missing WANs, read errors and states other than Connected all come
							// back as non-Connected values, so they just lead to another wait.
							Wan.WanState wanState = getInternetRoteWanState(mConfigure);
							switch (wanState) {
							case Connected: // 已连接
								isSW = true;
								break;
							default:
								break;
							}
							if (isSW) {
								break;
							}
							SystemClock.sleep(5 * 1000);
						}
						return isSW;
					}

					@Override
					protected void onPostExecute(Boolean isSW) {
						// 回单(补单)
						if (isSW) {
							Log.e(TAG, "联网成功，开始回单");
							// 开始回单界面
							Bundle bundle = new Bundle();
							// The cast assumes the map returned by SpUtil.getMap is Serializable;
							// the reply screen receives it under the same "dataMap" key.
							bundle.putSerializable("dataMap", (Serializable) dataMap);
							Intent intent = new Intent(ZeroConfigActivity.this,
									GCReplyActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							// Finishing here removes the registration screen, so going back from
							// the reply screen does not return to it.
							ZeroConfigActivity.this.finish();
						} else {
							AlertDialog.Builder bulider = new AlertDialog.Builder(
									ZeroConfigActivity.this);
							bulider.setTitle("系统提示");
							bulider.setMessage("获取网络失败，请检查线路后重试!");
							bulider.setPositiveButton("返回",
									new AlertDialog.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											ZeroConfigActivity.this.finish();
										}
									});
							bulider.show();
						}
					}
				}.execute();
			}

			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on through the long waits: up to 10 minutes of registration polling
		// plus up to 5 minutes of WAN polling.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕长亮
		setContentView(R.layout.onu_zero_config);

		this
				.showSupportActionBar("ONU注册",
						true, false);

		tvinfo = (TextView) findViewById(R.id.tvzeroinfo);

		// 读取参数
		dataMap = SpUtil.getMap(ZeroConfigActivity.this, "dataMap2");
		// Logs -1 when no map was stored under "dataMap2".
		Log.e("ZeroConfigActivity", "传递参数:"
				+ (dataMap != null ? dataMap.size() : -1));

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				mPgDialog = createPgDialog("ONU正在启动，请稍候...");
				mPgDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Outside the supported PDA platform getInstance throws. The task then
					// returns, but onPostExecute still calls zeroConfig; with mConfigure null,
					// checkBootState catches the exception and returns null, so zeroConfig stops
					// after logging.
					mONUHelper = ONUHelper.getInstance(ZeroConfigActivity.this);
				} catch (RuntimeException e) {
					sendMessage("检查到非信通PDA平台运行");
					return null;
				}
				// The power-on result is only reported; init runs whether or not power-on
				// succeeded.
				boolean bpoweron = mONUHelper.powerOn();

				if (bpoweron) {
					sendMessage("加电成功");
					Log.e(TAG, "Z加电成功");
				}
				OnuConst.ErrorNO errorno = mONUHelper.init(mOnuType);
				Log.e(TAG, "run: " + errorno.toString());
				// mConfigure is assigned only on SUCCESS; every later ONU call in the activity
				// goes through it.
				if (errorno == OnuConst.ErrorNO.SUCCESS) {
					sendMessage("初始化成功");
					mConfigure = mONUHelper.getConfigure();
					Log.e(TAG, "Z初始化成功");
				} else {
					sendMessage("初始化不成功");
					// Teardown runs in the same order as in onBackPressed: channel, helper, then
					// power.
					mONUHelper.destroyChannel();
					mONUHelper.destroy();
					mONUHelper.powerOff();
					// onPostExecute still runs after this, so zeroConfig starts with mConfigure
					// unset and stops at the boot-state check.
					finish();
					Log.e(TAG, "Z初始化失败");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				hideProgressDialog();
				// zeroConfig starts only after init has finished, so mConfigure is already set or
				// the failure has already been handled.
				zeroConfig();
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		if (destroyAsyncTask == null) {
			destroyAsyncTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					mPgDialog = createPgDialog("ONU正在关闭，请稍候...");
					mPgDialog.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					// Null when getInstance failed, in which case there is nothing to shut down
					// and the activity just finishes.
					if (null != mONUHelper) {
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
					finish();
				}
			};
			destroyAsyncTask.execute();
		}
	}

	/**
	 * Reports the state of the first WAN with PPPoE net model, whatever its service model; it
	 * stays DisConnected when there is no such WAN or the read fails.
	 */
	public void getPPPoEState() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				List<Wan> wan;
				WanState wanstate = WanState.DisConnected;
				try {
					wan = mConfigure.getWans();
					if (wan != null) {
						for (Wan w : wan) {
							if (w.getNetModel() == NetModel.PPPOE) {
								wanstate = w.getWanState();
								Log.e(TAG, "doInBackground: "
										+ wanstate.toString());
								break;
							}
						}

					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// States other than the three listed leave the text empty, so an empty message is
				// shown.
				String stateStr = "";
				switch (wanstate) {
				case Connected:
					stateStr = "已连接";
					isPPPoEOk = true;
					break;
				case DisConnected:
					stateStr = "链接已断开";
					break;
				case Disconneting:
					stateStr = "连接中";
					break;
				default:
					break;
				}
				sendMessage(stateStr);
				Log.e(TAG, "getPPPoEState-->" + stateStr);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				hideProgressDialog();
			}
		}.execute();
	}

	public void changeLanMode(View view) {
		Button button = (Button) view;
		SimulationMode mode;

		// The mode is always INTERNET here; the button argument only receives a cast.
		mode = SimulationMode.INTERNET;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// This task never creates a dialog, so this dismisses whatever dialog mPgDialog
				// last held, if it is still showing.
				hideProgressDialog();
			}

			@Override
			protected Void doInBackground(Void... params) {
				boolean bret;
				try {
					bret = mConfigure.setSimulationMode(mode);
					if (bret) {
						sendMessage("设置成功");
					} else {
						sendMessage("设置失败");
					}
				} catch (IOException e) {
					e.printStackTrace();
					sendMessage("设置失败");
				} catch (InterruptedException e) {
					e.printStackTrace();
					sendMessage("设置失败");
				}

				return null;
			}
		}.execute();

	}

	/**
	 * 零配置检测
	 */
	public void zeroConfig() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				mPgDialog = createPgDialog("正在零配置，请稍候...");
				mPgDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// mConfigure is replaced by the instance returned from the boot check, which is
				// null if the check threw, and that ends the flow.
				mConfigure = checkBootState(mConfigure);
				if (null == mConfigure) {
					Log.e(TAG, "doInBackground: ONU状态异常");
					return null;
				}

				LoidAuthInfo loidAuthInfo = new LoidAuthInfo();
				Log.e(TAG, "零配置Loid:" + dataMap.get("Loid"));
				loidAuthInfo.setLoid(dataMap.get("Loid"));
				// The LOID is sent with an empty password; the same object is reused for register
				// later.
				loidAuthInfo.setPassword("");

				AreaCodeInfo areaCodeInfo = new AreaCodeInfo();
				// The area and operator are fixed values, not taken from dataMap.
				areaCodeInfo.setAreaCode(AreaCode.HeBei);
				areaCodeInfo.setOperator(Operator.CTCC);
				try {
					Boolean bConfig = mConfigure.prepareRegisterConfig(
							loidAuthInfo, areaCodeInfo);
					// A failed push is only reported; the flow carries on to the optical power
					// check.
					if (bConfig) {
						sendMessage("零配置下发参数成功");
					} else {
						sendMessage("零配置下发参数失败");
					}

					boolean isOP = true;
					OpticalPower mOP = mConfigure.getOpticalPower();
					// An "NA" reading in either the receive or the transmit power is treated as no
					// fiber attached, and the flow ends after the prompt.
					if (mOP.getRxPower().contains("NA")
							|| mOP.getTxPower().contains("NA")) {
						Log.e(TAG, "acs 判断是否有接光纤 return");
						isOP = false;
					}

					if (!isOP) {
						sendMessage("请接入光纤");
						Log.e(TAG, "请接入光纤");
					} else {
						long timeStart = System.currentTimeMillis();
						long timeOut = 60 * 1000;
						// 等待关闭数据和WIFI网络
						int i = 0;
						while (true) {
							if (System.currentTimeMillis() - timeStart > timeOut) {
								break;
							}
							int apnType = NetWorkUtil
									.getAPNType(ZeroConfigActivity.this);
							// The loop ends as soon as the PDA reports no network; otherwise it
							// prompts again every 6 s until the 60 s window has passed.
							if (apnType == NetWorkUtil.NO_NETWORK) {
								break;
							}
							sendMessage("请在60秒内关闭PDA设备的数据和WIFI网络..");
							Log.e(TAG, "请在60秒内关闭PDA设备的数据和WIFI网络..");
							i++;
							Log.e(TAG, "....." + i);
							SystemClock.sleep(6 * 1000);
						}

						// i counts the prompts shown. Exactly 10 prompts is treated as the network
						// never going off. For example, turning the network off after two prompts
						// leaves i = 2, and the LOID wait goes ahead.
						if (i != 10) {
							// 等待loid认证状态
							long TimeStart = System.currentTimeMillis();
							long TimeOut = 20 * 1000;
							// The counter is never reset, so any 5 SUCCESS samples within 20 s are
							// enough; they do not need to be consecutive. For example, S, F, S, S,
							// F, S, S passes on the seventh read.
							int iSuccess = 0;
							while (true) {
								if (System.currentTimeMillis() - TimeStart > TimeOut) {
									break;
								}
								LoidAuthStatus mloidAuthStatus = mConfigure
										.getLoidAuthStatus();
								sendMessage("零配置-检测loid认证状态:"
										+ mloidAuthStatus.getAuthStatus()
												.toString());
								if (mloidAuthStatus.getAuthStatus() == LoidAuthStatus.AuthStatus.SUCCESS) {
									iSuccess++;
								}
								if (iSuccess >= 5) {
									break;
								}
								SystemClock.sleep(1 * 1000);
							}

							if (iSuccess < 5) {
								sendMessage("零配置-loid认证状态失败");
								Log.e(TAG, "loid认证状态失败");
								return null;
							}

							// 等待TR069连接状态
							TimeStart = System.currentTimeMillis();
							// Uses the same 5-sample rule over 40 s, applied to the first WAN
							// whose service model is TR069. A missing WAN or a null list counts as
							// DisConnected for that sample.
							TimeOut = 40 * 1000;
							iSuccess = 0;
							while (true) {
								if (System.currentTimeMillis() - TimeStart > TimeOut) {
									break;
								}
								List<Wan> wan;
								WanState wanstate = WanState.DisConnected;
								wan = mConfigure.getWans();
								if (wan != null) {
									for (Wan w : wan) {
										if (w.getServiceModel() == ServiceModel.TR069) {
											wanstate = w.getWanState();
											break;
										}
									}

								}
								sendMessage("零配置-检测TR069 wan连接状态:"
										+ wanstate.toString());

								if (wanstate == WanState.Connected) {
									iSuccess++;
								}
								if (iSuccess >= 5) {
									break;
								}
								SystemClock.sleep(1 * 1000);
							}
							if (iSuccess < 5) {
								sendMessage("零配置-TR069 wan未连接");
								Log.e(TAG, "TR069 wan未连接");
								return null;
							}

							// 通知零配置下发业务
							boolean register = mConfigure.register(loidAuthInfo);
							if (!register) {
								sendMessage("零配置-启动失败");
								Log.e(TAG, "零配置失败");
								return null;
							}
							// 获取零配置状态
							long registerTimeStart = System.currentTimeMillis();
							// The 10 minutes are counted from before the initial 30 s sleep. Each
							// pass also sleeps 30 s before reading, so the first status read comes
							// about 60 s after register and then every 30 s.
							long registerTimeOut = 10 * 60 * 1000;
							SystemClock.sleep(30 * 1000);
							while (true) {
								if (System.currentTimeMillis() - registerTimeStart > registerTimeOut) {
									break;
								}
								SystemClock.sleep(30 * 1000);
								RegisterProcess registerStatus = getRegisterProcess(mConfigure);
								// A null result means getRegisterProcess caught an error; polling
								// stops.
								if (null == registerStatus) {
									sendMessage("下发状态检查异常");
									break;
								}

								// A SUCCESS progress paired with a terminal state such as
								// REGISTER_OK sets isConfigOk and returns false, so the loop ends
								// here and the handler takes over with the WAN poll.
								if (!parseOnuRegStatusCanGoOn(registerStatus)) {// 无需继续等待
									break;
								}

							}
						} else {
							sendMessage("60秒内未关闭设备的数据和WIFI网络，请退出重试！");
						}

					}
				} catch (IOException e) {
					e.printStackTrace(); 
					sendMessage("零配置-启动失败");
				} catch (InterruptedException e) {
					e.printStackTrace();
					sendMessage("零配置-启动失败");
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
	 * 创建业务Wan连接
	 */
	public void createWan() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				mPgDialog = createPgDialog("创建wan连接，请稍候...");
				mPgDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {

				// Builds a tagged-VLAN PPPoE internet WAN on VLAN 41 with multicast VLAN 1. The
				// user name comes from dataMap "AccNbr" and the password is fixed.
				Wan wan = new Wan();
				Wan.PPPoE pppoe = new Wan.PPPoE();
				pppoe.setUser(dataMap.get("AccNbr"));
				pppoe.setPassword("1234");
				wan.setPppoe(pppoe);
				wan.setVlanID(41);
				wan.setMulticastVlanID(1);
				wan.setNetModel(Wan.NetModel.PPPOE);
				wan.setVlanModel(Wan.VlanModel.TAG);
				wan.setServiceModel(Wan.ServiceModel.INTERNET);

				try {
					Wan.ErrorNO errorno = mConfigure.createWan(wan);
					switch (errorno) {
					case SUCCESS:
						sendMessage("创建wan连接成功");
						break;
					case FAIL_MORE_THAN_THE_MAXIMUM_LIMIT:
						// The message text puts the ONU's limit at 4 WAN connections.
						sendMessage("超出onu允许的创建最大wan连接的数目,最多4个");
						break;
					case FAIL:
						sendMessage("创建wan连接失败");
						break;
					case FAIL_SERVICE_MODE_ALREADY_EXISTED:
						sendMessage("wan连接已经存在");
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
	 * A display-only mapping of progress and state: it sends one "progress---state" line and
	 * returns nothing. Any value it does not list maps to an empty string.
	 */
	private void parseOnuRegStatus(RegisterProcess mRegProcess) {
		if (null != mRegProcess) {
			REGISTER_PROCESS process = mRegProcess.getRegisterProcess();
			String RegProcess = "";
			switch (process) {
			case START:
				RegProcess = "开始";
				break;
			case REGISTER_OLT:
				RegProcess = "OLT注册";
				break;
			case DOWN_MANAGER_CHANNEL:
				RegProcess = "获取管理通道";
				break;
			case REGISTER_ACS:
				RegProcess = "注册ITMS";
				break;
			case DOWN_BUSINESS:
				RegProcess = "业务下发";
				break;
			case SUCCESS:
				RegProcess = "下发完成";
				break;
			default:
				break;
			}
			Log.d(TAG, "下发进度-->" + RegProcess);

			// The state is read from the public registerState field, while the progress comes from
			// its getter.
			REGISTER_STATE mState = mRegProcess.registerState;
			String sta = "";
			switch (mState) {
			case REGISTER_CHANNEL_OK:
				sta = "获取管理通道成功";
				break;
			case REGISTER_CHANNEL_FAIL:
				sta = "获取管理通道失败";
				break;
			case REGISTER_DOWN_BUSINESS_FAIL:
				sta = "业务下发失败";
				break;
			case REGISTER_OK:
				sta = "业务下发成功";
				break;
			case REGISTER_OLT_FAIL:
				sta = "OLT注册失败";
				break;
			case REGISTER_OLT_TIMEOUT:
				sta = "OLT注册超时";
				break;
			case REGISTER_OK_DOWN_BUSINESS:
				sta = "业务下发中";
				break;
			case REGISTER_OLT_OK:
				sta = "OLT注册成功";
				break;
			case REGISTER_NOACCOUNT_LIMITED:
			case REGISTER_NOACCOUNT_NOLIMITED:
				sta = "用户认证码不存在，设备非法，该设备未在ITMS系统注册审核";
				break;
			case REGISTER_OLT:
				sta = "OLT注册中";
				break;
			case REGISTER_OLT_OK_CONNECT_ITMS:
				sta = "ACS注册中";
				break;
			case REGISTER_POK:
				sta = "无认证结果信息";
				break;
			case REGISTER_NOUSER_NOLIMITED:
			case REGISTER_NOUSER_LIMITED:
				sta = "用户逻辑ID(LOID)不存在";
				break;
			case REGISTER_NOMATCH_LIMITED:
			case REGISTER_NOMATCH_NOLIMITED:
				sta = "用户逻辑ID(LOID)与用户认证码匹配失败";
				break;
			case REGISTER_REGISTED:
				sta = "已经注册过且无新的工单要执行。";
				break;
			case REGISTER_TIMEOUT:
				sta = "注册超时";
				break;
			case REGISTER_DOWN_TIMEOUT:
				sta = "等待业务下发超时";
				break;
			case REGISTER_DOWN_BUSINESS_TIMEOUT:
				sta = "服务器业务下发超时";
				break;
			case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST:
				sta = "OLT注册失败－LOID不存在";
				break;
			case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR:
				sta = "OLT注册失败－密码错误";
				break;
			case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT:
				sta = "OLT注册失败－LOID冲突";
				break;
			case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE:
				sta = "OLT注册失败－LOID完整失败";
				break;
			default:
				break;
			}
			sendMessage(RegProcess + "---" + sta);
			Log.d(TAG, "下发状态-->" + sta);

		}
	}

	/**
	 * 解析零配置下发进度和状态
	 * 
	 * @return 是否需要继续等待
	 */
	private boolean parseOnuRegStatusCanGoOn(RegisterProcess mRegProcess) {
		// Returns false, meaning stop waiting, when the record or either of its fields is null.
		String sta = "";
		boolean canGoOn = false;
		if (mRegProcess == null) {
			Log.e(TAG, "canGoOn: 获取下载进度异常1");
			sendMessage("获取下载进度异常1");
			return canGoOn;
		}
		REGISTER_PROCESS process = mRegProcess.getRegisterProcess();
		REGISTER_STATE mState = mRegProcess.registerState;
		if (null == process || null == mState) {
			Log.e(TAG, "canGoOn: 获取下载进度异常2");
			sendMessage("获取下载进度异常2");
			return canGoOn;
		}
		// The default is to keep waiting; only the terminal states in the second switch turn this
		// back to false.
		canGoOn = true;
		String regProcess = "";
		switch (process) {
		case START:
			regProcess = "开始";
			break;
		case REGISTER_OLT:
			regProcess = "OLT注册";
			break;
		case DOWN_MANAGER_CHANNEL:
			regProcess = "获取管理通道";
			break;
		case REGISTER_ACS:
			regProcess = "注册ITMS";
			break;
		case DOWN_BUSINESS:
			regProcess = "业务下发";
			break;
		case SUCCESS:
			regProcess = "下发完成，零配置结束";
			// Set before the sendMessage at the end of this method, so the handler sees the flag
			// while handling this same status message.
			isConfigOk = true;
			break;
		default:
			// An unlisted progress value is shown by name and does not by itself stop the wait.
			regProcess = "新进度值->" + process.name();
			break;
		}
		Log.i(TAG, "parseOnuRegStatus: regProcess->" + regProcess);

		// This switch decides the return value. Progress states keep waiting, while failures,
		// REGISTER_OK and any unlisted state stop it. For example, DOWN_BUSINESS with
		// REGISTER_OK_DOWN_BUSINESS returns true.
		switch (mRegProcess.registerState) {
		case REGISTER_CHANNELING:
			sta = "正在获取管理通道";
			break;
		case REGISTER_CHANNEL_OK:
			sta = "获取管理通道成功";
			break;
		case REGISTER_CHANNEL_FAIL:
			sta = "零配置流程终止，获取管理通道失败";
			canGoOn = false;
			break;
		case REGISTER_OLT:
			sta = "OLT注册中";
			break;
		case REGISTER_OLT_OK:
			sta = "OLT注册成功";
			break;
		case REGISTER_OLT_OK_CONNECT_ITMS:
			sta = "ACS注册中";
			break;
		case REGISTER_POK:
			sta = "初始状态(未收到ITMS下发状态值)";
			break;
		case REGISTER_OLT_FAIL:
			sta = "零配置流程终止，OLT注册失败";
			canGoOn = false;
			break;
		case REGISTER_OLT_TIMEOUT:
			sta = "零配置流程终止，OLT注册超时";
			canGoOn = false;
			break;
		case REGISTER_TIMEOUT:
			sta = "零配置流程终止，ONU下发工单超时";
			canGoOn = false;
			break;
		case REGISTER_DOWN_INIT:
			sta = "开始下发业务";
			break;
		case REGISTER_DOWN_TIMEOUT:
			sta = "零配置流程终止，等待业务下发超时";
			canGoOn = false;
			break;
		case REGISTER_DOWN_BUSINESS_NO:
			sta = "零配置流程终止，没有收到ITMS下发业务";
			canGoOn = false;
			break;
		case REGISTER_NOACCOUNT_LIMITED:
		case REGISTER_NOACCOUNT_NOLIMITED:
			sta = "零配置流程终止，设备标识未在ITMS上审核过，请在ITMS系统注册该设备的设备标识";
			canGoOn = false;
			break;
		case REGISTER_DOWN_BUSINESS_FAIL:
			sta = "零配置流程终止，业务下发失败，请联系ITMS管理员初始化工单后重新下发业务";
			canGoOn = false;
			break;
		case REGISTER_DOWN_BUSINESS_TIMEOUT:
			sta = "零配置流程终止，ITMS服务器业务下发超时";
			canGoOn = false;
			break;
		case REGISTER_NOAUTH_NORESULT:
			sta = "零配置流程终止，无认证结果未收到ITMS的认证结果";
			canGoOn = false;
			break;
		case REGISTER_OK:
			sta = "零配置流程终止，业务下发成功，工单下发完成。";
			canGoOn = false;
			break;
		case REGISTER_NOUSER_LIMITED:
		case REGISTER_NOUSER_NOLIMITED:
			sta = "零配置流程终止，用户逻辑ID(LOID)不存在，请联系ITMS管理员，检查使用的LOID是否在ITMS平台配置过";
			canGoOn = false;
			break;
		case REGISTER_NOMATCH_LIMITED:
		case REGISTER_NOMATCH_NOLIMITED:
			sta = "零配置流程终止，用户逻辑ID(LOID)与设备标识匹配失败，请联系ITMS管理员，解绑工单";
			canGoOn = false;
			break;
		case REGISTER_REGISTED:
			sta = "零配置流程终止，已经注册过且无新的工单要执行。请从ITMS服务器上解绑并初始化工单";
			canGoOn = false;
			break;
		case REGISTER_OK_DOWN_BUSINESS:
			sta = "业务下发中";
			break;
		case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST:
			sta = "零配置流程终止，OLT注册失败－LOID不存在";
			canGoOn = false;
			break;
		case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR:
			sta = "零配置流程终止，OLT注册失败－密码错误";
			canGoOn = false;
			break;
		case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT:
			sta = "零配置流程终止，OLT注册失败－LOID冲突";
			canGoOn = false;
			break;
		case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE:
			sta = "零配置流程终止，OLT注册失败－LOID注册失败，请联系PDA厂家及OLT厂家";
			canGoOn = false;
			break;
		case REGISTER_REMOTEQUEST_NOTRECEIVE:
			sta = "未收到远程连接请求";
			canGoOn = false;
			break;
		case REGISTER_REMOTEQUEST_INTERRUPTED:
			sta = "远程连接请求中断";
			canGoOn = false;
			break;
		default:
			sta = "未知状态->" + mRegProcess.registerState.name();
			canGoOn = false;
			break;
		}

		Log.i(TAG, "parseOnuRegStatus: sta->" + sta);
		// Exactly one status line is shown per poll; the progress text is only logged.
		sendMessage(sta);
		return canGoOn;
	}

	/**
	 * Safe to call from any thread; the text is shown later, when myHandler handles the message.
	 */
	void sendMessage(String msg) {
		Message uiMessage = new Message();
		uiMessage.obj = msg;
		myHandler.sendMessage(uiMessage);
	}

	private Dialog createPgDialog(String msg) {
		Dialog pgd = new DialogFactory().createProgressDialog(
				ZeroConfigActivity.this, msg);
		// Cancelling only dismisses the dialog; the task that opened it keeps running.
		pgd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return pgd;
	}

	/**
	 * 关闭进度条的提示框
	 * 
	 */
	private void hideProgressDialog() {
		// Guards against dismissing a dialog that was never created or is already closed.
		if (mPgDialog != null && mPgDialog.isShowing())
			mPgDialog.dismiss();
	}

	/**
	 * Returns the state of the first WAN that is both INTERNET and PPPOE. It falls back to
	 * DisConnected when none matches or any exception is thrown, including a null list.
	 */
	public WanState getInternetWanState() {
		try {
			List<Wan> creatWans = mConfigure.getWans();
			for (Wan wan : creatWans) {
				if (wan.getServiceModel() == Wan.ServiceModel.INTERNET) {
					if (wan.getNetModel() == Wan.NetModel.PPPOE) {
						return wan.getWanState();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return WanState.DisConnected;
	}

	/**
	 * 获取互联网状态
	 */
	public static WanState getInternetRoteWanState(IConfigure mConfigure) {
		try {
			// 获取已创建的Wan
			List<Wan> creatWans = mConfigure.getWans();
			for (Wan wan : creatWans) {
				if ((wan.getServiceModel() == ServiceModel.INTERNET)
						&& (wan.getNetModel() == NetModel.PPPOE)) {
					return wan.getWanState();
				}
			}
		} catch (Exception e) {
		}
		return WanState.Nonexistent;
	}

	/**
	 * 检查启动状态
	 */
	public static IConfigure checkBootState(IConfigure mConfigure) {
		// Returns null on any exception, including a null mConfigure, which zeroConfig reads as an
		// ONU fault.
		IConfigure configute = null;
		try {
			configute = mConfigure.checkBootState();
		} catch (Exception e) {
		}
		return configute;
	}

	/**
	 * 获取注册进度
	 */
	public static RegisterProcess getRegisterProcess(IConfigure mConfigure) {
		// A null return stands for a failed read; zeroConfig reacts by reporting a check error and
		// stopping the poll.
		try {
			return mConfigure.getRegisterStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
