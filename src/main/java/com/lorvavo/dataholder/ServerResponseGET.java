/*
 * Status and error of a parsed answer. Status starts as empty text, so an answer that cannot be
 * parsed reads as neither true nor false.
 */
package com.lorvavo.dataholder;

public class ServerResponseGET {

	private String status = "";
	private String error;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
