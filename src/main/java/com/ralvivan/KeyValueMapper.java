/*
 * Wraps a parsed key/value map and builds two-entry rows (KeyName, KeyValue) from it, with "-" for
 * absent values.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

class KeyValueMapper {
    String keyName = "KeyName";
    String keyValue = "KeyValue";
    public String disabled = "Disabled";
    Map<String, Object> data;

    public KeyValueMapper(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * buildEntry and buildEntryForKey produce the same map; the value comes from lookup.
     */
    public HashMap<String, Object> buildEntry(String key) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(keyName, key);
        map.put(keyValue, lookup(key));
        return map;
    }

    public HashMap<String, Object> buildEntryForKey(String key) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(keyName, key);
        map.put(keyValue, lookup(key));
        return map;
    }

    /**
     * "-" when the map is null or lacks the key.
     */
    public Object lookup(String key) {
        if (null == data)
            return "-";
        if (data.containsKey(key))
            return data.get(key);

        return "-";
    }

}
