package com.welvitor.app.ui.workform.revision.eoms.deal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvitor.app.hbgc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 对话框工厂：提示框、进度框与日期时间选择框
 */
public class DialogFactory {

	public Dialog createAlertDialog(Context context, String title, String message, String button) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
	}

	public Dialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context, R.style.Dialog);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	public Dialog createProgressDialogNoTheme(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	/** 日期时间选择，结果以yyyy-MM-dd HH:mm:ss写入target */
	public Dialog createTimeSelDialog(Context context, TextView target, String dateTime) {
		return createPickerDialog(context, target, dateTime, "yyyy-MM-dd HH:mm:ss", true, true);
	}

	/** 日期选择，结果以yyyy-MM-dd写入target */
	public Dialog createDateSelDialog(Context context, TextView target, String date) {
		return createPickerDialog(context, target, date, "yyyy-MM-dd", true, false);
	}

	/** 时间选择，结果以HH:mm:ss写入target */
	public Dialog createSelDialog_time(Context context, TextView target, String time) {
		return createPickerDialog(context, target, time, "HH:mm:ss", false, true);
	}

	private Dialog createPickerDialog(Context context, final TextView target, String initial,
			String pattern, boolean withDate, boolean withTime) {
		final SimpleDateFormat format = new SimpleDateFormat(pattern);
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(initial));
		} catch (ParseException e) {
			calendar.setTime(new Date());
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(context);
		final TimePicker timePicker = new TimePicker(context);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		if (withDate) {
			layout.addView(datePicker);
		}
		if (withTime) {
			layout.addView(timePicker);
		}
		return new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						target.setText(format.format(calendar.getTime()));
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}
}
