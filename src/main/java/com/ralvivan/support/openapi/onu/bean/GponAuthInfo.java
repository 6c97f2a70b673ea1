/*
 * Stores one GPON authentication record in tb_gponAuthInfo. The serial number column must not be
 * null; the password column may be. Use the two-argument constructor, or use the no-arg
 * constructor that ORMLite calls and then set sn before saving.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.BaseConfigEntity;

@DatabaseTable(tableName = "tb_gponAuthInfo")
public final class GponAuthInfo extends BaseConfigEntity {

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String sn;
    @DatabaseField(dataType = DataType.STRING)
    private String password;

    public GponAuthInfo() {
    }

    public GponAuthInfo(String sn, String password) {
            this.sn = sn;
            this.password = password;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSn() {
        return sn;
    }

    public String getPassword() {
        return password;
    }

}
