/*
 * Maps DSL command strings to parser instances kept in static fields, creating each one on its
 * first request and returning the same instance afterwards. getByCommand is the only place that
 * creates parsers; getByType only returns whatever instance already exists for a request type.
 * clearCache drops every instance, so the next getByCommand builds fresh parsers with the result
 * list passed at that time. All of this state is static and shared by every caller.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

/**
 * 通用缓存器. 根据命令名称,返回负责的解析实例.
 */
public class DslInfoRegistry {
    /**
     * 连接命令.
     */
    private static StatusParser modemCache = null;

    /**
     * 速度和连接信息命令.
     */
    private static DslOutputParser adslStatsCache = null;

    /**
     * 错误数目命令.
     */
    private static DslErrorStat errCache = null;

    /**
     * 和频率对应的数据.
     */
    private static BitsStat bitsCache = null;

    /**
     * wan show 命令.
     */
    private static PvcParser wanCache = null;

    /**
     * 供应商.
     */
    private static DslamInfoStat vendorCache = null;

    /**
     * Created for "adsl profile --show".
     */
    private static DslProfileStat profileCache = null;

    private static PbParamsStat pbCache = null;

    /**
     * 和频率对应的数据.
     */
    private static ToneSnrParser snrCache = null;

    /**
     * Created for "adsl info --Hlog".
     */
    private static HlogStat hlogCache = null;

    /**
     * Created for "adsl info --QLN".
     */
    private static ToneValueParser qlnCache = null;

    /**
     * Returns null for a type whose command has not been requested since the last clearCache. No
     * type selects qlnCache, so that parser is reachable only through getByCommand.
     */
    public static OutputParser getByType(DslRequestType type) {
        OutputParser obj = null;
        switch (type) {
        case idDslBit:
            obj = bitsCache;
            break;
        case idDslParams:
            obj = adslStatsCache;
            break;
        case idDslConfig:
            obj = modemCache;
            break;
        case idDslParamsErr:
            obj = errCache;
            break;
        case idGetAtmVcIntf:
            obj = wanCache;
            break;
        case idGetDSLmode:
            obj = profileCache;
            break;
        case idDslSNR:
            obj = snrCache;
            break;
        case idGetDslam:
            obj = vendorCache;
            break;
        case idPbParams:
            obj = pbCache;
            break;
        case idDslHlog:
            obj = hlogCache;
            break;
        default:
            break;
        }
        return obj;
    }

    /**
     * command must be non-null because equals is called on it; an unknown command returns null.
     * resultMap is used only when the parser is first created: calling with "wan show" and list A,
     * then with list B, returns the same PvcParser built with A, and B is ignored.
     */
    public static OutputParser getByCommand(String command, List<Map<String, Object>> resultMap) {
        OutputParser target = null;
        if (command.equals("adsl info --stats")) {
            if (null == adslStatsCache)
                adslStatsCache = new DslOutputParser(resultMap);
            target = adslStatsCache;
        } else if (command.equals("BROADCOM_COMM_DSL_ERR")) {
            if (null == errCache)
                errCache = new DslErrorStat(resultMap);
            target = errCache;
        } else if (command.equals("BROADCOM_COMM_DSL_MODEM_CONDITION")) {
            if (null == modemCache)
                modemCache = new StatusParser(resultMap);
            target = modemCache;
        } else if (command.equals("adsl info --Bits")) {
            if (null == bitsCache)
                bitsCache = new BitsStat(resultMap);
            target = bitsCache;
        } else if (command.equals("wan show")) {
            if (null == wanCache)
                wanCache = new PvcParser(resultMap);
            target = wanCache;
        } else if (command.equals("adsl info --vendor")) {
            if (null == vendorCache)
                vendorCache = new DslamInfoStat(resultMap);
            target = vendorCache;
        } else if (command.equals("adsl info --SNR")) {
            if (null == snrCache)
                snrCache = new ToneSnrParser(resultMap);
            target = snrCache;
        } else if (command.equals("adsl info --pbParams")) {
            if (null == pbCache)
                pbCache = new PbParamsStat(resultMap);
            target = pbCache;
        } else if (command.equals("adsl profile --show")) {
            if (null == profileCache)
                profileCache = new DslProfileStat(resultMap);
            target = profileCache;
        } else if (command.equals("adsl info --Hlog")) {
            if (null == hlogCache)
                hlogCache = new HlogStat(resultMap);
            target = hlogCache;
        } else if (command.equals("adsl info --QLN")) {
            if (null == qlnCache)
                qlnCache = new ToneValueParser(resultMap);
            target = qlnCache;
        }
        return target;
    }

    /**
     * Resets all eleven cached parsers to null, including qlnCache.
     */
    public static void clearCache() {
        modemCache = null;
        adslStatsCache = null;
        errCache = null;
        bitsCache = null;
        wanCache = null;
        vendorCache = null;
        profileCache = null;
        pbCache = null;
        snrCache = null;
        hlogCache = null;
        qlnCache = null;
    }

    /**
     * Ten constants, each selecting one cache field in getByType.
     */
    public enum DslRequestType {
        idDslBit, idDslParams, idDslConfig, idDslParamsErr, idGetAtmVcIntf, idGetDSLmode, idDslSNR, idGetDslam, idPbParams, idDslHlog,
    };
}
