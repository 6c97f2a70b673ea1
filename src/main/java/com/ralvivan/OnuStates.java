/*
 * Collects the enums shared across the ONU code. They cover command codes, network, business and
 * VLAN modes, OLT registration and authentication results, PPPoE outcomes, WAN service types, and
 * ACS registration progress. One abstract handler pairs a RegisterState with a RegisterStep.
 */
package com.ralvivan;

/**
 * ONU 所有的状态
 */
public class OnuStates {

    public enum CmdCode {
        CMD_CODE_ALL_STATISTIC,
        CMD_CODE_ALL_CONFIG_GET,
        CMD_CODE_ALL_STOP
    }

    /**
     * 命令执行类型
     */
    public enum CmdExecType {
        CMD_EXEC_TYPE_BATCH,
        CMD_EXEC_TYPE_SINGLETON
    }

    /** 网络模式 */
    public enum NetworkMode {
        ONU_NET_STATIC,
        ONU_NET_DHCP,
        ONU_NET_PPPOE,
        ONU_NET_BRIDGE
    }

    /** 业务类型 */
    public enum BusinessType {
        ONU_BUSINESS_INTERNET,
        ONU_BUSINESS_VOIP,
        ONU_BUSINESS_TR069,
        ONU_BUSINESS_OTHER
    }

    /** Vlan 模式 */
    public enum VlanMode {
        ONU_VLAN_TAG,
        ONU_VLAN_UNTAG,
        ONU_VLAN_TRANSPARENT
    }

    /** OLT注册结果 */
    public enum OnuRegisterResult {
        /**
         * Has the same constants in the same order as OnuRegisterState, but the two are distinct
         * types, so a value of one cannot be passed as the other; converting through name() works.
         */
        ONU_REGISTERED_AUTHENTICATED,   // 已注册已认证，表示入网成功
        ONU_REGISTERED_UNAUTHENTICATED, // 已注册未认证
        ONU_UNREGISTERED_UNAUTHENTICATED    // 未注册未认证
    }

    public enum OnuRegisterState {
        ONU_REGISTERED_AUTHENTICATED,
        ONU_REGISTERED_UNAUTHENTICATED,
        ONU_UNREGISTERED_UNAUTHENTICATED
    }

    public enum PortLinkState {
        Up,
        NoLink,
        Error,
        Disabled
    }

    public enum OnuAuthState {
        ONU_AUTHENTICATED,
        ONU_UNAUTHENTICATED
    }

    /** 注册过程 */
    public enum RegPhase {
        REG_INIT,           // 注册模块未初始化
        REG_STANDBY,        // 待命状态，学习是否有新ONU接入
        REG_SN,             // 已学习到新ONU，正在进行测距
        REG_RANGING,        // 已测距完成，正在下发Profile信息
        REG_OPERATION,      // 已下发完成，正在下发ONT Data信息
        REG_POPUP,          // 正常运行阶段，一切服务正常
        REG_EMERGENCY_STOP, // 注册流程意外出错
        REG_INVALID_STATE   // 不存在的注册状态
    }

    public enum AuthState {
        AUTH_INIT,
        AUTH_SUCCESS,               // ONU认证成功，上网服务开启
        AUTH_LOID_NOT_EXIST,        // LOID不存在或错误
        AUTH_PASSWORD_ERROR,        // LOID密码错误
        AUTH_LOID_CONFLICT,         // LOID已被绑定或冲突
        AUTH_REGISTER_COMPLETE
    }

    /** PPPOE 状态集合 */
    public enum PppoeState {
        /**
         * The first four constants describe progress, NO_PPPOE_WAN and NO_ERR are outcomes, and
         * the rest name failure causes. OnuInspector forwards values of this type to its state
         * listener with the ONU_PPPOE_STATE event.
         */
        NO_START,
        STARTING,
        SUCCESS,
        FAILED,
        //------------------
        NO_PPPOE_WAN,
        NO_ERR, // 无错

