/*
 * Holds a network configuration as five strings (IP, netmask, gateway and two DNS servers) and
 * carries it across Android Parcels. writeToParcel and the Parcel constructor use the same field
 * order, and they must stay in step for a round trip to restore each field correctly.
 */
package com.ralvivan.support.openapi;

import android.os.Parcel;
import android.os.Parcelable;

public class StNetCfgInfo  implements Parcelable {
  /**
   * Every field starts as an empty string, so the no-argument constructor yields empty values
   * rather than null.
   */
  private String IP = "";// 192.168.1.120
  private String Netmask = "" ;// 255.255.255.0
  private String Gateway = "";// 192.168.1.1
  private String DNS1 = "";// 8.8.8.8
  private String DNS2 = "";// 8.8.4.4

  public StNetCfgInfo() {
  }

  /**
   * Each null argument is replaced by an empty string. The setters do not do this, so a setter can
   * store null.
   */
  public StNetCfgInfo(String IP, String netmask, String gateway, String DNS1,
      String DNS2) {
    super();
    if (IP != null) {
      this.IP = IP;
    } else {
      this.IP = "";
    }

    if (netmask != null) {
      Netmask = netmask;
    } else {
      Netmask = "";
    }

    if (gateway != null) {
      Gateway = gateway;
    } else {
      Gateway = "";
    }

    if (DNS1 != null) {
      this.DNS1 = DNS1;
    } else {
      this.DNS1 = "";
    }

    if (DNS2 != null) {
      this.DNS2 = DNS2;
    } else {
      this.DNS2 = "";
    }

  }

  public String getIP() {
    return IP;
  }

  public void setIP(String iP) {
    IP = iP;
  }

  public String getNetmask() {
    return Netmask;
  }

  public void setNetmask(String netmask) {
    Netmask = netmask;
  }

  public String getGateway() {
    return Gateway;
  }

  public void setGateway(String gateway) {
    Gateway = gateway;
  }

  public String getDNS1() {
    return DNS1;
  }

  public void setDNS1(String dNS1) {
    DNS1 = dNS1;
  }

  public String getDNS2() {
    return DNS2;
  }

  public void setDNS2(String dNS2) {
    DNS2 = dNS2;
  }

  @Override
  public String toString() {
    return "InnerStNetCfgInfo{" + "IP='" + IP + '\'' + ", Netmask='" + Netmask
        + '\'' + ", Gateway='" + Gateway + '\'' + ", DNS1='" + DNS1 + '\''
        + ", DNS2='" + DNS2 + '\'' + '}';
  }

  @Override
  public int describeContents() {
    // Returns 0 because the parcel holds only strings and no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.IP);
    dest.writeString(this.Netmask);
    dest.writeString(this.Gateway);
    dest.writeString(this.DNS1);
    dest.writeString(this.DNS2);
  }

  /**
   * Android finds this field by name to rebuild objects. createFromParcel delegates to the
   * protected Parcel constructor below.
   */
  public static final Parcelable.Creator<StNetCfgInfo> CREATOR = new Parcelable.Creator<StNetCfgInfo>() {
    @Override
    public StNetCfgInfo createFromParcel(Parcel source) {
      return new StNetCfgInfo(source);
    }

    @Override
    public StNetCfgInfo[] newArray(int size) {
      return new StNetCfgInfo[size];
    }
  };

  /**
   * Reads the fields in exactly the order writeToParcel wrote them. A null written by writeString
   * reads back as null, so a null stored through a setter survives the round trip.
   */
  protected StNetCfgInfo(Parcel in) {
    this.IP = in.readString();
    this.Netmask = in.readString();
    this.Gateway = in.readString();
    this.DNS1 = in.readString();
    this.DNS2 = in.readString();
  }


}
