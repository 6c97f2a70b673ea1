/*
 * Turns a string into a typed value, and formats parameters into a string.
 */
package com.ralvivan;

import java.text.ParseException;

public interface ValueCodec{
	public <V> V parse(String value)throws ParseException;
	public String format(Object ... params);
}
