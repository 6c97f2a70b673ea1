/*
 * Builds modal dialogs with CustomDialog.Builder, shows them at once and returns the visible
 * Dialog so callers can keep or dismiss it. Two showAlert overloads add a default OK button whose
 * listener only dismisses. The other two take button text and listeners from the caller. The two
 * error helpers reuse the resource-id overload with the shared opt_prompt title, so they differ
 * only in the message shown.
 */
package com.welvitor.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.hbgc.R;

/**
 * 
 * @Description： 弹出框工具类
 */
public class AlertUtils{
  	/**
    * @Desc:  显示带确定按钮的提示框
    * @param context
    * @param titleId
    * @param messageId
    */
	public static Dialog showAlert(Context context, int titleId, int messageId){
	    // The positive button uses the platform OK string and only dismisses, so tapping it closes
	    // the dialog with no other effect.
	    final Dialog dlg = new CustomDialog.Builder(context)
	        .setTitle(titleId)
	       .setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
	        .setMessage(messageId)
	        		.create();
	    // show() runs before the return, so callers always get a dialog that is already on screen.
	    dlg.show();
		return dlg;
	}
	
	
	public static Dialog showAlert(Context context, int titleId, String  message){
	    // Same as the overload above, except that the message is a literal string, not a resource
	    // id.
	    final Dialog dlg = new CustomDialog.Builder(context)
	        .setTitle(titleId)
	       .setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener() {
      
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    })
	        .setMessage(message)
	        		.create();
	    dlg.show();
		return dlg;
	}
	
	
	public static Dialog showAlert(Context context, int titleId, int  messageId, 
	        CharSequence positiveButtontxt,  DialogInterface.OnClickListener positiveListener,
	        CharSequence negativeButtontxt,  DialogInterface.OnClickListener negativeListener){
	    // Both button texts are converted with toString(), so a null text throws
	    // NullPointerException before any dialog is built.
	    final Dialog dlg = new CustomDialog.Builder(context)
	        .setTitle(titleId)
	       .setPositiveButton(positiveButtontxt.toString(), positiveListener)
	       .setNegativeButton(negativeButtontxt.toString(), negativeListener)
	        .setMessage(messageId)
	        		.create();
	    dlg.show();
		return dlg;
	}
	
	public static Dialog showAlert(Context context, int titleId, String  message, 
	       CharSequence positiveButtontxt,  DialogInterface.OnClickListener positiveListener){
    // Only a positive button is added here, with the caller's text and listener.
    final Dialog dlg = new CustomDialog.Builder(context)
        .setTitle(titleId)
       .setPositiveButton(positiveButtontxt.toString(), positiveListener)
        .setMessage(message)
                .create();
    dlg.show();
    return dlg;
    }
	
    /**
    * @Desc:  json解析失败
    * @param context
    */
	public static Dialog showJsonParserError(Context context){
		// Uses the int/int overload, so this dialog closes through the plain dismissing OK button.
		Dialog dialog = AlertUtils.showAlert(context, 
				R.string.opt_prompt, R.string.json_parser_failed);		
		return dialog;
	}
	
    /**
    * @Desc: 解析报文错误
    * @param context
    */
	public static Dialog showDataParserError(Context context){
		Dialog dialog = AlertUtils.showAlert(context, 
				R.string.opt_prompt, R.string.data_parser_error);	
		return dialog;
	}
}
