/*
 * Models one ONU WAN connection: its service type, addressing mode, VLAN settings, a PPPoE account
 * and IPv4 settings. PPPoE and NetInfo live in their own tables, linked by foreign-key columns
 * that ORMLite refreshes on load. index, name and wanState have no DatabaseField and exist only in
 * memory. A Wan also travels as a Parcelable, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.ralvivan.support.openapi.onu.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.BaseConfigEntity;

@DatabaseTable(tableName = "tb_wan")
public class Wan extends BaseConfigEntity implements Parcelable {

    /**
     * 网络数据结点名称常量
     **/
    public static final String INTERFACE_NAME = "INTERFACE_NAME";
    /**
     * PPPOE_INFO and NET_INFO name the foreign-key columns that hold the ids of the linked PPPoE
     * and NetInfo rows.
     */
    public static final String PPPOE_INFO = "PPPOE_INFO";
    public static final String NET_INFO = "NET_INFO";


    /**
     * Android finds this static field by name to rebuild a Wan from a Parcel; it hands the work to
     * the protected Parcel constructor.
     */
    public static final Creator<Wan> CREATOR = new Creator<Wan>() {
        @Override
        public Wan createFromParcel(Parcel in) {
            return new Wan(in);
        }

        @Override
        public Wan[] newArray(int size) {
            return new Wan[size];
        }
    };
    /**
     * 网络连接索引
     */
    public String index;
    /**
     * 网络连接名称
     */
    public String name;
    /**
     * 接口名称
     */
    @DatabaseField(canBeNull = false, columnName = INTERFACE_NAME)
    public String interfaceName;

    /**
     * 网络状态状态
     * <pre>
     * DisConnected : 未连接
     * Connecting   : 连接中
     * Connected    : 已连接
     * Disconneting : 断开中
     * </pre>
     */
    public WanState wanState;
    /**
     * <pre>
     * net-model：网络连接方式。
     * STATIC, DHCP, PPPOE, BRIDGE
     * </pre>
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    public NetModel netModel;
    /**
     * <pre>
     *  service：设置网络连接的服务类型。
     *  INTERNET,VOIP,TR069, OTHER,
     * </pre>
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    public ServiceModel serviceModel;
    /**
     * VLAN 模型：TAG, UNTAG, TRANSPARENT
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    public VlanModel vlanModel;
    /**
     * vlan id，默认 -1
     */
    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER)
    public int vlanID = -1;
    /** 组播 VLAN ID，默认 1 */
    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER)
    public int multicastVlanID = 1;
    /**
     * PPPoE 帐户信息
     */
    @DatabaseField(canBeNull = true, columnName = PPPOE_INFO, foreign = true, foreignAutoRefresh = true)
    public PPPoE pppoe = new PPPoE();
    /**
     * 网络连接IP属性
     */
    @DatabaseField(canBeNull = true, columnName = NET_INFO, foreign = true, foreignAutoRefresh = true)
    public NetInfo netInfo = new NetInfo();

    /**
     * Constructor used by ORMLite. The field initializers have already given pppoe and netInfo
     * empty objects, so a new Wan starts with both non-null.
     */
    public Wan() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; id and factoryConfig belong
     * to BaseConfigEntity. Each enum arrives as an ordinal with -1 standing for null, so a 2 read
     * for netModel becomes PPPOE. Writer and reader must therefore share the same order of enum
     * constants.
     */
    protected Wan(Parcel in) {
        id = in.readInt();
        // The flag travels as one byte, and any nonzero value means true.
        factoryConfig = in.readByte() != 0;
        index = in.readString();
        name = in.readString();
        interfaceName = in.readString();
        int wanStateTmpIndex = in.readInt();
        wanState = wanStateTmpIndex == -1 ? null : WanState.values()[wanStateTmpIndex];
        int netModelTmpIndex = in.readInt();
        netModel = netModelTmpIndex == -1 ? null : NetModel.values()[netModelTmpIndex];
        int serviceModelTmpIndex = in.readInt();
        serviceModel = serviceModelTmpIndex == -1 ? null : ServiceModel.values()[serviceModelTmpIndex];
        int vlanModelTmpIndex = in.readInt();
        vlanModel = vlanModelTmpIndex == -1 ? null : VlanModel.values()[vlanModelTmpIndex];
        vlanID = in.readInt();
        multicastVlanID = in.readInt();
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        // A null written by writeToParcel comes back as null here.
        pppoe = in.readParcelable(PPPoE.class.getClassLoader());
        netInfo = in.readParcelable(NetInfo.class.getClassLoader());

    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WanState getWanState() {
        return wanState;
    }

    public void setWanState(WanState wanState) {
        this.wanState = wanState;
    }

    public NetModel getNetModel() {
        return netModel;
    }

    public void setNetModel(NetModel netModel) {
        this.netModel = netModel;
    }

    public ServiceModel getServiceModel() {
        return serviceModel;
    }

    public void setServiceModel(ServiceModel serviceModel) {
        this.serviceModel = serviceModel;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public VlanModel getVlanModel() {
        return vlanModel;
    }

    public void setVlanModel(VlanModel vlanModel) {
        this.vlanModel = vlanModel;
    }

    public int getVlanID() {
        return vlanID;
    }

    public void setVlanID(int vlanID) {
        this.vlanID = vlanID;
    }

    public int getMulticastVlanID() {
        return multicastVlanID;
    }

    public void setMulticastVlanID(int multicastVlanID) {
        this.multicastVlanID = multicastVlanID;
    }

    public PPPoE getPppoe() {
        return pppoe;
    }

    public void setPppoe(PPPoE pppoe) {
        this.pppoe = pppoe;
    }

    public NetInfo getNetInfo() {
        return netInfo;
    }

    public void setNetInfo(NetInfo netInfo) {
        this.netInfo = netInfo;
    }

    /***
     * 类似于阉割的 equals
     * 只比较 serviceModel 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // Any two Wans with the same serviceModel are equal, e.g. two INTERNET connections with
        // different VLAN IDs. Two Wans whose serviceModel is null are also equal. An argument that
        // is not a Wan falls back to BaseConfigEntity's equals.
        if (obj instanceof Wan) {
            Wan tmp = (Wan) obj;
            if (this.serviceModel == tmp.serviceModel) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(obj);
        }
    }

    /**
     * 特殊处理的copy（不复制字段'id','index'等）
     */
    public void copy(final Wan tmp) {
        // A null source throws IllegalStateException before any field of this object is changed.
        if (tmp == null) {
            throw new IllegalStateException();
        }

        // Copies service, net mode, factory flag, VLAN mode and both VLAN IDs only; id, index,
        // name, interfaceName and wanState keep their current values.
        this.setServiceModel(tmp.getServiceModel());
        this.setNetModel(tmp.getNetModel());
        this.setFactoryConfig(tmp.isFactoryConfig());
        this.setMulticastVlanID(tmp.getMulticastVlanID());
        this.setVlanModel(tmp.getVlanModel());
        this.setVlanID(tmp.getVlanID());

        // If this Wan already has a PPPoE, its user and password are overwritten in place, so that
        // PPPoE keeps its own id; a null tmp.pppoe makes PPPoE.copy throw. If this Wan has none,
        // the source's object is shared, and later changes to it appear in both Wans.
        if (this.pppoe != null) {
            this.pppoe.copy(tmp.pppoe);
        } else {
            this.pppoe = tmp.pppoe;
        }

        // Same pattern as pppoe, except that NetInfo.copy accepts a null source and blanks every
        // field instead of throwing. When this netInfo is null, the source reference is shared,
        // even when it too is null.
        if (this.netInfo != null) {
            this.netInfo.copy(tmp.netInfo);
        } else {
            this.netInfo = tmp.netInfo;
        }
    }

    @Override
    public String toString() {
        // The factory flag appears as its current value.
        return "Wan{" +
                "id='" + id + "'" +
                "isFactoryConfig='" + factoryConfig + "'" +
                "index='" + index + '\'' +
                ", name='" + name + '\'' +
                ", interfaceName='" + interfaceName + '\'' +
                ", wanState=" + wanState +
                ", netModel=" + netModel +
                ", serviceModel=" + serviceModel +
                ", vlanModel=" + vlanModel +
                ", vlanID=" + vlanID +
                ", multicastVlanID=" + multicastVlanID +
                ", pppoe=" + pppoe +
                ", netInfo=" + netInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; a new field must be added at the
        // same position in both places.
        dest.writeInt(this.id);
        dest.writeByte(this.factoryConfig ? (byte) 1 : (byte) 0);
        dest.writeString(this.index);
        dest.writeString(this.name);
        dest.writeString(this.interfaceName);
        // Enums are written as ordinals, with -1 marking null; the database stores their names
        // instead.
        dest.writeInt(this.wanState == null ? -1 : this.wanState.ordinal());
        dest.writeInt(this.netModel == null ? -1 : this.netModel.ordinal());
        dest.writeInt(this.serviceModel == null ? -1 : this.serviceModel.ordinal());
        dest.writeInt(this.vlanModel == null ? -1 : this.vlanModel.ordinal());
        dest.writeInt(this.vlanID);
        dest.writeInt(this.multicastVlanID);
        // writeParcelable records the class name before the data, so readParcelable can find the
        // matching CREATOR. A null pppoe or netInfo is written as a null marker.
        dest.writeParcelable(this.pppoe, flags);
        dest.writeParcelable(this.netInfo, flags);
    }

    /**
     * The order of constants in VlanModel, ServiceModel, NetModel and WanState is part of the
     * parcel format, because the enums travel as ordinals.
     */
    public enum VlanModel {
        /** VLAN模式为TAG. */
        TAG,
        /** VLAN模式为UNTAG. */
        UNTAG,
        /** VLAN模式为TRANSPARENT. */
        TRANSPARENT
    }

    public enum ServiceModel {
        /** 网路连接的服务类型为INTERNET. */
        INTERNET,
        /** 网路连接的服务类型为VOIP. */
        VOIP,
        /** 网路连接的服务类型为TR069. */
        TR069,
        /** 网路连接的服务类型为OTHER. */
        OTHER,
    }

    public enum NetModel {
        /** 网络连接方式为STATIC静态模式. */
        STATIC,
        /** 网络连接方式为DHCP. */
        DHCP,
        /** 网络连接方式为PPPoE. */
        PPPOE,
        /** 网络连接方式为BRIDGE */
        BRIDGE,
    }

    /**
     * WanState has no column, so it is carried only in memory and through parcels.
     */
    public enum WanState {
        /** 断开连接中. */
        Disconneting,
        /** 未连接. */
        DisConnected,
        /** 连接中. */
        Connecting,
        /** 已连接. */
        Connected,
        /** 不存在,还未配置. */
        Nonexistent

    }

    public enum ErrorNO {
        /** 操作成功 */
        SUCCESS,
        /** 操作失败 */
        FAIL,
        /** 操作WAN连接，WAN连接不存在 */
        FAIL_WAN_NO_EXIST,
        /** 操作存在重复业务模式 */
        FAIL_SERVICE_MODE_ALREADY_EXISTED,
        /** 超过最大限制的 */
        FAIL_MORE_THAN_THE_MAXIMUM_LIMIT
    }

    /**
     * ONU 网络连接 PPPoE 帐户。
     */
    @DatabaseTable(tableName = "tb_pppoe")
    public static class PPPoE extends BaseConfigEntity implements Parcelable {
        /**
         * USER and PASSWORD name this table's two columns. Both are non-null, so a fresh PPPoE
         * needs user and password set before it can be saved.
         */
        public static final String USER = "user";
        public static final String PASSWORD = "password";
        public static final Creator<PPPoE> CREATOR = new Creator<PPPoE>() {
            @Override
            public PPPoE createFromParcel(Parcel in) {
                return new PPPoE(in);
            }

            @Override
            public PPPoE[] newArray(int size) {
                return new PPPoE[size];
            }
        };
        /**
         * 用户名
         */
        @DatabaseField(canBeNull = false, columnName = USER, dataType = DataType.STRING)
        public String user;
        /**
         * 用户密码
         */
        @DatabaseField(canBeNull = false, columnName = PASSWORD, dataType = DataType.STRING)
        public String password;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public PPPoE() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes user and then password; the Parcel constructor reads them in that same order.
            dest.writeString(this.user);
            dest.writeString(this.password);
        }

        protected PPPoE(Parcel in) {
            this.user = in.readString();
            this.password = in.readString();
        }

        /**
         * Copies only user and password, leaving this PPPoE's id and factory flag unchanged. A
         * null source throws IllegalStateException, which Wan.copy passes on when the source Wan
         * has no PPPoE.
         */
        public void copy(final PPPoE tmp) {
            if (tmp == null) {
                throw new IllegalStateException();
            }
            setUser(tmp.getUser());
            setPassword(tmp.getPassword());
        }

        @Override
        public String toString() {
            return "PPPoE{" +
                    "user='" + user + '\'' +
                    ", password='" + password + '\'' +
                    '}';
        }


        @Override
        public boolean equals(Object obj) {

            // Equality uses only user and password. It returns false whenever the argument's user
            // or password is empty, e.g. an argument with user "a" and password "".
            if (obj instanceof PPPoE) { //阉割版本
                PPPoE tmp = ((PPPoE) obj);
                String user = tmp.getUser();
                String password = tmp.getPassword();
                // TextUtils.isEmpty treats null and "" alike, so this check also stops user.equals
                // from running on null. A null this.user or this.password simply compares unequal.
                if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
                    return user.equals(this.user) && password.equals(this.password);
                }
                return false;
            } else {
                return super.equals(obj);
            }
        }


    }

    /**
     * 网络连接的 IP 配置 (IPv4)
     */
    @DatabaseTable(tableName = "tb_netInfo")
    public static class NetInfo extends BaseConfigEntity implements Parcelable {

        /**
         * Column names for the IPv4 fields; dns2 is the only one of the five columns allowed to be
         * null.
         */
        public static final String IP = "IP";
        public static final String MASK = "MASK";
        public static final String GATEWAY = "GATEWAY";
        public static final String DNS1 = "DNS1";
        public static final String DNS2 = "DNS2";
        public static final Creator<NetInfo> CREATOR = new Creator<NetInfo>() {
            @Override
            public NetInfo createFromParcel(Parcel in) {
                return new NetInfo(in);
            }

            @Override
            public NetInfo[] newArray(int size) {
                return new NetInfo[size];
            }
        };
        /**
         * IP 地址
         */
        @DatabaseField(canBeNull = false, columnName = IP, dataType = DataType.STRING)
        public String ip;
        /**
         * 子网掩码
         */
        @DatabaseField(canBeNull = false, columnName = MASK, dataType = DataType.STRING)
        public String mask;
        /**
         * 网关
         */
        @DatabaseField(canBeNull = false, columnName = GATEWAY, dataType = DataType.STRING)
        public String gateway;
        /**
         * 主dns
         */
        @DatabaseField(canBeNull = false, columnName = DNS1, dataType = DataType.STRING)
        public String dns1;
        /**
         * 可选副dns
         */
        @DatabaseField(columnName = DNS2, dataType = DataType.STRING)
        public String dns2;

        public NetInfo() {
        }

        /**
         * Reads the five strings in the order writeToParcel writes them: ip, mask, gateway, dns1,
         * dns2.
         */
        protected NetInfo(Parcel in) {
            this.ip = in.readString();
            this.mask = in.readString();
            this.gateway = in.readString();
            this.dns1 = in.readString();
            this.dns2 = in.readString();
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getMask() {
            return mask;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }

        public String getGateway() {
            return gateway;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public String getDns1() {
            return dns1;
        }

        public void setDns1(String dns1) {
            this.dns1 = dns1;
        }

        public String getDns2() {
            return dns2;
        }

        public void setDns2(String dns2) {
            this.dns2 = dns2;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ip);
            dest.writeString(this.mask);
            dest.writeString(this.gateway);
            dest.writeString(this.dns1);
            dest.writeString(this.dns2);
        }

        /**
         * A null source sets all five fields to "" instead of throwing, unlike PPPoE.copy. For a
         * non-null source, ip, mask, gateway and dns1 are copied with null turned into "", so
         * these non-null columns never receive null from here. dns2 is copied unchanged, e.g. a
         * null dns2 stays null.
         */
        public void copy(final NetInfo tmp) {
            if (tmp == null) {
                this.ip = "";
                this.mask = "";
                this.gateway = "";
                this.dns1 = "";
                this.dns2 = "";
                return;
            }

            this.ip = TextUtils.isEmpty(tmp.ip) ? "" : tmp.ip;
            this.mask = TextUtils.isEmpty(tmp.mask) ? "" : tmp.mask;
            this.gateway = TextUtils.isEmpty(tmp.gateway) ? "" : tmp.gateway;
            this.dns1 = TextUtils.isEmpty(tmp.dns1) ? "" : tmp.dns1;
            this.dns2 = tmp.dns2;

        }

        @Override
        public String toString() {
            return "NetInfo{" +
                    "ip='" + ip + '\'' +
                    ", mask='" + mask + '\'' +
                    ", gateway='" + gateway + '\'' +
                    ", dns1='" + dns1 + '\'' +
                    ", dns2='" + dns2 + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            // Compares ip, mask, gateway and dns1 and leaves dns2 out. It returns false if any of
            // these four is empty on the argument, e.g. a gateway of "". Otherwise String.equals
            // decides, which is false when this side's value is null.
            if (obj instanceof NetInfo) {
                NetInfo tmp = (NetInfo) obj;
                String ip = tmp.getIp();
                String mask = tmp.getMask();
                String gateway = tmp.getGateway();
                String dns1 = tmp.getDns1();
                tmp.getDns2();
                if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(mask) || TextUtils.isEmpty(gateway) || TextUtils.isEmpty(dns1)) {
                    return false;
                } else {
                    return ip.equals(this.ip) && mask.equals(this.mask)
                            && gateway.equals(this.gateway) && dns1.equals(this.dns1);
                }
            } else {
                return super.equals(obj);
            }
        }
    }


}
