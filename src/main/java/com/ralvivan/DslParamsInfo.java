/*
 * Turns physical-layer parameter output into eight display rows in a fixed order: fast rates,
 * interleaved rates, channel, utilization, SNR margin, attenuation, Tx power and QoS. Each helper
 * reads the same parsed values map. The raw lines are kept so that DslRouteInfo can later run the
 * bit parser over them through filterRoutes.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslParamsInfo extends DslBaseInfo {

	UtilizationRatio overview = new UtilizationRatio();
	RateInfo rates = new RateInfo();
	LineAttenuation2 attenuation = new LineAttenuation2();
	MaxSpeedMetric channel = new MaxSpeedMetric();
	SnrMarginItem snrMargin = new SnrMarginItem();
	TxPowerItem txPower = new TxPowerItem();
	QosItem qos = new QosItem();
	DslBitsParser filter = new DslBitsParser();

	public DslParamsInfo(List<Map<String, Object>> rows) {
		super(rows);
	}

	@Override
	public boolean update(List<String> lines) {
		boolean resultNotEmpty = true;
		this.lines = lines;
		this.values = parseLines(lines); // converts lines to values map
		this.rows.clear(); 
		// With null input, each row is a zero or placeholder row in the same order, and true is
		// still returned.
		if (lines == null) {
			fillEmpty();
		} else {
			for (int i = 0; i < lines.size(); i++) {
				LogUtil.info("AD猫：物理层数据解析",
						lines.get(i) instanceof String ? lines.get(i)
								: "数据不是一个合法的String");
			}
			// parse must run before the two rate rows are built, because those maps read the
			// fields it sets.
			rates.parse(this.values);
			rows.add(rates.fastRatesMap());
			rows.add(rates.interleavedRatesMap());
			rows.add(channel.toRow(values));
			rows.add(overview.toRow(values));
			rows.add(snrMargin.toRow(values));
			rows.add(attenuation.toRow(values));
			rows.add(txPower.toRow(values));
			rows.add(qos.toRow(values));
			// This is always true here, since eight rows were just added.
			resultNotEmpty = rows.size() > 0 ? true : false;
		}
		return resultNotEmpty;
	}

	private void fillEmpty() {
		rows.clear();
		// add 0 to fill table
		rows.add(rates.fastRateMap());
		rows.add(rates.interleavedLabelMap());
		rows.add(channel.zeroRow());
		rows.add(overview.zeroRow());
		rows.add(snrMargin.zeroRow());
		rows.add(attenuation.zeroRow());
		rows.add(txPower.zeroRow());
		rows.add(qos.zeroRow());
	}

	public boolean filterRoutes(List<Map<String, Object>> rows) {
		// Parses the lines kept by the last update; before any update they are null.
		return filter.parseBits(lines, rows);
	}

}
