/*
 * Carries an error reply: error, error_code, error_description and error_url, each a String.
 * error_code is text, so compare it as a string and not as a number.
 */
package com.pelrotor.vo;

public class Message {
	private String error;
	private String error_code;
	private String error_description;
	private String error_url;

	public void setError(String error) {
		this.error = error;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setError_description(String error_description) {
		this.error_description = error_description;
	}

	public void setError_url(String error_url) {
		this.error_url = error_url;
	}
}
