/*
 * Pairs a status code with a text message; PrisatraGameSdk builds these to report init results
 * through its callback.
 */
package com.prisatra.sdk.adsdk;

public class JzMessage {
	public int status;
	public String message;

	public JzMessage(int status,String message ){
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
