/*
 * String-to-String form of Encoder that fails with EncoderException.
 */
package com.welrarix.bmdp.common.codec;

public interface StringEncoder extends Encoder {

    String encode( String pString ) throws EncoderException;
}
