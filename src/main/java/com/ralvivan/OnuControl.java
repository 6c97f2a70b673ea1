/*
 * Lifecycle of an ONU link: init brings it up for a PON type, close tears it down, and getDevice
 * returns the device manager.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

public interface OnuControl {
    OnuConst.ErrorNO init(OnuConst.PonType ponType, boolean restoreConfig, AreaCodeInfo areaCodeInfo);

    void setStateListener(ONUHelper.OnuStateListener stateListener);

    boolean close();

    OnuManager getDevice();
}
