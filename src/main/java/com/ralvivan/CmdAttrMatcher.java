/*
 * Gives CmdRepository implementations a byte-wise comparison of command attribute masks.
 */
package com.ralvivan;

public abstract class CmdAttrMatcher implements CmdRepository {
	// 低两个字节须相同，第三个字节(PON 类型位)须有交集
	protected boolean matchesAttr(int attr, int attrTarget) {
		int normalAttr = attr & 0xff;
		int typeAttr = attr & 0xff00;
		// For example, 0x30201 against 0x10201: the low bytes (0x01) and second bytes (0x02)
		// agree, and 0x03 & 0x01 is nonzero, so the result is true. A zero third byte on either
		// side gives false.
		return (normalAttr == (attrTarget & 0xff))
				&& (typeAttr == (attrTarget & 0xff00))
				&& ((attr & 0xff0000 & (attrTarget & 0xff0000)) > 0);
	}
}
