/*
 * Displays the fixed R.layout.weather_forcast layout inside a BaseActivity; it does nothing beyond
 * inflating that layout on creation.
 */
package com.welvitor.app.ui.base;

import android.os.Bundle;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

public class WeatherForcastActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_forcast);
    }

}
