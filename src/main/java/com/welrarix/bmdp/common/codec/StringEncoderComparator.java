/*
 * Orders objects by comparing the values a StringEncoder produces for them.
 */
package com.welrarix.bmdp.common.codec;

import java.util.Comparator;

public class StringEncoderComparator implements Comparator {

    @SuppressWarnings("unused")
    private final StringEncoder stringEncoder;

    public StringEncoderComparator() {
        this.stringEncoder = null;
    }

    public StringEncoderComparator( StringEncoder stringEncoder ) {
        this.stringEncoder = stringEncoder;
    }

    @SuppressWarnings("null")
    public int compare( Object o1, Object o2 ) {
        int compareCode = 0;

        try {
            Comparable s1 = (Comparable) this.stringEncoder.encode( o1 );
            Comparable s2 = (Comparable) this.stringEncoder.encode( o2 );
            compareCode = s1.compareTo( s2 );
        } catch ( EncoderException ee ) {
            compareCode = 0;
        }
        return compareCode;
    }
}
