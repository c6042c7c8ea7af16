// Plain stand-in for the cloud recogniser's RecognizerResult: the text of one result.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String text;

	public RecognizerResult(String text) {
		this.text = text;
	}

	public String getResultString() {
		return text;
	}
}
