/*
 * Holds shared constants: operation kinds, report status codes, single-bit data-type flags, and
 * the DSL parameter tables. The ParamId ordinals index the parallel keyNames and displayNames
 * arrays, so those three lists must keep the same order and length. counter is a public mutable
 * static with no locking of its own.
 */
package com.ralvivan;

public class ModemTypes {
    /**
     * Plain static int with no synchronization, so increments from several threads need outside
     * locking to stay exact.
     */
    public static int counter = 0;

    /**
     * Code that stores or compares ordinals is affected if constants are reordered or inserted.
     */
    public enum OperationType {
        UnknownOp,
        ChangeModemMode,

        ChangeModemPvc,
        Restorede,
        ChangeModemPtm,
        Delete6Pvc,
        ChangeModemPvcHaveRouteModeSwitch,
    }

    /**
     * These are codes, not independent bits. InitSuccess is 0b11, which equals InitJustStart |
     * InitError, so a test like (x & InitError.getValue()) != 0 also matches InitSuccess. Compare
     * whole values instead.
     */
    public enum ReportStatus {
        UnkownReport(0b00000000L),
        InitJustStart(0b00000001L),
        InitError(0b00000010L),
        InitSuccess(0b00000011L),
        RunningError(0b00000100L);
        /**
         * Fixed by the constructor; getValue() returns it unchanged.
         */
        private long value = 0;
        private ReportStatus(long value) {
            this.value = value;
        }
        public long getValue() {
            return value;
        }
    }

    // Bit flags, one per kind of data
    public enum DataType2 {
        UnkownData(0b0000000000000000L),
        Time(0b0000000000000001L),
        Condtion(0b0000000000000010L),
        Params(0b0000000000000100L),
        ErrorStatistics(0b0000000000001000L),
        ChannelBits(0b0000000000010000L),
        Pvc(0b0000000000100000L),
        Report(0b0000000001000000L),
        PbParam(0b0000000010000000L),
        ModemMode(0b0000000100000000L),
        DsLAN(0b0000001000000000L),
        SNRinfo(0b0000010000000000L),
        HLOGinfo(0b0000100000000000L),
        QLNinfo(0b0001000000000000L);
        private long value = 0;
        private DataType2(long value) {
            this.value = value;
        }
        public long getValue() {
            return value;
        }
    }

    public static class DslParams {

        public static class ParamTable {
            /**
             * The 40 constants line up with keyNames and displayNames by ordinal. For example,
             * idTxAttenuation_dB has ordinal 8, which gives keyNames[8] "TxAttenuation" and
             * displayNames[8] "TxAttenuation(dB)". A new constant needs entries at the same
             * position in both arrays.
             */
            public enum ParamId {
                idWhip,
                idAnnexType,
                idStandard,
                idTrelliscoding,
                idConnStandard,
                idMaxDownRate,
                idExpExchSeq,
                idFramingstructure,
                idTxAttenuation_dB,
                idCodingGain,
                idTxBinAdjust,
                idRxBinAdjust,
                idTxStartBin,
                idTxEndBin,
                idRxStartBin,
                idRxEndBin,
                idFastRetrain,
                idEscFastRetrain,
                idMaxBits7binOnRx,
                idBitSwap,
                idDualLatency,
                idPmode,
                idPilotRequest,
                idLastFailedStatus,
                idOperStatus,
                idStartupProgress,
                idACModeitem,
                idACTtrROffset,
                idACPilotRequest,
                idECFdmMode,
                idAutoSRA,
                idAutoSRASec7CRC,
                idAutoSRASec7FEC,
                idAutoSRAUpShftPerd,
                idSRAPwrMgmtMode,
                idAutoSRADnShftPerd,
                idProfile,
                idAdvCapability,
                idUpstreamBitswap,
                idMemoryMode,
            }
            /**
             * Its only constant has ordinal 0, which indexes activedTimesNames.
             */
            public enum ActivedTimesParam {
                idActivedTimes
            }

            /**
             * Key forms use underscores and hyphens where the display forms use spaces and
             * slashes. For example, "AutoSRA_Sec-By-CRC" pairs with "AutoSRA Sec/CRC" at the same
             * index.
             */
            public static final String keyNames[] = {
                    "Whip",
                    "Annex_Type",
                    "Standard",
                    "Trellis_coding",
                    "Conn_Standard",
                    "Max_Down_Rate",
                    "ExpExchSeq",
                    "Framing_structure",
                    "TxAttenuation",
                    "Coding_Gain",
                    "TxBinAdjust",
                    "RxBinAdjust",
                    "TxStartBin",
                    "TxEndBin",
                    "RxStartBin",
                    "RxEndBin",
                    "Fast_Retrain",
                    "Esc_Fast_Retrain",
                    "MaxBits-By-bin_On_Rx",
                    "Bit_Swap",
                    "Dual_Latency",
                    "Pmode",
                    "Pilot_Request",
                    "Last_Failed_Status",
                    "Oper_Status",
                    "Startup_Progress",
                    "AC_Mode_item",
                    "AC_Ttr_R_Offset",
                    "AC_Pilot_Request",
                    "EC_Fdm_Mode",
                    "Auto_SRA",
                    "AutoSRA_Sec-By-CRC",
                    "AutoSRA_Sec-By-FEC",
                    "AutoSRA_UpShftPerd",
                    "SRA_Pwr_Mgmt_Mode",
                    "AutoSRA_DnShftPerd",
                    "Profile",
                    "Adv_Capability",
                    "UpstreamBitswap",
                    "Memory_Mode",
            };
            /**
             * Same order and count as keyNames, so ParamId.ordinal() picks matching entries in
             * both arrays.
             */
            public static final String displayNames[] = {
                    "Whip",
                    "Annex Type",
                    "Standard",
                    "Trellis coding",
                    "Conn Standard",
                    "Max Down Rate",
                    "ExpExchSeq",
                    "Framing structure",
                    "TxAttenuation(dB)",
                    "Coding Gain",
                    "TxBinAdjust",
                    "RxBinAdjust",
                    "TxStartBin",
                    "TxEndBin",
                    "RxStartBin",
                    "RxEndBin",
                    "Fast Retrain",
                    "Esc Fast Retrain",
                    "MaxBits/bin On Rx",
                    "Bit Swap",
                    "Dual Latency",
                    "Pmode",
                    "Pilot Request",
                    "Last Failed Status",
                    "Oper Status",
                    "Startup Progress",
                    "AC Mode item",
                    "AC Ttr R Offset",
                    "AC Pilot Request",
                    "EC Fdm Mode",
                    "Auto SRA",
                    "AutoSRA Sec/CRC",
                    "AutoSRA Sec/FEC",
                    "AutoSRA UpShftPerd",
                    "SRA Pwr Mgmt Mode",
                    "AutoSRA DnShftPerd",
                    "Profile",
                    "Adv Capability",
                    "UpstreamBitswap",
                    "Memory Mode"
            };

            public static final String activedTimesNames[] = {
                    "ActivedTimes",
            };
        }
    }

}
