/*
 * Configures the maximum-rate row from the up and down max-rate fields, with unit " Kbps".
 */
package com.ralvivan;

/**
 * 理论最大速度
 */
class MaxSpeedStat extends DslStatusParser {

    public MaxSpeedStat() {
        this.name = "NameVl_MaxSpeed";
        this.upField = "Upstream Max rate";
        this.downField = "Downstream Max rate";
        this.unit = " Kbps";
    }

}
