/*
 * Code, status, message and error of a parsed answer to a posting request. Status starts as empty
 * text rather than null, so getStatus returns null only if setStatus is given null.
 */
package com.lorvavo.dataholder;

public class ServerResponsePOST {

	private int code;
	private String status = "";
	private String message;
	private String error;

	public void setCode(int code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
