package com.ralvivan;

enum OnuCommand2 {
    BEGIN,

    /************************************** 设置模块 ************************************************/

    G_GET_GPON_REG,

    E_GET_EPON_REG,

    /**
     * PON 口收发包信息
     */
    EG_GET_PON_STAT,

    /**
     * 清除 PON 口收发包统计
     */
    EG_CLR_PON_STAT,

    /* 设备信息 */
    EG_GET_DEV_INFO,

    /**
     * SN展示与更改 , 获取 + 设置
     */
    G_SET_SN_PREFIX_SN_PWD, G_GET_SN_PREFIX_SN_PWD,

    /**
     * PON 的 Optical SN 设置 , 获取 + 设置
     */
    G_SET_GPON_SN, G_GET_GPON_SN,

    /**
     * 更改 GPON 密码 , 获取 + 设置- 用于注册到 GPON OLT 的密码
     */
    G_SET_GPON_PASSWORD, G_GET_GPON_PASSWORD,

    /**
     * 获取基础的mac地址
     */
    EG_GET_BASE_MAC,

    /**
     * 设置基础的mac地址
     */
    EG_SET_BASE_MAC,

    /**
     * 设置当前用户名信息 业务账号
     */
    EG_SET_LOID_PWD,

    /**
     * 获取当前用户名信息 业务账号
     */
    EG_GET_LOID_INFO,

    /**
     * EPON 获取当前LOID验证状态
     */
    E_GET_LOID_AUTH,
    /**
     * GPON 获取当前LOID验证状态
     */
    G_GET_LOID_AUTH,

    /***************ACS设置信息添加************/
    /**
     * 设置厂商名
     */
    EG_SET_CPE_MANUFACTURER,

    /**
     * 设置MANUFACTURER OUI
     */
    EG_SET_CPE_MANUFACTUREROUI,

    /**
     * 设置设备型号
     */
    EG_SET_CPE_MODELNAME,

    /**
     * 设置Product Class
     */
    EG_SET_CPE_PRODUCTCLASS,

    /**
     * 设置SN
     */
    EG_SET_CPE_SN,

    /**
     * 获取厂商名
     */
    EG_GET_CPE_MANUFACTURER,

    /**
     * 获取MANUFACTURER OUI
     */
    EG_GET_CPE_MANUFACTUREROUI,

    /**
     * 获取设备型号
     */
    EG_GET_CPE_MODELNAME,

    /**
     * 获取Product Class
     */
    EG_GET_CPE_PRODUCTCLASS,

    /**
     * 获取SN
     */
    EG_GET_CPE_SN,
    /**
     * 获取硬件版本号
     */
    EG_GET_CPE_HARDWAREVERSION,
    /**
     * 获取软件版本号
     */
    EG_GET_CPE_SOFTWAREVERSION,

    /***************ACS 网管注册***************/
    /**
     * 获取TR069 Inform 状态
     */
    EG_GET_TR069_STATUS_INFORM,

    /**
     * 获取TR069 连接请求状态
     */
    EG_GET_TR069_STATUS_CONNREQSTATE,

    /**
     * 获取TR069 业务下发结果
     */
    EG_GET_TR069_STATUS_ISSUERESULT,

    /**
     * 获取ACS注册结果
     */
    EG_GET_TR069_REGISTER_STATUS_RESULT,

    /************TR069业务*****************/
    /* 获取WAN信息 */
    EG_GET_WAN_INFO, EG_GET_WAN_NAME,

    /**
     * 创建WAN
     */
    EG_CREATE_WAN,

    /**
     * 删除WAN
     */
    EG_DEL_WAN,

    /****************************************      ONU操作              ********************************/
    /**
     * ONU系统复位
     */
    EG_RESET,

    /**
     * ONU重启
     */
    EG_REBOOT,

    /**
     * 获取PON口LLID信息
     */
    E_GET_PON_INFO_LLID,

    /**
     * 获取默认TCONT数量
     */
    G_GET_PON_TCONT_COUNT,

