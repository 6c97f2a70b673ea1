/*
 * Parses a text dump of per-bin bit counts into one map per bin, appended to the caller's list. It
 * finds the upstream header, then the downstream header after it, reads the two rows after the
 * upstream header and every "=" row starting three lines below the downstream header. Each
 * whitespace-separated token becomes a map with "name", "Frequnce" and "Value". Each row must hold
 * at least 16 tokens, and the first malformed row stops parsing with false, leaving the maps
 * already added in bins.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class DslBitsParser {
	protected List<String> lines;
	protected List<Map<String, Object>> bins;

	/**
	 * Null lines or bins count as success with nothing parsed, and bins is cleared whenever it is
	 * given.
	 */
	public boolean parseBits(List<String> lines, List<Map<String, Object>> bins) {
		if (lines == null || bins == null) {
			if (null!=bins)
				bins.clear();
			return true;
		}

		this.lines = lines;
		this.bins = bins;

		this.bins.clear();

		HashMap<String, Object> map = new HashMap<String, Object>();

		// a header that is not found leaves the position at the list size
		int pos_bin_u_start = lines.size();
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).contains("Upstream Bits Per Bin:")) {
				pos_bin_u_start = i;
				break;
			}
		}

		int pos_bin_d_start = lines.size();
		for (int i = pos_bin_u_start + 1; i < lines.size(); i++) {
			if (lines.get(i).contains("Downstream Bits Per Bin:")) {
				pos_bin_d_start = i;
				break;
			}
		}

		// Both headers are required, and the downstream one must come after the upstream one
		// because its search starts there.
		if (pos_bin_d_start == this.lines.size() || pos_bin_u_start == this.lines.size()) {
			return false;
		}

		int lineNoBits;

		lineNoBits = pos_bin_u_start + 2;
		// On a short dump the row range is clamped to the last line, so fewer than two upstream
		// rows are read.
		if (lineNoBits >= this.lines.size()) {
			lineNoBits = this.lines.size() - 1;
		}

		int index = 0;
		for (int i = pos_bin_u_start + 1; i <= lineNoBits; i++) {
			index = i - pos_bin_u_start - 1;

			String[] strArray = lines.get(i).split("=");

			if (strArray.length != 2) {
				return false;
			}

			strArray = strArray[1].trim().split("\\s+");

			if (strArray.length < 16) {
				return false;
			}

			for (int j = 0, len = strArray.length; j < len; j++) {

				// The bin number is the row index times 16 plus the token position, and its
				// frequency is that number times 4.3125 to one decimal; for example, bin 16 gives
				// "69.0".
				float subId = index * 16 + j;
				map = new HashMap<String, Object>();
				map.put("name", String.valueOf((int) subId));
				map.put("Frequnce", String.format(Locale.ENGLISH, "%.1f", subId * 4.3125f));

				String strByte = null;
				try {
					// The token is read as hex, then as decimal if the hex value exceeds 15, then
					// capped at 15: "a" gives 10, "12" gives 12 and "99" gives 15. A token that
					// fails either parse, such as "1f" or "x", is stored unchanged.
					Long temp = Long.parseLong(strArray[j], 16);
					if (temp == null || temp > 15l) {
						temp = Long.parseLong(strArray[j], 10);
						if (temp == null || temp > 15l) {
							temp = 15l;
						}
					}
					strByte = String.valueOf(temp);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					strByte = strArray[j];
				}

				map.put("Value", strByte);

				bins.add(map);
			}
		}

		lineNoBits = pos_bin_d_start + 3;
		String line;
		index = 0;
		for (int i = lineNoBits; i < lines.size(); i++) {
			// Downstream rows are numbered from 2, so the first downstream token becomes bin 32.
			index = i - lineNoBits + 2;
			line = lines.get(i);
			// The downstream block ends at the first line without "=", or at the end of the list.
			if (!line.contains("=")) {
				break;
			}

			String[] strArray = line.split("=");

			if (strArray.length != 2) {
				return false;
			}

			strArray = strArray[1].trim().split("\\s+");

			if (strArray.length < 16) {
				return false;
			}

			for (int k = 0, len = strArray.length; k < len; k++) {
				float subId = index * 16 + k;
				map = new HashMap<String, Object>();
				map.put("name", String.valueOf((int) subId));
				map.put("Frequnce", String.format(Locale.ENGLISH, "%.1f", subId * 4.3125f));

				String strByte = null;
				try {
					Long temp = Long.parseLong(strArray[k], 16);
					if (temp == null || temp > 15l) {
						temp = Long.parseLong(strArray[k], 10);
						if (temp == null || temp > 15l) {
							temp = 15l;
						}
					}
					strByte = String.valueOf(temp);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					strByte = strArray[k];
				}
				map.put("Value", strByte);

				bins.add(map);
			}
		}

		return true;
	}

}
