/*
 * Finds a drawable resource id by field name, using reflection on the generated R.drawable class.
 * If no public field has that name or it can't be read, the exception is logged and -1 is
 * returned.
 */
package com.welvitor.app.util;

import android.content.Context;
import android.util.Log;

import com.welvitor.app.hbgc.R;

import java.lang.reflect.Field;

public class ResUtils {
    private static final String TAG = "ResUtils";

    private ResUtils() {
    }

    public int getResIdFromStr(String str) {
        int id = -1;
        try {
            Field field = R.drawable.class.getField(str);
            // R fields are static, so getInt ignores the instance it is passed and reads the class
            // value.
            id = field.getInt(new R.drawable());
            Log.d(TAG, "Res ID of str: " + id);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return id;
    }

    public int getResIdFromStr(Context context, String str) {
        int id = -1;
        try {
            Field field = R.drawable.class.getField(str);
            id = field.getInt(new R.drawable());
            Log.d(TAG, "Res ID of str: " + id);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return id;
    }
}
