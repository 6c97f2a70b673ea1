/*
 * Checked exception with no message, thrown by EthernetSupport.ensureReady when the network card
 * cannot be powered.
 */
package com.ralvivan;

/**
 * 网卡异常
 */
public class CardException extends Exception {
    private static final long serialVersionUID = 2175065251143362408L;
}
