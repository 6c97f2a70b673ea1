/*
 * Byte-array form of Encoder that fails with EncoderException.
 */
package com.welrarix.bmdp.common.codec;

public interface BinaryEncoder extends Encoder {

    byte[] encode( byte[] pArray ) throws EncoderException;
}
