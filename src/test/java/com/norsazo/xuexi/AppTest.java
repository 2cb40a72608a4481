package com.norsazo.xuexi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsazo.xuexi.ui.Login_Activity;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubBackend;

/** Shared by the app tests: the stub backend on loopback and waits for its replies. */
public abstract class AppTest {
	@BeforeClass
	public static void startBackend() {
		StubBackend.start(18080);
	}

	/** Runs the main looper until the condition holds (replies arrive from Http's threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity started last by the given one, waiting for it. */
	public static Intent waitForStarted(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Posts to the backend as the app does (saved token) and waits for the reply map. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> post(String path, String... keysAndValues) {
		AjaxParams params = new AjaxParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		Object[] reply = new Object[1];
		Http.postALLCallBack(RuntimeEnvironment.getApplication(), path, params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				reply[0] = t;
			}
		});
		waitFor(() -> reply[0] != null);
		return (Map<String, Object>) reply[0];
	}

	/** Logs in through Login_Activity (seeded password 123456). */
	public static void login(String phone) {
		Login_Activity a = Robolectric.buildActivity(Login_Activity.class).setup().get();
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_pwd, "123456");
		click(a, R.id.tv_login);
		waitFor(() -> !"".equals(SPUtils.get(RuntimeEnvironment.getApplication(), "token", "")));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Every visible text under the view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
