/*
 * Turns a dBm reading into a display value and unit in nW, uW or mW, after raising it to the range
 * floor.
 */
package com.ralvivan;

public class PowerReading {

        private final PonWaveLength waveLength;

        private final double value;

        private final double dbm;

        private final String unit;

        public PowerReading(PowerRange range, PonWaveLength waveLength, double dbm) {
            this.waveLength = waveLength;
            this.dbm = dbm;
            // Converts dBm to nanowatts: -30 dBm gives 10^-3 mW, or 1000 nW, which becomes 1.0 uW.
            // For Min50, -60 dBm gives 1 nW and is raised to 10.
            double nValue = java.lang.Math.pow(10, 0.1 * dbm) * 1000000;
            if (range == PowerRange.Min50 && nValue < 10) {
                nValue = 10;
            } else if (range == PowerRange.Min70 && nValue < 0.1) {
                nValue = 0.1;
            }
            // 按数值大小选择显示单位
            if (nValue < 1000) {
                value = nValue;
                unit = "nW";
            } else if (nValue >= 1000 && nValue < 1000000) {
                value = nValue / 1000;
                unit = "uW";
            } else {
                value = nValue / 1000000;
                unit = "mW";
            }
        }

        public PonWaveLength getWaveLength() {
            return waveLength;
        }

        public double getDbm() {
            return dbm;
        }

}
