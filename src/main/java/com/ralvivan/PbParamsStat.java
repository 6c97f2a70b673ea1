/*
 * Builds a per-band table, one row per VDSL band with its attenuation, SNR margin and transmit
 * power, from whitespace-separated lists in the parsed section.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class PbParamsStat extends OutputParser {

    @Override
    public boolean parse(String cmd, List<String> outputLines) {
        boolean bResult = true;

        lines = outputLines;

        parsed = parseSection(cmd, outputLines);

        results.clear();

        BandInfoMapper mapper = new BandInfoMapper(parsed);

        // 含有 VDSL Band Status 时按频带逐项解析, 否则填充空的 U0-U4 与 D1-D3.
        if (parsed.containsKey("VDSL Band Status")) {
            // lookup gives "-" for a missing entry, which later splits into a single "-" token.
            String _VDSLBandStatus = (String) mapper.lookup("VDSL Band Status");
            String _Attenuation = (String) mapper.lookup("Line Attenuation(dB)");
            String _SnrMargin = (String) mapper.lookup("SNR Margin(dB)");
            String _TxPower = (String) mapper.lookup("TX Power(dBm)");

            // Runs of whitespace become ":" before splitting, so "U0   U1 D1" yields ["U0", "U1",
            // "D1"].
            _VDSLBandStatus = _VDSLBandStatus.replaceAll("\\s+", ":");
            _SnrMargin = _SnrMargin.replaceAll("\\s+", ":");
            _Attenuation = _Attenuation.replaceAll("\\s+", ":");
            _TxPower = _TxPower.replaceAll("\\s+", ":");

            String[] _VdslBandStatus = _VDSLBandStatus.split(":");
            String[] _SnrMargins = _SnrMargin.split(":");
            String[] _Attenuations = _Attenuation.split(":");
            String[] _TxPowers = _TxPower.split(":");

            // The band-status list sets the row count, and the i-th token of each other list
            // becomes that band's value, so each list needs at least as many tokens as there are
            // bands.
            for (int i = 0; i < _VdslBandStatus.length; i++) {
                results.add(mapper.buildBand(_VdslBandStatus[i],
                        _Attenuations[i],
                        _SnrMargins[i],
                        _TxPowers[i]));
            }
            if (results.size() <= 0) {
                bResult = false;
            } else {
                bResult = true;
            }

        } else {
            // Eight rows in all, and true is returned even though no band status was parsed.
            for (int i = 0; i < 5; i++) {
                results.add(mapper.buildEmptyBand("U" + i));
            }

            for (int i = 1; i < 4; i++) {
                results.add(mapper.buildEmptyBand("D" + i));
            }
            bResult = true;
        }

        return bResult;
    }

    public PbParamsStat(List<Map<String, Object>> result) {
        super(result);
    }

}
