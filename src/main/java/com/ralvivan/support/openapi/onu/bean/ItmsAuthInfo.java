/*
 * Persists device identity for ITMS authentication in tb_itmsInfo as five public string columns.
 * Each column is declared non-null, so every field must be assigned before the row is saved. There
 * are no accessors: callers read and write the fields directly.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.BaseConfigEntity;

@DatabaseTable(tableName = "tb_itmsInfo")
public final class ItmsAuthInfo extends BaseConfigEntity {
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String manufacturerOUI; //(厂商-OUI)
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String serialNumber;  //(sn)
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String modelName;  //(型号名称)
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String hardwareVersion;  //(硬件版本)
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String softwareVersion;  //(软件版本)

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field shows as 'null' and an empty
        // one as '', which lets a log tell the two apart.
        return
                "ItmsAuthInfo{" +
                        "manufacturerOUI='" + manufacturerOUI + '\'' +
                        ", serialNumber='" + serialNumber + '\'' +
                        ", modelName='" + modelName + '\'' +
                        ", hardwareVersion='" + hardwareVersion + '\'' +
                        ", softwareVersion='" + softwareVersion + '\'' +
                        '}';
    }
}
