/*
 * Gives subclasses one reused, non-cancelable AlertDialog as a progress message.
 * showProgressDialog creates it on first use, then only changes its text and shows it.
 * hideProgressDialog dismisses it if it exists.
 */
package com.welvitor.app.util.onu;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public abstract class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";

    private AlertDialog loadDialog = null;


    protected void showProgressDialog(String msg){
        if (loadDialog == null) {
            // setCancelable(false) stops the back key from closing it, so only hideProgressDialog
            // does.
            loadDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        }
        loadDialog.setMessage(msg);
        loadDialog.show();
        Log.e(TAG, "showProgressDialog: " );
    }

    protected void hideProgressDialog(){
        // Does nothing if the dialog was never created, so it can be called before any show.
        if (loadDialog != null) {
            loadDialog.dismiss();
            Log.e(TAG, "hideProgressDialog: " );
        }
    }
}
