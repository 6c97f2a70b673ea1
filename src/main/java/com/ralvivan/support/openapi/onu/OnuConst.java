/*
 * Groups the enums shared by the ONU API: simulation modes, the PON type chosen at init, init
 * result codes and ONU types.
 */
package com.ralvivan.support.openapi.onu;

public final class OnuConst {
    public enum SimulationMode {
        INTERNET, IPTV, NONE, UNKNOWN;
    }

    public enum PonType {
        GPON, EPON;
    }

    public enum ErrorNO {
        /**
         * ONUHelper.init returns FAIL_BOX_BOOT_ERROR1, 2 and 3 for the Box116 steps of reading box
         * info, enabling the AP and opening telnet.
         */
        SUCCESS, FAIL_ALREADY_IN_USE, FAIL_RECOGNISE_ERROR, FAIL_CHANNEL_ERROR, FAIL_RESTORE_CONFIG, FAIL_INIT_TIMEOUT, FAIL_POWER_ON_ERROR, FAIL_SET_PON_TYPE,FAIL_BOX_BOOT_ERROR1,FAIL_BOX_BOOT_ERROR2,FAIL_BOX_BOOT_ERROR3,FAIL_INTERRUPT, FAIL;
    }

    public enum OnuType {
        TypeA, TypeB, TypeC, UnKnown
    }
}
