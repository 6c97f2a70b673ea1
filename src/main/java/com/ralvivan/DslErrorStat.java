/*
 * Builds the DSL error-count table from thirteen PhyEntryBase entries, one row each, read from the
 * parsed section or as zero rows when there are no output lines. The entry objects are created
 * once per parser and reused on every parse call. parse clears results before refilling it, so
 * only the latest run is visible.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

/**
 * 错误数目统计.
 */
public class DslErrorStat extends OutputParser {
    /**
     * One entry per counter, each holding its row label and the parsed up and down field names.
     */
    private CrcStat crcStat = new CrcStat();
    private FecStat fecStat = new FecStat();
    private HecStat hecStat = new HecStat();

    private NcdStat ncdStat = new NcdStat();
    private OcdStat ocdStat = new OcdStat();
    private SfErrStat sfErrStat = new SfErrStat();

    private InpStat inpStat = new InpStat();
    private UasStat uasStat = new UasStat();

    private EsStat esStat = new EsStat();
    private LcdStat lcdStat = new LcdStat();
    private LofStat lofStat = new LofStat();
    private LosStat losStat = new LosStat();
    private SesStat sesStat = new SesStat();

    public DslErrorStat(List<Map<String, Object>> result) {
        super(result);
    }

    /**
     * Without output lines, zero rows come from addDefaults. Otherwise 13 rows are built from
     * parsed data. The row order here differs from addDefaults within the UAS/ES/SES and
     * LCD/LOS/LOF groups.
     */
    @Override
    public boolean parse(String cmd, List<String> outputLines) {
        boolean bResult = true;
        // Stored before the branch below, which tests lines rather than parsed.
        lines = outputLines;
        parsed = parseSection(cmd, outputLines);

        results.clear();
        if (null == lines) {
            addDefaults();
        } else {
            // The order of these adds is the row order; a new counter has to be added here and in
            // addDefaults.
            results.add(crcStat.toMap(parsed));
            results.add(hecStat.toMap(parsed));
            results.add(fecStat.toMap(parsed));
            results.add(ncdStat.toMap(parsed));
            results.add(ocdStat.toMap(parsed));
            results.add(sfErrStat.toMap(parsed));

            results.add(inpStat.toMap(parsed));

            results.add(uasStat.toMap(parsed));
            results.add(esStat.toMap(parsed));
            results.add(sesStat.toMap(parsed));

            results.add(lcdStat.toMap(parsed));
            results.add(losStat.toMap(parsed));
            results.add(lofStat.toMap(parsed));
            if (results.size() <= 0) {
                bResult = false;
            }
        }

        return bResult;
    }

    /**
     * Clears results itself, so it does not depend on parse having done so.
     */
    private void addDefaults() {
        results.clear();
        results.add(crcStat.toZeroMap());
        results.add(hecStat.toZeroMap());
        results.add(fecStat.toZeroMap());
        results.add(ncdStat.toZeroMap());
        results.add(ocdStat.toZeroMap());
        results.add(sfErrStat.toZeroMap());
        results.add(inpStat.toZeroMap());
        results.add(esStat.toZeroMap());
        results.add(sesStat.toZeroMap());
        results.add(uasStat.toZeroMap());
        results.add(losStat.toZeroMap());
        results.add(lofStat.toZeroMap());
        results.add(lcdStat.toZeroMap());
    }
}
