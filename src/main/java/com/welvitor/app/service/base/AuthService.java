/*
 * Declares a service for remote authentication and a nested AIDL stub implementation. onBind
 * returns null, so binding yields no interface. getMappingInfo only writes a debug log naming the
 * calling package and leaves the passed StaffMappingInfo untouched.
 */
package com.welvitor.app.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.welvitor.app.remote.service.auth.IAuthRemoteService;
import com.welvitor.app.remote.service.auth.StaffMappingInfo;

/**
 * 提供Android应用程序远程认证服务
 *
 */
public class AuthService extends Service {

	private static final String TAG = "AuthService";
	
	// 客户端绑定服务后，会回调自定义 Service 中的onBind 方法，客户端会收到该方法的返回值并转成接口对象
	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}

	// IAuthRemoteService.Stub继承了 Binder，并实现了IAuthRemoteService 接口
	public static class IAuthRemoteServiceImpl extends IAuthRemoteService.Stub {

		@Override
		public void getMappingInfo(String packageName,
				StaffMappingInfo mStaffMappingInfo) throws RemoteException {
			Log.d(TAG, packageName + "调用远程服务获取映射账号信息");
		}

	}
}
