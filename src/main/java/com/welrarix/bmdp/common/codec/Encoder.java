/*
 * General encode contract from one Object to another that fails with EncoderException.
 */
package com.welrarix.bmdp.common.codec;

public interface Encoder {

    Object encode( Object pObject ) throws EncoderException;

}
