/*
 * Error outcomes of the API, each paired with the HTTP status code that code() returns.
 */
package de.evreza.eden.api;

public enum EdenStatus {
	
	INTERNAL_ERROR(500),
	MAIL_ERROR(504),
	INSUFFICENT_DATA(400),
	UNAUTHORIZED(403),
	NO_SUCH_ITEM(404),
	ALREADY_EXISTS(409);
	
	int code;
	
	EdenStatus(int code) {
		this.code = code;
	}
	
	public int code() {
		return code;
	}

}
