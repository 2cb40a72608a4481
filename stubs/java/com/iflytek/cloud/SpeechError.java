// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechError): an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private int code;

	public SpeechError(int code, String description) {
		super(description);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorDescription() {
		return getMessage();
	}
}