        // ERR STATE
        UNKNOWN,        // 未知错误
        HW_NOT_SUPPORT, // 底层硬件不支持
        VLAN_NOT_EXIST, // VLAN 不存在
        PADI_TIMEOUT,   // 发送PADI超时
        PADR_TIMEOUT,   // 发送PADR超时
        LCP_FAILED,     // LCP协议有问题
        AUTH_FAILED,    // 认证失败（协议问题）
        ADDR_FAILED     // 地址分配失败

    }

    /** PPPOE 服务类型 */
    public enum WanServiceType {
        /**
         * This is the type the provider's getLanMode and setLanMode use, reached through
         * OnuInspector's WAN service type methods.
         */
        NONE,
        INTERNET,
        IPTV,
        UNKNOWN
    }

    public static enum RegisterStep {
        /**
         * OnuInspector's zero-config poller keeps polling until a handler reports SUCCESS, then
         * stops.
         */
        START, REGISTER_OLT, DOWN_MANAGER_CHANNEL, REGISTER_ACS, DOWN_BUSINESS, SUCCESS
    }

    public static abstract class RegisterStepHandler {
        /**
         * The constructor always overwrites this initializer, so REGISTER_POK is only seen before
         * the constructor body runs. The field is public and can be changed afterwards.
         */
        public RegisterState registerState = RegisterState.REGISTER_POK;
        public RegisterStepHandler(RegisterState registerState) {
            this.registerState = registerState;
        }
        /**
         * Each subclass decides which step its state belongs to.
         */
        public abstract RegisterStep getStep();
    }

    public static enum RegisterState {
        // 注册 + 管理通道状态
        REGISTER_OLT,
        REGISTER_OLT_OK,
        REGISTER_OLT_FAIL,
        REGISTER_OLT_TIMEOUT,
        REGISTER_OLT_OK_CONNECT_ITMS,
        // 注册 + 上网通道状态
        REGISTER_REMOTEQUEST_NOTRECEIVE,
        REGISTER_REMOTEQUEST_INTERRUPTED,
        //注册 + 电信email状态
        REGISTER_NOACCOUNT_NOLIMITED,
        /**
         * NOACCOUNT, NOUSER and NOMATCH each come in a LIMITED and a NOLIMITED form.
         */
        REGISTER_NOACCOUNT_LIMITED,
        REGISTER_NOUSER_NOLIMITED,
        REGISTER_NOUSER_LIMITED,
        REGISTER_NOMATCH_NOLIMITED,
        REGISTER_NOMATCH_LIMITED,
        //注册 + 同一超时
        REGISTER_TIMEOUT,
        // 下发（二层）业务
        REGISTER_DOWN_BUSINESS_FAIL, REGISTER_DOWN_BUSINESS_TIMEOUT,
        // 下发（三层）用户信息
        REGISTER_POK_TIMEOUT,
        // 最后状态
        REGISTER_OK_DOWN_BUSINESS, REGISTER_OK,
        // 中间状态
        REGISTER_REGISTED,
        REGISTER_POK
    }


    public static enum ItmsConfigState {
        ITMS_NOT_ISSUE_CONFIG,
        ITMS_IS_ISSUING_CONFIG,
        ITMS_ISSUED_SUCCESS,
        ITMS_ISSUED_FAIL
    }

    public static enum ReportState {
        /**
         * The NO_REPORT_ constants give reasons why no report was made, and the REPORTED_
         * constants give outcomes after a report.
         */
        NO_REPORT_GATEWAY_IS_BOOTING,
        NO_REPORT_NO_REMOTE_WAN_CONN,
        NO_REPORT_REMOTE_WAN_IS_INVALID,
        NO_REPORT_WAN_DNS_IS_NULL,
        NO_REPORT_INVALID_ACS_CONFIG,
        NO_REPORT_ACS_RESOLVE_FAIL,
        REPORTING,
        REPORTED_AUTH_FAIL,
        REPORTED_NO_RESPONSE,
        SESSION_INTERRUPT,
        REPORTED_SUCCESS,
        UNKNOWN_ERROR
    }

    /** 远程请求状态 */
    public static enum RemoteRequestState {
        NO_REMOTE_REQ,
        SESSION_INT,
        CONN_REQ_FAIL,
        CONN_REQ_SUCCESS
    }

}
