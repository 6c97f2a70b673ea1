package com.welvitor.app.remote.service.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 远程认证服务返回的映射账号信息（AIDL的out参数）
 */
public class StaffMappingInfo implements Parcelable {

	public StaffMappingInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public void readFromParcel(Parcel in) {
	}

	public static final Parcelable.Creator<StaffMappingInfo> CREATOR = new Parcelable.Creator<StaffMappingInfo>() {
		public StaffMappingInfo createFromParcel(Parcel in) {
			StaffMappingInfo info = new StaffMappingInfo();
			info.readFromParcel(in);
			return info;
		}

		public StaffMappingInfo[] newArray(int size) {
			return new StaffMappingInfo[size];
		}
	};
}
