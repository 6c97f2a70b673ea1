package com.ralvivan;

/**
 * 命令ID 枚举<br>
 * 需要有序增加
 */
public enum CommandId {
    /**
     * BEGIN must stay first and END last. CommandTable rejects both as ids and sizes its array
     * from END.ordinal().
     */
    BEGIN,
    /**
     * 获取初始状态
     */
    EG_GET_LINK_STATE,
    E_GET_PON_MAC_STAT,
    E_CLR_PON_MAC_STAT,
    G_GET_GEMSTAT_START,
    G_GET_GEMSTAT_STOP,
    G_GET_GEMSTAT_INFO,
    EG_GET_DEV_INFO,
    E_SET_MAC,
    E_GET_MAC,

    // sn prefix
    G_SET_SN_PREFIX,
    G_GET_SN_PREFIX,

    // SN CODE
    G_SET_SN,
    G_GET_SN,

    // sn 校验码
    G_SET_SN_PWD,
    G_GET_SN_PWD,

    // 获取MAC
    EG_GET_WAN_MAC,
    // 设置MAC
    EG_SET_WAN_MAC,

    // 设置LOID
    EG_SET_LOID,
    // 设置LOID Password
    EG_SET_LOID_PWD,
    // 获取LOID-info
    EG_GET_LOID_INFO,

    // 设置tr069 oui
    EG_SET_TR069_OUI,
    // 设置tr069 SN
    EG_SET_TR069_SN,
    // 一次获取tr069 的 OUI-SN
    EG_GET_TR069_OUISN,
    // 查询ONT申请TR069状态
    EG_GET_TR069_STATUS,

    // 获取 WANINFO
    EG_GET_WAN_INFO,

    // 获取 WANINSTANCE
    EG_GET_WAN_INSTANCE,

    // 设置 WANSTATIC
    EG_SET_WAN_STATIC,

    // 设置 DHCP
    EG_SET_WAN_DHCP,

    // 设置 PPPOE
    EG_SET_WAN_PPPOE,

    // 设置桥接模式
    EG_SET_WAN_BRIDGE,

    // 删除 WANINSTANCE
    EG_DEL_WAN_INSTANCE,

    // 恢复出厂设置
    EG_RESET,

    // 重启设置
    EG_REBOOT,

    // GPON & EPON 光功率
    E_GET_PON_INFO,
    G_GET_PON_INFO,

    /**
     * pppoe 模拟拨号
     */
    EG_PPPOE_START,
    EG_PPPOE_STOP,
    EG_PPPOE_SIMU_CHECK,

    /**
     * 设置低功耗
     */
    EG_LOWPOWER_ON, EG_LOWPOWER_OFF,

    // VOIP

    /**
     * 使能VOIP
     */
    EG_SET_ENABLE_VOIP,

    /**
     * 去使能VoIP
     */
    EG_SET_DISABLE_VOIP,

    /**
     * 设置Proxy Server IP
     */
    EG_SET_SIP_SERVER,

    /**
     * 设置Register Server IP
     */
    EG_SET_SIP_REGISTER_SERVER,

    /**
     * 使能Proxy服务
     */
    EG_SET_SIP_OUTBOUND,

    /**
     * 验证用户名
     */
    EG_SET_AUTH_NAME,

    /**
     * Digest Name
     */
    EG_SET_DIGEST_NAME,

    /**
     * 验证密码
     */
    EG_SET_AUTH_PWD,

    /**
     * 保存修改
     */
    EG_SET_SAVE_DB,

    // 调试跟踪设置

    /**
     * tr069 is data tracing on
     */
    EG_SET_TRACE_TR069_ON,

    /**
     * tr069 is data tracing off
     */
    EG_SET_TRACE_TR069_OFF,

    /**
     * oam is data tracing on
     */
    EG_SET_TRACE_OAM_ON,

    /**
     * oam is data tracing off
     */
    EG_SET_TRACE_OAM_OFF,

    /**
     * omci is data tracing on
     */
    EG_SET_TRACE_OMCI_ON,

    /**
     * omci is data tracing off
     */
    EG_SET_TRACE_OMCI_OFF,

    /**
     * set tracing enable on
     */
    EG_SET_TRACE_ENABLE,

    /**
     * set tracing enable off
     */
    EG_SET_TRACE_DISABLE,

    // ACS参数
    /**
     * ACS信息
     */
    EG_GET_TR069ACS_INFO,

    /**
     * ACS设定
     */
    EG_SET_TR069ACS_INFO,

    /**
     * 获取连接请求信息
     */
    EG_GET_TR069REQUEST_INFO,

    /**
     * 连接请求密码设定
     */
    EG_SET_TR069REQUEST_INFO,

    /**
     * table list输出管道设定
     */
    EG_SET_TRACE_TABLELIST_ON,

    // LANMode
    EG_GET_LANMODE,

    EG_SET_LANMODE,

    /**
     * 获取ACS注册开关状态
     */
    EG_GET_ACS_REGISTE,

    /**
     * 设置ACS注册开关状态
     */
    EG_SET_ACS_REGISTE,

    /**
     * 获取心跳包
     */
    EG_HEARTBEAT,

    /**
     * 光-LAN映射
     */
    EG_SET_OPTICAL_MAPPING_TO_LAN,

    /**
     * Add new ids just before END. Ordinals are the ids stored in each CmdBean, so inserting or
     * reordering earlier entries renumbers every later command.
     */
    END
}
