/*
 * Parses ATM virtual-circuit listing lines into rows that each pair an interface name with the VPI
 * and VCI read from an earlier low-interface line. The VPI/VCI pair is held across lines until an
 * interface-name line uses it, so line order matters.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtmVcInfo extends DslBaseInfo {

	public AtmVcInfo(List<Map<String, Object>> rows) {
		super(rows);
	}

	@Override
	public boolean update(List<String> lines) {
		this.rows.clear();
		int total = lines.size();
		String tVPI = "";
		String tVCI = "";
		for (int i = 0; i < total; i++) {
			String line = lines.get(i);
			if (line.length() >= 47) {
				if (line.startsWith("LowIf           : atm-0")) {
					line.replace("\r\n", "");
					if (line.length() > 47) {
						// VPI comes from columns 41 to 46 and VCI from column 63 to the end.
						tVPI = line.substring(41, 47).trim();
					}
					if (line.length() > 63) {
						tVCI = line.substring(63).trim();
					}
				} else if ((line.startsWith("VC IfName       :"))
						&& (line.length() > 31)) {
					String tIFname = line.substring(18, 30).trim();
					if ((tVPI.length() > 0) && (tVCI.length() > 0)
							&& (tIFname.length() > 0)) {
						HashMap<String, Object> row = new HashMap<String, Object>();
						row.clear();
						row.put("name", tIFname.trim());
						row.put("VPI", tVPI.trim());
						row.put("VCI", tVCI.trim());
						this.rows.add(row);
						// Clearing the pair means each low-interface line yields at most one row.
						tVPI = "";
						tVCI = "";
					}
				}
			}
		}
		// At least six circuit rows count as success; with fewer, false is returned but the rows
		// found are kept.
		return this.rows.size() >= 6;
	}
}
