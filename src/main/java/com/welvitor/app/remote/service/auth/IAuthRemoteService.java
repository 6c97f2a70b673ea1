package com.welvitor.app.remote.service.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 远程认证服务接口（AIDL: void getMappingInfo(String packageName, out StaffMappingInfo info)）
 */
public interface IAuthRemoteService extends IInterface {

	void getMappingInfo(String packageName, StaffMappingInfo mStaffMappingInfo) throws RemoteException;

	public static abstract class Stub extends Binder implements IAuthRemoteService {
		private static final String DESCRIPTOR = "com.welvitor.app.remote.service.auth.IAuthRemoteService";
		static final int TRANSACTION_getMappingInfo = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAuthRemoteService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IAuthRemoteService) {
				return (IAuthRemoteService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getMappingInfo:
				data.enforceInterface(DESCRIPTOR);
				String packageName = data.readString();
				StaffMappingInfo info = new StaffMappingInfo();
				getMappingInfo(packageName, info);
				reply.writeNoException();
				reply.writeInt(1);
				info.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAuthRemoteService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void getMappingInfo(String packageName, StaffMappingInfo mStaffMappingInfo) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packageName);
					mRemote.transact(TRANSACTION_getMappingInfo, data, reply, 0);
					reply.readException();
					if (reply.readInt() != 0) {
						mStaffMappingInfo.readFromParcel(reply);
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
