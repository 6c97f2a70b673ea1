package com.ralvivan.support.openapi.onu.bean;

/**
 * 光模块的其他参数：温度、电压、偏置电流
 */
public final class OtherStatistics {
    private String temperature;
    private String voltage;
    private String bias;

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setBias(String bias) {
        this.bias = bias;
    }
}
