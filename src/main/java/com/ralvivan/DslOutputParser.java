/*
 * Turns DSL line-info output into ten result maps in a fixed order, one per statistic, each filled
 * by its own helper. parseSection supplies the key-value map. If that map has no "Conn_Standard"
 * key, every slot gets a zero placeholder instead, so consumers always see the same list layout.
 * The results list is the one passed to the constructor and is cleared on each parse.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslOutputParser extends OutputParser
{

    LineSpeedUsage atmParser = new LineSpeedUsage();
    InterleavedRateStat connParser = new InterleavedRateStat();
    LineAttnStat pathParser = new LineAttnStat();
    MaxSpeedStat phaseParser = new MaxSpeedStat();
    SnrMarginStat snrParser = new SnrMarginStat();
    TxPowerStat interleaveParser = new TxPowerStat();
    QosStat lineParser = new QosStat();
    LinkModeStat profileParser = new LinkModeStat();
    Vdsl2ProfileStat testParser = new Vdsl2ProfileStat();

    public DslOutputParser(List<Map<String, Object>> list)
    {
        super(list);
    }

    /**
     * 解析回显并生成各项结果
     */
    @Override
    public boolean parse(String cmd, List<String> outputLines)
    {
        boolean bHasData = true;
        lines = outputLines;
        parsed = parseSection(cmd, outputLines);


        results.clear();
        // parseLine creates "Conn_Standard" by renaming a "Mode:" line; its absence is taken to
        // mean the output held no usable line data.
        if (!parsed.containsKey("Conn_Standard"))
        {
            fillFallback();
        } else
        {
            // load and setData must run before the to*Map and toRowMap calls on the same helper,
            // because those read the data they store.
            connParser.load(parsed);
            results.add(connParser.toFastMap());
            results.add(connParser.toInterleavedMap());
            results.add(phaseParser.toMap(parsed));
            results.add(atmParser.toMap(parsed));
            results.add(snrParser.toMap(parsed));
            pathParser.setData(parsed);
            results.add(pathParser.toRowMap());
            results.add(interleaveParser.toMap(parsed));
            results.add(profileParser.toMap(parsed));
            results.add(testParser.toMap(parsed));
            results.add(lineParser.toMap(parsed));


            if (results.size() <= 0)
                bHasData = false;
        }

        return bHasData;

    }

    //解析失败时用占位符填充
    private void fillFallback()
    {
        // The placeholders are added in the same order as the parsed maps, so consumers can index
        // either list by position.
        results.clear();
        results.add(connParser.toFastZeroMap());
        results.add(connParser.toInterleavedZeroMap());
        results.add(phaseParser.zeroMap());
        results.add(atmParser.zeroMap());
        results.add(snrParser.zeroMap());
        results.add(pathParser.zeroMap());
        results.add(interleaveParser.zeroMap());
        results.add(profileParser.zeroMap());
        results.add(testParser.zeroMap());
        results.add(lineParser.zeroMap());
    }

}
