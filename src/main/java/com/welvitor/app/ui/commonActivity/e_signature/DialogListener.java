package com.welvitor.app.ui.commonActivity.e_signature;

/**
 * 回调接口
 */
public interface DialogListener {
    /**
     * 刷新Activity界面
     */
    void refreshActivity(Object object);
}
