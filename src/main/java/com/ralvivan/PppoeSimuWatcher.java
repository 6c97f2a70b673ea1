/*
 * Forwards PPPoE simulation state changes to the listener. onStatus picks the state out of each
 * status map and raises ONU_PPPOE_STATE only when it differs from the last reported one. It always
 * passes the map on to PppoeStatusThread afterwards.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.util.Map;

public class PppoeSimuWatcher extends PppoeStatusThread {

    private static final String logTag = PppoeSimuWatcher.class.getSimpleName();
    /**
     * Last state sent to the listener; starting at NO_START means the first state that differs
     * from it is reported.
     */
    private OnuStates.PppoeState pppoeSimuState = OnuStates.PppoeState.NO_START;

    public PppoeSimuWatcher(OnuEventListener onuEventListener,
                            OnuCmdExecutor onuCmdExecutor,
                            CmdBean cmdBean) throws Exception {
        super(onuEventListener, onuCmdExecutor, cmdBean);
    }

    @Override
    protected void onStatus(Map<String, Object> paramsMap) {
        if (paramsMap.containsKey("key_param_pppoe_simu_res_state")) {
            OnuStates.PppoeState state = (OnuStates.PppoeState) paramsMap
                    .get("key_param_pppoe_simu_res_state");
            // With no listener nothing is sent and the stored state stays unchanged.
            if (listener != null && pppoeSimuState != state) {
                DebugLogger.logDebug(logTag, "PPPPOE仿真状态发生变化：" + pppoeSimuState.toString()
                        + " -> " + state.toString());
                listener.onEvent(OnuEventListener.OnuEvent.ONU_PPPOE_STATE, state);
                pppoeSimuState = state;
            }
        }
        super.onStatus(paramsMap);
    }
}
