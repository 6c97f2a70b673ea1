package com.welvitor.app.core;

import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.BaseConstants;

/**
 * JSON请求回调：以JSON提交请求体，默认超时；系统属性welvitor.proxy（host:port）设置时经该代理访问服务器
 */
public class JsonAjaxCallback<T> extends AjaxCallback<T> {

	public static final String PROXY_PROPERTY = "welvitor.proxy";

	public JsonAjaxCallback() {
		super();
		header("Content-Type", "application/json;charset=UTF-8");
		timeout((int) BaseConstants.TimeOutUnit.DEFAULT_TIMEOUT);
		String proxy = System.getProperty(PROXY_PROPERTY);
		if (proxy != null && proxy.indexOf(':') > 0) {
			int split = proxy.lastIndexOf(':');
			proxy(proxy.substring(0, split), Integer.parseInt(proxy.substring(split + 1)));
		}
	}
}
