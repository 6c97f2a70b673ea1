/*
 * Holds the ITMS connection settings: a URL plus two username/password pairs, one for the ACS and
 * one for requests. All five are stored as required string columns in tb_itmsConfig. The
 * five-argument constructor fills every field at once. The no-arg constructor, used by ORMLite,
 * leaves them all null, so each setter must be called before a save or the NOT NULL constraints
 * reject the row. None of the setters validates its value.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.BaseConfigEntity;

@DatabaseTable(tableName = "tb_itmsConfig")
public final class ItmsConfig extends BaseConfigEntity {


    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String url;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String acsUser;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String acsPassword;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String requestUser;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String requestPassword;

    public ItmsConfig() {
    }

    /**
     * The argument order is url, acsUser, acsPassword, requestUser, requestPassword. All five are
     * String, so swapped arguments still compile without warning.
     */
    public ItmsConfig(String url, String acsUser, String acsPassword, String requestUser, String requestPassword) {
            this.url = url;
            this.acsUser = acsUser;
            this.acsPassword = acsPassword;
            this.requestUser = requestUser;
            this.requestPassword = requestPassword;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAcsUser(String acsUser) {
        this.acsUser = acsUser;
    }

    public void setAcsPassword(String acsPassword) {
        this.acsPassword = acsPassword;
    }

    public void setRequestUser(String requestUser) {
        this.requestUser = requestUser;
    }

    public void setRequestPassword(String requestPassword) {
        this.requestPassword = requestPassword;
    }

    public String getUrl() {

        return url;
    }

    public String getAcsUser() {
        return acsUser;
    }

    public String getAcsPassword() {
        return acsPassword;
    }

    public String getRequestUser() {
        return requestUser;
    }

    public String getRequestPassword() {
        return requestPassword;
    }

}
