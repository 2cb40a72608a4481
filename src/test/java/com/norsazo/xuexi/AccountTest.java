/*
 * Drives the account screens through Robolectric against the stub backend: binding an account on
 * FirstActivity, logging in by phone or by student number, and resetting a password over two
 * steps. Each test types into views, taps them, then blocks on a toast text or a started activity
 * using the AppTest helpers, because backend replies arrive on other threads. Verification codes
 * are read back from StubBackend.sentCode for the phone used. A wrong code is always whichever of
 * two fixed values differs from the real one. Tests then check what SPUtils kept, and that a fresh
 * activity with saved credentials goes straight to MainActivity.
 */
package com.norsazo.xuexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.norsazo.xuexi.ui.FindPwd_Activity_step1;
import com.norsazo.xuexi.ui.FindPwd_Activity_step2;
import com.norsazo.xuexi.ui.FirstActivity;
import com.norsazo.xuexi.ui.Login_Activity;
import com.norsazo.xuexi.ui.Login_Activity_SchoolId;
import com.norsazo.xuexi.ui.MainActivity;
import com.norsazo.xuexi.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.StubBackend;

/** Accounts: bind an account, log in by phone or student number, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {



	/** Waits for the schools, opens the picker and chooses the school named. */
	private static void pickSchool(Activity a, String name) throws Exception {
		// The private schoolList field is read by reflection and the same list object is polled,
		// so this relies on the activity filling that list in place once the schools reply
		// arrives; tapping the picker before then would show no rows.
		java.lang.reflect.Field f = a.getClass().getDeclaredField("schoolList");
		f.setAccessible(true);
		List<?> schools = (List<?>) f.get(a);
		waitFor(() -> !schools.isEmpty());
		click(a, R.id.tv_schoolName);
		// Tapping tv_schoolName opens an AlertDialog list, which is taken here as the latest
		// dialog shown.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Rows are matched by String.valueOf of each item, so an item's text form must equal the
		// name exactly; every matching row is clicked.
		for (int i = 0; i < dialog.getListView().getCount(); i++) {
			if (name.equals(String.valueOf(dialog.getListView().getItemAtPosition(i)))) {
				shadowOf(dialog).clickOnItem(i);
			}
		}
		// The name shown in tv_schoolName confirms that the click reached the activity's selection
		// handler.
		assertEquals(name, ((TextView) a.findViewById(R.id.tv_schoolName)).getText().toString());
	}

	/** The class name of the screen a tap on the view opens. */
	private static String opened(Activity a, int id) {
		click(a, id);
		// getNextStartedActivity removes the intent it returns, so consecutive calls each see only
		// the screen that their own tap started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Types the phone, asks for a code, waits for the success toast, and checks that the send view
	 * is disabled afterwards. It returns the code the stub recorded for that phone, so callers can
	 * type it in.
	 */
	private static String sendCode(Activity a, int phoneField, int sendView, String phone) {
		type(a, phoneField, phone);
		click(a, sendView);
		waitForToast("验证码发送成功");
		assertFalse(a.findViewById(sendView).isEnabled());
		return StubBackend.sentCode(phone);
	}

	@Test
	public void bindAccountOpensMainAndSavedTokenSkipsBinding() throws Exception {
		// Submitting with no school chosen must be refused before anything else is checked.
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		click(first, R.id.bt_submit);
		waitForToast("请选择学校");
		pickSchool(first, "南山理工学院");
		type(first, R.id.et_stuId, "2018001");
		// A seven-digit number such as 1390000 fails the local phone check, so no code is sent
		// until the full eleven-digit number is used.
		type(first, R.id.et_stuPhoneNum, "1390000");
		click(first, R.id.tv_phoneCode);
		waitForToast("请输入正确的手机号码");
		String code = sendCode(first, R.id.et_stuPhoneNum, R.id.tv_phoneCode, "13900000003");
		type(first, R.id.et_phoneCode, code);
		click(first, R.id.bt_submit);
		assertEquals(MainActivity.class.getName(), waitForStarted(first).getComponent().getClassName());
		assertFalse(((String) SPUtils.get(first, "token", "")).isEmpty());
		// The stub's school for the chosen name has id 2, which binding stores as schoolId next to
		// the token.
		assertEquals("2", SPUtils.get(first, "schoolId", ""));

		// With a token now saved, a new FirstActivity opens MainActivity and finishes itself. This
		// is read without waitFor, so the jump must happen during setup, with no backend round
		// trip.
		FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		pickSchool(first, "东方师范大学");
		type(first, R.id.et_stuId, "2017002");
		sendCode(first, R.id.et_stuPhoneNum, R.id.tv_phoneCode, "13800000002");
		// This picks a code that cannot match: 111111 if the stub happened to send 000000,
		// otherwise 000000.
		type(first, R.id.et_phoneCode, "000000".equals(StubBackend.sentCode("13800000002")) ? "111111" : "000000");
		click(first, R.id.bt_submit);
		// The refusal text comes from the server and is not fixed, so this waits only for a toast
		// other than the code-sent one.
		waitFor(() -> !"验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(first).peekNextStartedActivity());
		assertEquals("", SPUtils.get(first, "token", ""));
	}

	@Test
	public void phoneLoginSavesCredentialsThatLogInByThemselves() {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		// An empty account and then an empty password are each refused locally, in that order,
		// before any request is made.
		click(login, R.id.tv_login);
		waitForToast("请输入账号");
		type(login, R.id.et_phone, "13800000001");
		click(login, R.id.tv_login);
		waitForToast("请输入密码");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.tv_login);
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		assertEquals("1", SPUtils.get(login, "userId", ""));
		// SharedPreferences file share_data is opened with mode 0 (MODE_PRIVATE); no stored value
		// may equal the typed password.
		assertFalse(login.getSharedPreferences("share_data", 0).getAll().containsValue("123456"));

		// A new login screen signs in by itself with what was saved. Unlike the bind case it goes
		// through the backend, hence waitForStarted.
		Login_Activity again = Robolectric.buildActivity(Login_Activity.class).setup().get();
		assertEquals(MainActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
		assertEquals(FindPwd_Activity_step1.class.getName(), opened(again, R.id.tv_forget));
		assertEquals(FirstActivity.class.getName(), opened(again, R.id.tv_regiest));
		assertEquals(Login_Activity_SchoolId.class.getName(), opened(again, R.id.tv_switch_login));
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_pwd, "wrong");
		click(login, R.id.tv_login);
		// Any toast counts here, since the wrong-password message is whatever the server sends
		// back.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertEquals("", SPUtils.get(login, "token", ""));
	}

	@Test
	public void studentNumberLoginUsesSchool() throws Exception {
		Login_Activity_SchoolId login = Robolectric.buildActivity(Login_Activity_SchoolId.class).setup().get();
		type(login, R.id.et_xuehao, "2017001");
		click(login, R.id.tv_login);
		// The student number alone is not enough; a missing school is reported first.
		waitForToast("请选择学校");
		pickSchool(login, "东方师范大学");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.tv_login);
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		// schMajorId 11 and the student number are kept from the login reply for later screens.
		assertEquals("11", SPUtils.get(login, "schMajorId", ""));
		assertEquals("2017001", SPUtils.get(login, "xuehao", ""));
		assertFalse(login.getSharedPreferences("share_data", 0).getAll().containsValue("123456"));
		Login_Activity_SchoolId again = Robolectric.buildActivity(Login_Activity_SchoolId.class).setup().get();
		assertEquals(MainActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
	}

	@Test
	public void resetPasswordThenLogInWithIt() {
		FindPwd_Activity_step1 step1 = Robolectric.buildActivity(FindPwd_Activity_step1.class).setup().get();
		String code = sendCode(step1, R.id.et_phone, R.id.tv_getcode, "13800000002");
		// Dropping the first digit leaves the code one digit short, which step 1 rejects locally
		// with the invalid-code toast.
		type(step1, R.id.et_phonecode, code.substring(1));
		click(step1, R.id.tv_next);
		waitForToast("请输入正确的验证码");
		// A wrong code of full length passes step 1's local check. The server refuses it only at
		// step 2, so step 2 is built from the intent that step 1 started.
		type(step1, R.id.et_phonecode, "000000".equals(code) ? "111111" : "000000");
		click(step1, R.id.tv_next);
		FindPwd_Activity_step2 wrong = Robolectric.buildActivity(FindPwd_Activity_step2.class,
				shadowOf(step1).getNextStartedActivity()).setup().get();
		type(wrong, R.id.et_pwd1, "abc789");
		type(wrong, R.id.et_pwd2, "abc789");
		click(wrong, R.id.tv_next);
		waitForToast("验证码错误");
		assertEquals(null, shadowOf(wrong).getNextStartedActivity());
		// Step 1 is still live, so the real code is entered on the same screen. The intent it
		// starts carries the phone on to step 2.
		type(step1, R.id.et_phonecode, code);
		click(step1, R.id.tv_next);
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals("13800000002", next.getStringExtra("phone"));

		// The first attempt's confirmation abc78 differs from abc789, so the mismatch toast must
		// appear before the matching pair goes through and Login_Activity opens.
		assertEquals(Login_Activity.class.getName(), reset(next, "abc789", "abc78").getComponent().getClassName());
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		type(login, R.id.et_phone, "13800000002");
		type(login, R.id.et_pwd, "abc789");
		click(login, R.id.tv_login);
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		// Sets the seeded password 123456 back, so later logins that use it still succeed against
		// the same stub data.
		reset(next, "123456", null);
	}

	/** Step 2 with a new password, first mistyped when a mistake is given. */
	private static Intent reset(Intent intent, String password, String mistyped) {
		// Returns the intent that step 2 starts after the matching passwords are accepted, waiting
		// for the backend reply.
		FindPwd_Activity_step2 step2 = Robolectric.buildActivity(FindPwd_Activity_step2.class, intent).setup().get();
		if (mistyped != null) {
			type(step2, R.id.et_pwd1, password);
			type(step2, R.id.et_pwd2, mistyped);
			click(step2, R.id.tv_next);
			waitForToast("两次输入的密码不一致");
		}
		type(step2, R.id.et_pwd1, password);
		type(step2, R.id.et_pwd2, password);
		click(step2, R.id.tv_next);
		return waitForStarted(step2);
	}
}
