/*
 * Stores one LOID authentication record in tb_loidInfo. Neither column is declared non-null, so a
 * row with a null loid or password can be saved. The no-arg constructor serves ORMLite and the
 * two-argument one fills both fields.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.BaseConfigEntity;

@DatabaseTable(tableName = "tb_loidInfo")
public final class LoidAuthInfo extends BaseConfigEntity {

    @DatabaseField(dataType = DataType.STRING)
    private String loid;
    @DatabaseField(dataType = DataType.STRING)
    private String password;

    public LoidAuthInfo() {
    }

    public LoidAuthInfo(String loid, String password) {
            this.loid = loid;
            this.password = password;
    }

    public void setLoid(String loid) {
        this.loid = loid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getLoid() {
        return loid;
    }

    public String getPassword() {
        return password;
    }


}
