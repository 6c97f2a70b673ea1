/*
 * String-to-String form of Decoder that fails with DecoderException.
 */
package com.welrarix.bmdp.common.codec;

public interface StringDecoder extends Decoder {

    String decode( String pString ) throws DecoderException;

}
