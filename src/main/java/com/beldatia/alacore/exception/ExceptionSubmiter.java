/*
 * Receives each uncaught exception together with its thread.
 */
package com.beldatia.alacore.exception;

public interface ExceptionSubmiter {
	void submitException(Thread thread, Throwable ex);
}
