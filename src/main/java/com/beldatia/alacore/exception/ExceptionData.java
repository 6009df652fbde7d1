/*
 * One t_exception row as read back for upload.
 */
package com.beldatia.alacore.exception;

class ExceptionData {
	public int id;

	public int errorCount;

	public String time;

	public String message;

	public String stacktrace;
}
