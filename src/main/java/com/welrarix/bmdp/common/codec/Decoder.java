/*
 * General decode contract from one Object to another that fails with DecoderException.
 */
package com.welrarix.bmdp.common.codec;

public interface Decoder {

    Object decode( Object pObject ) throws DecoderException;

}
