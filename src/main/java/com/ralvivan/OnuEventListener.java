package com.ralvivan;

import java.util.HashMap;

public interface OnuEventListener {

    /**
     * The payload of onEvent depends on the event: ONU_INIT_FAILED carries
     * StOnuInspect.ONU_ERROR_NUM, ONU_INITIALIZING an Integer, and ONU_PPPOE_STATE an
     * OnuStates.PppoeState. OnuInspector casts to these types.
     */
    public static enum OnuEvent {
        /** [对外] 网卡初始化事件 */
        LAN_INITIALIZING,
        /** [对外] 正在初始化 */
        ONU_INITIALIZING,
        /** [对外] 初始化失败 */
        ONU_INIT_FAILED,
        /** [对外] 初始化成功 */
        ONU_INIT_SUC,
        /** [对外] 测试过程中发生异常 */
        ONU_EXCEPTION,
        ONU_LOGIN_SUC,
        ONU_LOGIN_FAILED,
        ONU_NEED_RECONNECTION,
        ONU_HEART_STOP,
        ONU_RUN_TIME_CAUTION,
        /** [对外] 表明OLT创建了新的WAN 连接实例 */
        ONU_WAN_NEW_CREATE,
        /** [对外] 表明OLT创建了WAN 连接 */
        ONU_WAN_CONNECT,
        /** [对外] WAN 已断开 */
        ONU_WAN_DISCONNECT,
        /** [对外] 认证注册状态实时检测 */
        ONU_EPON_REGISTER_AUTH,
        /** [对外] Gpon 注册信息 */
        ONU_GPON_REGISTER_STATE,
        /** Gpon 认证信息 */
        ONU_GPON_AUTH_STATE,
        /** PPPoe 拨号结果信息 */
        ONU_PPPOE_STATE,
        ONU_DESTROY
    }

    /**
     *  各种事件触发的回调接口
     * @param event 事件对象
     * @param obj  触发事件使用的对象，如PPPoe事件对应的PppoeState对象
     */
    public void onEvent(OnuEvent event, Object obj);

    /**
     *  各节点返回的信息的回调接口
     * @param map ONU的状态信息
     */
    @Deprecated
    public void onStateMap(HashMap<String, Object> map);

}
