// Stand-in for the Pgyer (pgyer.com) update SDK: the bean that describes a newer app version.
// Only the members the app calls are here.
package com.pgyersdk.javabean;

public class AppBean {

	private String releaseNote;
	private String downloadURL;

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