    /**
     * 获取默认TCONT的alloc情况
     */
    G_GET_PON_TCONT_ALLOCID,
    /**
     * 获取GEM ID
     */
    EG_GET_GEMPORT,

    /**
     * 获取LLID
     */
    EG_GET_LLID,

    /**
     * 获取TCONT信息
     */
    EG_GET_TCONTS,

    /****************************************      TR069功能              ********************************/
    /**
     * 保存数据
     */
    EG_SET_SAVE_DB,

    /**
     * 获取ACS URL
     */
    EG_GET_TR069ACS_URL,

    /**
     * 获取ACS USERNAME
     */
    EG_GET_TR069ACS_USERNAME,

    /**
     * 获取ACS PASSWORD
     */
    EG_GET_TR069ACS_PASSWORD,

    /**
     * 获取ACS CONNECTION_REQUEST USERNAME
     */
    EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME,

    /**
     * 获取ACS CONNECTION_REQUEST PASSWORD
     */
    EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD,

    /**
     * 设置ACS URL
     */
    EG_SET_TR069ACS_URL,

    /**
     * 设置ACS USERNAME
     */
    EG_SET_TR069ACS_USERNAME,

    /**
     * 设置ACS PASSWORD
     */
    EG_SET_TR069ACS_PASSWORD,

    /**
     * 设置ACS CONNECTION_REQUEST USERNAME
     */
    EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME,

    /**
     * 设置ACS CONNECTION_REQUEST PASSWORD
     */
    EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD,

    /**
     * 获取接入类型
     */
    EG_GET_ACCESS_TYPE,

    /**
     * ACS注册结果
     */
    EG_GET_ACS_REGISTER_RESULT,

    /**
     * ACS注册状态
     */
    EG_GET_ACS_REGISTER_STATUS,

    /**
     * ACS注册
     */
    EG_SET_ACS_REGISTER,

    /******************************      信息              *******************************************/

    /**
     * 获取温度
     */
    EG_GET_TEMPERATURE,

    /**
     * 获取光模块RX
     */
    EG_GET_LASER_RX,

    /**
     * 获取光模块TX
     */
    EG_GET_LASER_TX,

    /**
     * 获取电压
     */
    EG_GET_VOLTAGE,

    /**
     * 获取偏流
     */
    EG_GET_BIAS,

    /********************************** ONU 探活处理*******************************************/
    /**
     * ONU探活判定
     */
    EG_HEARTBEAT,

    /**
     * active epon / gpon
     */
    EG_ACTIVE_PARTITION,

    /**
     * active show. 查看当前启动的模式 epon / gpon
     */
    EG_GET_ACTIVE_SHOW,

    /**
     * active showreal. 查看当前实际启动的模式 epon / gpon
     */
    EG_GET_ACTIVE_SHOW_REAL,

    /**
     * 是否可以重启 Config
     */
    EG_GET_IS_RESET_CONFIG_BOOT,

    /**
     * 获取当前所属洲别参数
     */
    EG_GET_AREA_CODE,
    /**
     * 设置当前所属洲别参数
     */
    EG_SET_AREA_CODE,

    /**
     * 获取熔断
     */
    EG_GET_FUSE_PON,

    /* TFTP 网络版本升级 */
    EG_TFTP_UPDATE_VERSION,

    /**
     * 设置 RDPA WAN 类型
     */
    EG_SET_PSP_SET_RDPAWANTYPE,

    /**
     * 设置仿真模式
     */
    EG_SET_SIMULATION_MODE,

    /**
     * 获取仿真模式
     */
    EG_GET_SIMULATION_MODE,

    /**
     * 设置OMCI调试打印
     */
    G_SET_OMCI_DEBUG,

    /**
     * 设置主动拉取OMCI MIB
     */
    G_SET_PULL_OMCI,

    /* 设置光缆到LAN口 */
    EG_SET_OPTICAL_MAPPING_TO_LAN,

    /* 获取光缆到LAN口状态 */
    EG_GET_MAPPING_LAN,

    /* 获取接入速率 */
    EG_GET_RATE,

    /************************************** 设置模块 范围头尾 ****************************************/
    END,
}
