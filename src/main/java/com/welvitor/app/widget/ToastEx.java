/*
 * A Toast that can play the default notification sound each time it is shown. makeText builds a
 * custom view as wide as the screen and places it near the top.
 */
package com.welvitor.app.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.app.hbgc.R;

public class ToastEx extends Toast {
    private MediaPlayer mPlayer;
    private boolean isSound = false;//每次提醒时是否需要响声,默认是否

    public ToastEx(Context context) {
        this(context, false);
    }

    public ToastEx(Context context, boolean isSound) {
        super(context);
        this.isSound = isSound;
    }

    /**
     * The toast is shown first, then the sound plays when sound is enabled.
     */
    @Override
    public void show() {
        super.show();
        // The player is made on the first show with sound, from the default notification sound.
        // If that sound can't be loaded, show stays silent.
        if (isSound && mPlayer == null) {
            // The player is created from the toast view's context, so a view must already be set,
            // as makeText does.
            mPlayer = MediaPlayer.create(getView().getContext(), Settings.System.DEFAULT_NOTIFICATION_URI);
        }
        if (isSound && mPlayer != null) {
            mPlayer.start();
        }
    }

    public void setIsSound(boolean isSound) {
        this.isSound = isSound;
    }

    /**
     * The offset is 75 density-independent pixels converted to pixels. For example, a density of
     * 2.0 gives a 150-pixel drop from the top.
     */
    public static ToastEx makeText(Context context, CharSequence text, boolean isSound) {
        ToastEx result = new ToastEx(context, isSound);

        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // The view is inflated with no parent, and the minimum width makes it span the screen.
        View v = inflate.inflate(R.layout.toast_ex, null);
        v.setMinimumWidth(dm.widthPixels);

        TextView tv = (TextView) v.findViewById(R.id.toast_ex_message);
        tv.setText(text);

        result.setView(v);
        result.setDuration(Toast.LENGTH_SHORT);
        result.setGravity(Gravity.TOP, 0, (int) (75 * dm.density));

        return result;
    }
}
