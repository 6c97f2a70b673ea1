package com.welvitor.app.ui.base.icon;

import com.commonsware.cwac.bus.AbstractBus;

/**
 * 图标缓存的消息总线：消息按key投递给以该key注册的接收者（每个适配器用自己的key）
 */
public class AppIconBus extends AbstractBus<AppIconMessage> {

	@Override
	public AppIconMessage createMessage(String key) {
		return new AppIconMessage(key);
	}

	@Override
	protected String getKey(AppIconMessage message) {
		return message.getKey();
	}
}
