// Stand-in for the iFlytek ISE demo's result model (com.iflytek.ise.result.Result): the parsed
// evaluation of one text, printed for the user by toString().
package com.iflytek.ise.result;

import java.util.ArrayList;
import java.util.List;

public class Result {
	public String category;
	public String content;
	/** milliseconds */
	public long time_len;
	public float total_score;
	public List<String> words = new ArrayList<String>();
	public List<Float> word_scores = new ArrayList<Float>();

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[总体结果]\n")
				.append("评测内容：").append(content).append("\n")
				.append("朗读时长：").append(String.format("%.1f", time_len / 1000f)).append("秒\n")
				.append("总分：").append(String.format("%.2f", total_score)).append("\n\n")
				.append("[朗读详情]");
		for (int i = 0; i < words.size(); i++) {
			sb.append("\n单词[").append(i).append("] ").append(words.get(i))
					.append(" 得分：").append(String.format("%.2f", word_scores.get(i)));
		}
		return sb.toString();
	}
}
