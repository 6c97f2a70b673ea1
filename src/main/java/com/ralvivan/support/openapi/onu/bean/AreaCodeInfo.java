/*
 * Persists one area-code and operator pair as a row in tb_areaCodeInfo. Both columns are stored as
 * enum names and must not be null. A fresh instance starts as Common with CTCC, so a row saved
 * without calling any setter still meets the NOT NULL constraints. AreaCode carries a
 * four-character code that its own toString returns, while this class's toString prints the enum
 * names instead.
 */
package com.ralvivan.support.openapi.onu.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvivan.BaseConfigEntity;

@DatabaseTable(tableName = "tb_areaCodeInfo")
public final class AreaCodeInfo extends BaseConfigEntity {

    /**
     * ENUM_STRING stores the constant name, such as "YunNan", not the code string, so renaming a
     * constant breaks rows already stored.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    private AreaCode areaCode = AreaCode.Common;
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    private Operator operator = Operator.CTCC;

    public AreaCodeInfo() {
    }

    public AreaCode getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(AreaCode areaCode) {
        this.areaCode = areaCode;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    @Override
    public String toString() {
        // Uses name() rather than toString(), so the output shows "YunNan" and not "5300". A null
        // passed to either setter makes this line throw NullPointerException.
        return "AreaCodeInfo{areaCode=" + areaCode.name() + ", operator=" + operator.name() + "}";
    }

    public enum Operator {
        CTCC, CUCC, CMCC
    }

    public enum AreaCode {
        None("0000"), Common("9999"), YunNan("5300"), HeBei("1300"), JiLin("2200");

        private String areaCode = "0000";

        AreaCode(String ac) {
            this.areaCode = ac;

        }

        @Override
        public String toString() {
            // Returns the code given to the constructor, e.g. "9999" for Common.
            return areaCode;
        }

    }

}
