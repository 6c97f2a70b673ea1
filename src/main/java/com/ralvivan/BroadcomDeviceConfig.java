package com.ralvivan;

public class BroadcomDeviceConfig {
    public static final String[] SUPPORTED_MODELS = {
            "BCM96838 Broadband Router",
            "BCM96838 Broadband Router",
    };
    public static final String[] SUPPORTED_PON_TYPES = {
            "11G",
            "11E"
    };
}
