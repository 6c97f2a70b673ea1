/*
 * Holds device settings: areaCode, extendVersion and operator are stored as required string
 * columns in tb_deviceInfo. ponType and hardwareVersion have no DatabaseField, so ORMLite does not
 * store them. An instance loaded from the table therefore carries their initializer values, GPON
 * and "V2.0".
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.BaseConfigEntity;
import com.ralvivan.support.openapi.onu.OnuConst;

@DatabaseTable(tableName = "tb_deviceInfo")
public final class DeviceInfo extends BaseConfigEntity {

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    @Deprecated
    public String areaCode;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String extendVersion;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String operator;
    public OnuConst.PonType ponType = OnuConst.PonType.GPON;
    public String hardwareVersion = "V2.0";  //默认为 V2.0

}
