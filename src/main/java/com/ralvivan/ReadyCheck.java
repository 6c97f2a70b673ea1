/*
 * Contract for reporting whether the implementer is ready; the check may throw.
 */
package com.ralvivan;

public interface ReadyCheck {

  boolean isReady() throws Exception;
}
