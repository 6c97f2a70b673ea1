package com.ralvivan.support.netmanage.localsocketlib;

import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;

/**
 * 与网络管理服务之间的请求/应答
 */
public class Protocol {
	public enum Command {
		setStatic, getNetInfo
	}

	public static class OperateBean {
		private Command command;
		private InnerStNetCfgInfo netCfgInfo;

		public void setCommand(Command command) {
			this.command = command;
		}

		public InnerStNetCfgInfo getNetCfgInfo() {
			return netCfgInfo;
		}

		public void setNetCfgInfo(InnerStNetCfgInfo netCfgInfo) {
			this.netCfgInfo = netCfgInfo;
		}
	}

	public static class OperateResultBean {
		private boolean success;

		public boolean isSuccess() {
			return success;
		}
	}
}
