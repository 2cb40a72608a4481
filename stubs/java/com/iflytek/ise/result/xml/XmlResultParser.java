// Stand-in for the iFlytek ISE demo's result parser (com.iflytek.ise.result.xml.XmlResultParser):
// reads the evaluator's XML (read_chapter and its word elements) into a Result.
package com.iflytek.ise.result.xml;

import android.util.Xml;

import com.iflytek.ise.result.Result;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XmlResultParser {

	/** Returns null when the text is not such a result. */
	public Result parse(String xml) {
		Result result = null;
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			String category = null;
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = p.getName();
				if (p.getDepth() == 2) {
					category = tag;
				} else if ("read_chapter".equals(tag)) {
					result = new Result();
					result.category = category;
					result.content = p.getAttributeValue(null, "content");
					result.time_len = Long.parseLong(p.getAttributeValue(null, "time_len"));
					result.total_score = Float.parseFloat(p.getAttributeValue(null, "total_score"));
				} else if ("word".equals(tag) && result != null) {
					result.words.add(p.getAttributeValue(null, "content"));
					result.word_scores.add(Float.parseFloat(p.getAttributeValue(null, "total_score")));
				}
			}
		} catch (Exception e) {
			return null;
		}
		return result;
	}
}
