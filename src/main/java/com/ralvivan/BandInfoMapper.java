/*
 * Builds the four-key band rows (name, BandAttenuation, BandSNR, TxPower) that PbParamsStat adds
 * to its results, and looks raw values up in the parsed map given at construction.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

class BandInfoMapper {
    String nameKey = "name";
    String bandAttenuationKey = "BandAttenuation";
    String bandSnrKey = "BandSNR";
    String txPowerKey = "TxPower";
    public String defaultValue = "-";
    Map<String, Object> data;

    public BandInfoMapper(Map<String, Object> data) {
        this.data = data;
    }

    public HashMap<String, Object> buildBand(String key, String bandAttenuation, String BandSNR, String TxPower) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(nameKey, key);
        map.put(bandAttenuationKey, bandAttenuation);
        map.put(bandSnrKey, BandSNR);
        map.put(txPowerKey, TxPower);
        return map;
    }

    /**
     * Placeholder row with defaultValue in all three measurements; PbParamsStat emits it when the
     * parsed section has no band status.
     */
    public HashMap<String, Object> buildEmptyBand(String key) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(nameKey, key);
        map.put(bandAttenuationKey, defaultValue);
        map.put(bandSnrKey, defaultValue);
        map.put(txPowerKey, defaultValue);
        return map;
    }

    /**
     * Returns "-" when the map is null or lacks the key; this literal does not follow changes to
     * defaultValue.
     */
    public Object lookup(String key) {
        if (null == data)
            return "-";
        if (data.containsKey(key))
            return data.get(key);

        return "-";
    }

}
