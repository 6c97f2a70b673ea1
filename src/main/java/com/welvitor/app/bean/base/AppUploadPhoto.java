package com.welvitor.app.bean.base;

import java.io.Serializable;

/**
 * 待上传照片
 */
public class AppUploadPhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoName;
	private String photoPath;
	private String thumbnailPath;
	private String thumbnailSquarePath;
	private Integer photoMgrStatus;
	private Integer photoOwnerType;
	private String batchNo;
	private String buildTime;
	private Long photoOwner;

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getThumbnailSquarePath() {
		return thumbnailSquarePath;
	}

	public void setThumbnailSquarePath(String thumbnailSquarePath) {
		this.thumbnailSquarePath = thumbnailSquarePath;
	}

	public void setPhotoMgrStatus(Integer photoMgrStatus) {
		this.photoMgrStatus = photoMgrStatus;
	}

	public void setPhotoOwnerType(Integer photoOwnerType) {
		this.photoOwnerType = photoOwnerType;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public void setPhotoOwner(Long photoOwner) {
		this.photoOwner = photoOwner;
	}
}
