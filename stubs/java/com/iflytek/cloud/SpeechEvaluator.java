// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechEvaluator), a cloud speech evaluation service
// with the microphone. There is no microphone or service here: a session only measures how long
// the user took; stopEvaluating answers with an XML result for the given text in which every word
// is scored by that reading time against about 0.4 s per word.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechEvaluator {
	/** Code for an empty evaluation text (stand-in's own number). */
	public static final int ERROR_EMPTY_TEXT = 11401;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private String text;
	private EvaluatorListener listener;
	private long startTime;
	private boolean evaluating;

	public static SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
		SpeechEvaluator ise = new SpeechEvaluator();
		if (listener != null) {
			ise.handler.post(new Runnable() {
				public void run() {
					// Init always reports code 0 (success) here without loading any engine, where
					// the real SDK can report a failure code.
					listener.onInit(0);
				}
			});
		}
		return ise;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startEvaluating(String text, String params, final EvaluatorListener listener) {
		this.listener = listener;
		if (text == null || text.trim().length() == 0) {
			handler.post(new Runnable() {
				public void run() {
					listener.onError(new SpeechError(ERROR_EMPTY_TEXT, "评测文本为空"));
				}
			});
			return ERROR_EMPTY_TEXT;
		}
		this.text = text.trim();
		startTime = System.currentTimeMillis();
		evaluating = true;
		handler.post(new Runnable() {
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		return 0;
	}

	public boolean isEvaluating() {
		return evaluating;
	}

	public void stopEvaluating() {
		if (!evaluating) {
			return;
		}
		evaluating = false;
		final String xml = buildResult(System.currentTimeMillis() - startTime);
		final EvaluatorListener l = listener;
		handler.post(new Runnable() {
			public void run() {
				l.onEndOfSpeech();
				l.onResult(new EvaluatorResult(xml), true);
			}
		});
	}

	public boolean destroy() {
		evaluating = false;
		handler.removeCallbacksAndMessages(null);
		return true;
	}

	/** xml_result / category / rec_paper / read_chapter / sentence / word, scores 0-100. */
	private String buildResult(long timeLen) {
		String[] sentences = text.split("(?<=[.!?;])\\s*");
		int words = 0;
		for (String s : sentences) {
			words += splitWords(s).length;
		}
		// The score comes from the elapsed time alone, not from audio. For example, 5 words read
		// in 1000 ms score 100*1000/2000 = 50.00, and every sentence and word gets that same
		// score, unlike the real service, which scores each one separately.
		float score = words == 0 ? 0 : Math.min(100f, 100f * timeLen / (words * 400f));
		String f = String.format(Locale.US, "%.2f", score);
		String category = params.containsKey("category") ? params.get("category") : "read_sentence";
		try {
			XmlSerializer x = Xml.newSerializer();
			StringWriter w = new StringWriter();
			x.setOutput(w);
			x.startDocument("utf-8", null);
			x.startTag(null, "xml_result").startTag(null, category).startTag(null, "rec_paper");
			x.startTag(null, "read_chapter").attribute(null, "content", text)
					.attribute(null, "time_len", String.valueOf(timeLen))
					.attribute(null, "total_score", f);
			for (String s : sentences) {
				x.startTag(null, "sentence").attribute(null, "content", s)
						.attribute(null, "total_score", f);
				for (String word : splitWords(s)) {
					x.startTag(null, "word").attribute(null, "content", word)
							.attribute(null, "total_score", f).endTag(null, "word");
				}
				x.endTag(null, "sentence");
			}
			x.endTag(null, "read_chapter").endTag(null, "rec_paper").endTag(null, category).endTag(null, "xml_result");
			x.endDocument();
			return w.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static String[] splitWords(String s) {
		String t = s.replaceAll("[^A-Za-z0-9']+", " ").trim();
		return t.length() == 0 ? new String[0] : t.split(" ");
	}
}
