/*
 * Byte-array form of Decoder that fails with DecoderException.
 */
package com.welrarix.bmdp.common.codec;

public interface BinaryDecoder extends Decoder {

    byte[] decode( byte[] pArray ) throws DecoderException;
}
