/*
 * Lists the two meter ranges; PowerReading compares against them to pick its lower clamp.
 */
package com.ralvivan;

/**
 * 光功量程
 */
public enum PowerRange {
    /**
     * 量程-70Dbm~3Dbm
     */
    Min70(-70,  3),
    /**
     * 量程-50Dbm~26Dbm
     */
    Min50(-50,  26),
    ;

    private final int dbm;

    private final int gain;

    private PowerRange(int dbm, int gain) {
	this.dbm = dbm;
	this.gain = gain;
    }
}
