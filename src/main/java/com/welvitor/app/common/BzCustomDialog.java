package com.welvitor.app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;

/**
 * 故障单提示框：标题、内容与确定/取消按钮，以及“一键装维”功能列表
 */
public class BzCustomDialog extends Dialog {

	public BzCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnClickListener faultLocationClickListener;
		private DialogInterface.OnClickListener bindAccountClickListener;
		private DialogInterface.OnClickListener unwrapAccountClickListener;
		private DialogInterface.OnClickListener resetPasswordClickListener;
		private DialogInterface.OnClickListener delOnlineAccountClickListener;
		private DialogInterface.OnClickListener userPortRebootClickListener;
		private DialogInterface.OnClickListener adslPortRebootClickListener;
		private DialogInterface.OnClickListener adslPortSynchClickListener;
		private DialogInterface.OnClickListener unwrapBroadbandClickListener;
		private DialogInterface.OnClickListener ponPortRegisterClickListener;
		private DialogInterface.OnClickListener canclePonPortRegisterClickListener;
		private DialogInterface.OnClickListener itmsConfigResetClickListener;
		private DialogInterface.OnClickListener itmsConfigRebootClickListener;
		private DialogInterface.OnClickListener resetItvPasswordClickListener;
		private DialogInterface.OnClickListener itvUnBindClickListener;
		private DialogInterface.OnClickListener itvRecoveryClickListener;
		private DialogInterface.OnClickListener changeTerminalClickListener;
		private DialogInterface.OnClickListener addMacClickListener;
		private DialogInterface.OnClickListener resetMacPasswordClickListener;
		private DialogInterface.OnClickListener rebootMacClickListener;
		private DialogInterface.OnClickListener outCallTelClickListener;
		private DialogInterface.OnClickListener supportCallClickListener;
		private DialogInterface.OnClickListener exitClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(text).toString(), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getText(text).toString();
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setFaultLocationClickListener(DialogInterface.OnClickListener listener) {
			this.faultLocationClickListener = listener;
			return this;
		}

		public Builder setBindAccountClickListener(DialogInterface.OnClickListener listener) {
			this.bindAccountClickListener = listener;
			return this;
		}

		public Builder setUnwrapAccountClickListener(DialogInterface.OnClickListener listener) {
			this.unwrapAccountClickListener = listener;
			return this;
		}

		public Builder setResetPasswordClickListener(DialogInterface.OnClickListener listener) {
			this.resetPasswordClickListener = listener;
			return this;
		}

		public Builder setDelOnlineAccountClickListener(DialogInterface.OnClickListener listener) {
			this.delOnlineAccountClickListener = listener;
			return this;
		}

		public Builder setUserPortRebootClickListener(DialogInterface.OnClickListener listener) {
			this.userPortRebootClickListener = listener;
			return this;
		}

		public Builder setAdslPortRebootClickListener(DialogInterface.OnClickListener listener) {
			this.adslPortRebootClickListener = listener;
			return this;
		}

		public Builder setAdslPortSynchClickListener(DialogInterface.OnClickListener listener) {
			this.adslPortSynchClickListener = listener;
			return this;
		}

		public Builder setUnwrapBroadbandClickListener(DialogInterface.OnClickListener listener) {
			this.unwrapBroadbandClickListener = listener;
			return this;
		}

		public Builder setPonPortRegisterClickListenr(DialogInterface.OnClickListener listener) {
			this.ponPortRegisterClickListener = listener;
			return this;
		}

		public Builder setCanclePonPortRegisterClickListenr(DialogInterface.OnClickListener listener) {
			this.canclePonPortRegisterClickListener = listener;
			return this;
		}

		public Builder setItmsConfigResetClickListener(DialogInterface.OnClickListener listener) {
			this.itmsConfigResetClickListener = listener;
			return this;
		}

		public Builder setItmsConfigRebootClickListener(DialogInterface.OnClickListener listener) {
			this.itmsConfigRebootClickListener = listener;
			return this;
		}

		public Builder setResetItvPasswordClickListener(DialogInterface.OnClickListener listener) {
			this.resetItvPasswordClickListener = listener;
			return this;
		}

		public Builder setItvUnBindClickListener(DialogInterface.OnClickListener listener) {
			this.itvUnBindClickListener = listener;
			return this;
		}

		public Builder setItvRecoveryClickListener(DialogInterface.OnClickListener listener) {
			this.itvRecoveryClickListener = listener;
			return this;
		}

		public Builder setChangeTerminalClickListener(DialogInterface.OnClickListener listener) {
			this.changeTerminalClickListener = listener;
			return this;
		}

		public Builder setAddMacClickListener(DialogInterface.OnClickListener listener) {
			this.addMacClickListener = listener;
			return this;
		}

		public Builder setResetMacPasswordClickListener(DialogInterface.OnClickListener listener) {
			this.resetMacPasswordClickListener = listener;
			return this;
		}

		public Builder setRebootMacClickListenr(DialogInterface.OnClickListener listener) {
			this.rebootMacClickListener = listener;
			return this;
		}

		public Builder setOutCallTelClickListener(DialogInterface.OnClickListener listener) {
			this.outCallTelClickListener = listener;
			return this;
		}

		public Builder setSupportCallClickListener(DialogInterface.OnClickListener listener) {
			this.supportCallClickListener = listener;
			return this;
		}

		public Builder setExitClickListener(DialogInterface.OnClickListener listener) {
			this.exitClickListener = listener;
			return this;
		}

		/** 提示框 */
		public BzCustomDialog create() {
			final BzCustomDialog dialog = new BzCustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
			bindButton(dialog, layout.findViewById(R.id.custom_dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, layout.findViewById(R.id.custom_dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/** 一键装维功能列表：每个设置了监听的功能显示为一个按钮 */
		public BzCustomDialog createListForZzgn() {
			final BzCustomDialog dialog = new BzCustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_zzgn_list, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			bindButton(dialog, layout.findViewById(R.id.btn_fault_location), "故障定位", faultLocationClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_bind_account), "账号绑定", bindAccountClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_unwrap_account), "账号解绑", unwrapAccountClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_reset_password), "宽带密码重置", resetPasswordClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_del_online_account), "删除在线用户", delOnlineAccountClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_user_port_reboot), "端口重启/激活", userPortRebootClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_adsl_port_reboot), "端口复位", adslPortRebootClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_adsl_port_synch), "ADSL端口速率同步", adslPortSynchClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_unwrap_broadband), "宽带解绑", unwrapBroadbandClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_pon_port_register), "PON注册", ponPortRegisterClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_cancle_pon_port_register), "取消PON注册", canclePonPortRegisterClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_itms_config_reset), "modem恢复", itmsConfigResetClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_itms_config_reboot), "重启终端（光猫）", itmsConfigRebootClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_reset_itv_password), "重置ITV帐号密码", resetItvPasswordClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_itv_unbind), "ITV解绑", itvUnBindClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_itv_recovery), "ITV复机", itvRecoveryClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_change_terminal), "更换终端", changeTerminalClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_add_mac), "新增终端", addMacClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_reset_mac_password), "机顶盒密码重置", resetMacPasswordClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_reboot_mac), "重启机顶盒", rebootMacClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_out_call_tel), "拨打外线电话", outCallTelClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_support_call), "支撑电话", supportCallClickListener, 1);
			bindButton(dialog, layout.findViewById(R.id.btn_zzgn_exit), "退出", exitClickListener, 1);
			return dialog;
		}

		private void bindButton(final BzCustomDialog dialog, View view, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null || (listener == null && which == 1)) {
				view.setVisibility(View.GONE);
				return;
			}
			((Button) view).setText(text);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
