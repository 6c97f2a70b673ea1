/*
 * Reduces each WAN status map to one PPPoE state and notifies the listener only when that state
 * changes. onStatus derives NO_PPPOE_WAN, SUCCESS or FAILED from the WAN instance list.
 * updatePppoeState compares the result with the last reported value kept in state.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * 监控WAN口的连接状态
 * 
 * 
 */
public class PppoeStateMonitor extends PppoeStatusThread {
	private static final String tag = PppoeStateMonitor.class.getSimpleName();

	// pppoe状态
	private OnuStates.PppoeState state = OnuStates.PppoeState.NO_START;

	public PppoeStateMonitor(OnuEventListener listener, OnuCmdExecutor executor, CmdBean cmdBean) throws Exception {
		super(listener, executor, cmdBean);
	}

    /**
     * 回调pppoe拨号状态
     *
     * */
	@Override
	protected void onStatus(Map<String, Object> status) {
		// With no listener, nothing is computed and state stays unchanged.
		if (listener != null) {
			ArrayList<BeanOnuWanInstance> result = new ArrayList<BeanOnuWanInstance>();
			boolean containsPppoe = false;
			if (status != null) {
				if (status.containsKey("key_param_wan_instance_list")) {
					// 包含了WAN实例列表
					result.addAll(((Collection<BeanOnuWanInstance>) status.get("key_param_wan_instance_list")));
					// The PPPoE WANs are reported together: SUCCESS if any one is connected,
					// otherwise FAILED, once per pass. The list cast is
					// unchecked, so an element of another type fails here with ClassCastException.
					boolean pppoeConnected = false;
					for (BeanOnuWanInstance wan : result) {
						if (wan.getNetworkMode() == OnuStates.NetworkMode.ONU_NET_PPPOE) {
							containsPppoe = true;
							// 存在PPPOE的WAN
							if ("connected".equalsIgnoreCase(wan.getConnectionStatus())) {
								pppoeConnected = true;
							}
						}
					}
					if (!containsPppoe) {
						// 不存在PPPOE的WAN
						updatePppoeState(OnuStates.PppoeState.NO_PPPOE_WAN);
					} else {
						updatePppoeState(pppoeConnected ? OnuStates.PppoeState.SUCCESS : OnuStates.PppoeState.FAILED);
					}
				} else {
					// 未包含WAN实例列表
					updatePppoeState(OnuStates.PppoeState.NO_PPPOE_WAN);
				}

			} else {
				// 返回Null
				updatePppoeState(OnuStates.PppoeState.NO_PPPOE_WAN);
			}
		}
	}

    /**
     * 若状态位与当前状态不同, 则回调pppoe拨号状态
     *
     * */
	private void updatePppoeState(OnuStates.PppoeState pppoeState) {
		// Repeats are dropped. Starting from NO_START, the passes FAILED, FAILED, SUCCESS produce
		// exactly two events: FAILED, then SUCCESS.
		if (state != pppoeState) {
			DebugLogger.logDebug(tag, "PPPPOE仿真状态发生变化：" + state.toString() + " -> " + pppoeState.toString());
			/* 写入当前状态并回调 */
			state = pppoeState;
			listener.onEvent(OnuEventListener.OnuEvent.ONU_PPPOE_STATE, pppoeState);
		}
	}
}
