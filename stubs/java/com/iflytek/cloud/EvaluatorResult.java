// Stand-in for iFlytek MSC (com.iflytek.cloud.EvaluatorResult): the XML result of an evaluation.
package com.iflytek.cloud;

public class EvaluatorResult {
	private String result;

	public EvaluatorResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
