/*
 * Holds one app-icon badge message. The key is fixed at construction; an ImageView, a URL and a
 * display count are set and read later through plain accessors.
 */
package com.welvitor.app.ui.base.icon;

import android.widget.ImageView;

/**
 * 封装app图标红点消息
 *
 */
public class AppIconMessage {

    /**
     * 消息key
     */
    private String key;

    /**
     * The view tied to this message stays null until setImageView is called.
     */
    private ImageView image;

    /**
     * 消息附带的url
     */
    private String url;

    /**
     * 显示的数字
     */
    private Long showNum;

    /**
     * There is no setter for the key, so it stays fixed for the object's life.
     */
    public AppIconMessage(String key){
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public ImageView getImageView() {
        return image;
    }

    public void setImageView(ImageView image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getShowNum() {
        return showNum;
    }

    public void setShowNum(Long showNum) {
        this.showNum = showNum;
    }
}
