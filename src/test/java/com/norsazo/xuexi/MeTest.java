/*
 * Robolectric tests for the 我的 tab, settings, avatar, nickname, profile details and the static
 * screens, run against a backend after logging in with one of two test phone numbers through
 * inherited helpers. Most tests build a screen with setup(), click a view, then pick up the
 * started Intent with waitForStarted and build the next screen from it. Saves are checked twice:
 * once on screen, and once through getUser, which reads the server's copy of the user. The avatar
 * test needs its order: image files are written and Gallery.paths is filled before the fake media
 * provider is registered and the picker starts.
 */
package com.norsazo.xuexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.xuexi.ui.ClipPictrueActivity;
import com.norsazo.xuexi.ui.FirstActivity;
import com.norsazo.xuexi.ui.Login_Activity;
import com.norsazo.xuexi.ui.MainActivity;
import com.norsazo.xuexi.ui.SelectImageSingleActivity;
import com.norsazo.xuexi.ui.UserInfoActivity;
import com.norsazo.xuexi.ui.UserInfoFragment;
import com.norsazo.xuexi.ui.myinfo.*;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The 我的 tab, settings, avatar, nickname, profile details and the static screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest extends AppTest {


	/**
	 * Builds MainActivity through create, start and resume, then taps the fourth bottom tab.
	 * Returns only once the name view exists and holds text, so the user data has been applied
	 * before callers assert on it.
	 */
	static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_4).performClick();
		waitFor(() -> main.findViewById(R.id.iv_myname) != null
				&& ((TextView) main.findViewById(R.id.iv_myname)).length() > 0);
		return main;
	}


	/** The avatar's shown bitmap, once the circular drawable is set. */
	static Bitmap avatar(Activity a) {
		// Returns null while the head view has no drawable or a plain one, so waitFor can poll it
		// until the circular avatar has loaded.
		return ((ImageView) a.findViewById(R.id.iv_head)).getDrawable() instanceof RoundedBitmapDrawable
				? ((RoundedBitmapDrawable) ((ImageView) a.findViewById(R.id.iv_head)).getDrawable()).getBitmap() : null;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> getUser() {
		// A one-element array lets the anonymous callback hand its result out, because a captured
		// local must be effectively final.
		Object[] out = new Object[1];
		// Posts with no parameters; onSuccess keeps only the response's "data" entry.
		Http.postALLCallBack(RuntimeEnvironment.getApplication(), "/bookApi/getUser", null, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				out[0] = t.get("data");
			}
		});
		// Blocks until onSuccess has run; the cast below assumes "data" is a map.
		waitFor(() -> out[0] != null);
		return (Map<String, Object>) out[0];
	}

	// 25: the 我的 tab shows getUser's name, school/major, hours and credits, avatar, version; its entries open their screens.
	@Test
	public void meTabShowsUserAndOpensEntries() {
		login("13800000001");
		MainActivity main = meTab();
		assertEquals("晓明", text(main, R.id.iv_myname));
		assertEquals("东方师范大学/英语", text(main, R.id.iv_profession));
		assertEquals("学习时间: 112 已完成7学分", text(main, R.id.iv_learntime));
		assertEquals("1.0", text(main, R.id.p_iv_edition));
		waitFor(() -> avatar(main) != null);
		// The help entry exists in the layout but is expected to stay invisible on this tab.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.my_p_help).getVisibility());
		// ids and screens are parallel arrays, so entry i must open screens[i].
		int[] ids = {R.id.my_order, R.id.my_cart, R.id.my_p_address, R.id.my_p_aboutme, R.id.my_seting};
		Class<?>[] screens = {My_orderActivity.class, My_cartActivity.class, My_shAddressActivity.class,
				My_aboutmeActivity.class, My_settingActivity.class};
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent it = waitForStarted(main);
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			// Only the last entry, settings, is checked for the user map extra; className is one
			// field of it.
			if (i == ids.length - 1) {
				assertEquals("英语1701班", ((Map<?, ?>) it.getSerializableExtra("map")).get("className"));
			}
		}
	}

	// 26: settings shows the user map; 退出登录 clears the saved login, closes the tabs and opens Login_Activity; avatar reloads on resume.
	@Test
	public void settingsShowsFieldsAndLogsOut() {
		login("13800000001");
		MainActivity main = meTab();
		main.findViewById(R.id.my_seting).performClick();
		// The controller is kept so the test can later pause and resume this same settings
		// instance.
		ActivityController<My_settingActivity> c = Robolectric.buildActivity(My_settingActivity.class, waitForStarted(main)).setup();
		My_settingActivity s = c.get();
		assertEquals("设置", text(s, R.id.tv_title));
		assertEquals("晓明", text(s, R.id.tv_name));
		assertEquals("东方师范大学", text(s, R.id.tv_schoolName));
		assertEquals("英语", text(s, R.id.tv_major));
		assertEquals("英语1701班", text(s, R.id.tv_class));
		assertEquals("13800000001", text(s, R.id.tv_phone));
		waitFor(() -> avatar(s) != null);
		((ImageView) s.findViewById(R.id.iv_head)).setImageDrawable(null);
		// The drawable was just cleared, so a new avatar after pause and resume shows that
		// resuming loads it again.
		c.pause().resume();
		waitFor(() -> avatar(s) != null);
		s.findViewById(R.id.tv_exit).performClick();
		assertEquals(Login_Activity.class.getName(), waitForStarted(s).getComponent().getClassName());
		// Logging out empties the shared list of open activities; that is why the tabs'
		// MainActivity is finishing as well.
		assertTrue(Base_Activity.activityList.isEmpty());
		// Each saved login key must read back as "" rather than the default "x", so logout stores
		// empty values instead of removing the keys.
		for (String k : new String[]{"loginPhone", "loginPwd", "xuehao", "token", "userId"}) {
			assertEquals("", SPUtils.get(s, k, "x"));
		}
		assertTrue(s.isFinishing());
		assertTrue(main.isFinishing());
		// the launcher asks for binding again instead of opening the tabs
		assertFalse(Robolectric.buildActivity(FirstActivity.class).setup().get().isFinishing());
	}

	/** Stands in for the device's media provider: image rows with their file paths. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test fills it before the provider is registered; query reads it on each
		 * call. With the empty default the cursor has no rows.
		 */
		static String[] paths = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String sort) {
			// Ignores projection, selection and sort order, and returns _ID and DATA rows in array
			// order. For {older, newer} the rows are (1, older) and (2, newer), so the
			// newest-first order checked later does not come from this cursor.
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			for (int i = 0; i < paths.length; i++) c.addRow(new Object[]{i + 1, paths[i]});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports image/jpeg; the write methods below change nothing.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Assumes the crop screen shows a BitmapDrawable; any other drawable makes the cast throw.
	 */
	static Bitmap shown(Activity clip) {
		return ((BitmapDrawable) ((ImageView) clip.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
	}

	/**
	 * Writes a solid-colour JPEG of w by h at quality 95 and sets its modification time, so tests
	 * can control both the crop size and the age order. Example: a.jpg 60x60 blue at
	 * 1000000000000L is older than b.jpg 90x60 red at 1600000000000L.
	 */
	static File image(File dir, String name, int w, int h, int color, long modified) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		f.setLastModified(modified);
		return f;
	}

	// 27: album (newest first) → crop → upload → settings shows the new avatar; a photo is cropped to its centre square.
	@Test
	public void avatarFromAlbumOrPhoto() throws Exception {
		login("13800000002");
		// The fake gallery paths point into the app's external files dir, which the test can write
		// to.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
		dir.mkdirs();
		File older = image(dir, "a.jpg", 60, 60, Color.BLUE, 1000000000000L);
		File newer = image(dir, "b.jpg", 90, 60, Color.RED, 1600000000000L);
		// The newer file is listed second, so it reaches the top of the grid only if the picker
		// sorts by date.
		Gallery.paths = new String[]{older.getPath(), newer.getPath()};
		// Registering under MediaStore.AUTHORITY routes the picker's media queries to Gallery;
		// external storage is set to mounted in the next step.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		ActivityController<My_settingActivity> c = Robolectric.buildActivity(My_settingActivity.class).setup();
		My_settingActivity s = c.get();
		s.findViewById(R.id.ll_head).performClick();
		// The head click opens a chooser dialog; tv_albums is its album entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_albums).performClick();
		SelectImageSingleActivity pick = Robolectric.buildActivity(SelectImageSingleActivity.class, waitForStarted(s)).setup().get();
		GridView grid = pick.findViewById(R.id.imageGrid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
		// Builds a fresh row view for position 0 and clicks its image, without needing the grid to
		// lay out children.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
		Intent it = waitForStarted(pick);
		assertEquals(newer.getPath(), it.getStringExtra("imagePath"));
		ClipPictrueActivity clip = Robolectric.buildActivity(ClipPictrueActivity.class, it).setup().get();
		// The 90x60 image is cut to its centre square, whose side is the shorter edge: 60x60.
		assertEquals(60, shown(clip).getWidth());
		assertEquals(60, shown(clip).getHeight());
		clip.findViewById(R.id.tv_ok).performClick();
		waitForToast("头像上传成功");
		assertTrue(clip.isFinishing());
		String head = (String) getUser().get("headImg");
		assertTrue(head, head.endsWith(".jpg"));
		c.pause().resume();
		// Waits until the avatar's centre pixel is strongly red, meaning the uploaded red picture
		// has replaced the earlier one.
		waitFor(() -> avatar(s) != null && Color.red(avatar(s).getPixel(avatar(s).getWidth() / 2, avatar(s).getHeight() / 2)) > 200);

		// The photo entry: the camera's picture is cut to its centre square; a cancelled camera closes the screen.
		s.findViewById(R.id.ll_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
		Intent photo = waitForStarted(s);
		// The photo entry starts the crop screen with the extra "action_photo", which makes it ask
		// for a camera capture itself.
		assertEquals("action_photo", photo.getStringExtra("action_photo"));
		ClipPictrueActivity shot = Robolectric.buildActivity(ClipPictrueActivity.class, photo).setup().get();
		Intent camera = shadowOf(shot).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The result below carries no data, so the camera's picture is provided as a file in the
		// crop screen's external cache dir beforehand.
		image(shot.getExternalCacheDir(), "photo.jpg", 80, 40, Color.GREEN, 1600000000000L);
		shadowOf(shot).receiveResult(camera, Activity.RESULT_OK, null);
		// 80x40 becomes its centre square with a side of 40.
		assertEquals(40, shown(shot).getWidth());
		assertEquals(40, shown(shot).getHeight());
		ClipPictrueActivity cancelled = Robolectric.buildActivity(ClipPictrueActivity.class, photo).setup().get();
		// Delivers RESULT_CANCELED for the capture request; the screen must then finish.
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}

	// 28: settings → 昵称: empty is refused, a name is saved through modifyUser and getUser returns it.
	@Test
	public void nicknameIsSaved() {
		login("13800000002");
		My_settingActivity s = Robolectric.buildActivity(My_settingActivity.class).setup().get();
		s.findViewById(R.id.my_setting_nike).performClick();
		My_nickActivity nick = Robolectric.buildActivity(My_nickActivity.class, waitForStarted(s)).setup().get();
		assertEquals("昵称", text(nick, R.id.tv_title));
		nick.findViewById(R.id.tv_btnright).performClick();
		waitForToast("请输入昵称");
		// The nanoTime suffix varies the nickname between runs, so getUser cannot pass on a value
		// left by an earlier run; for example, a remainder of 123 gives 雪儿123.
		String name = "雪儿" + System.nanoTime() % 1000;
		((EditText) nick.findViewById(R.id.et_nick)).setText(name);
		nick.findViewById(R.id.tv_btnright).performClick();
		waitForToast("修改成功");
		assertTrue(nick.isFinishing());
		assertEquals(name, getUser().get("username"));
	}

	// 29: UserInfoFragment → UserInfoActivity: prefilled form, bad email refused, saved, the fragment reloads.
	@Test
	public void profileDetailsEditAndReload() {
		// A stale token makes the fragment's first load fail, and the expected 请先登录 toast proves
		// it.
		SPUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its load starts before the toast is awaited.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserInfoFragment()).commitNow();
		waitForToast("请先登录");
		login("13800000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new UserInfoFragment()).commitNow();
		waitFor(() -> "2017002".equals(text(main, R.id.tv_stuId)));
		// The avatar path is read before editing, so the end of the test can show the form left it
		// unchanged.
		Object head = getUser().get("headImg");
		main.findViewById(R.id.iv_edit).performClick();
		// peek leaves the request queued; the same intent is passed back later in receiveResult so
		// main matches the result to it.
		Intent it = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals("13800000002", it.getStringExtra("phone"));
		UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, it).setup().get();
		assertEquals("13800000002", text(form, R.id.tv_phone));
		// Puts the QQ number between 20000 and 20999, so each run posts a different value.
		String qq = "" + (20000 + System.nanoTime() % 1000);
		((EditText) form.findViewById(R.id.tv_qq)).setText(qq);
		((EditText) form.findViewById(R.id.tv_email)).setText("xue@");
		form.findViewById(R.id.bt_submit).performClick();
		waitForToast("请输入正确的电子邮箱");
		((EditText) form.findViewById(R.id.tv_email)).setText("xue@example.com");
		form.findViewById(R.id.bt_submit).performClick();
		waitForToast("修改成功");
		assertTrue(form.isFinishing());
		// The form finishes with result code 200; delivering that code to main is what makes the
		// fragment reload.
		assertEquals(200, shadowOf(form).getResultCode());
		shadowOf(main).receiveResult(it, 200, null);
		waitFor(() -> qq.equals(text(main, R.id.tv_qq)));
		assertEquals("xue@example.com", text(main, R.id.tv_email));
		assertEquals("13800000002", text(main, R.id.tv_phone));
		// only the posted fields change, and the empty headImg keeps the avatar
		assertEquals("李雪", text(main, R.id.tv_name));
		assertEquals("女", text(main, R.id.tv_sex));
		assertEquals(head, getUser().get("headImg"));
	}

	/**
	 * Waits until the list has a child view for every adapter item, so tests can read rows with
	 * getChildAt.
	 */
	static ListView list(Activity a) {
		ListView l = a.findViewById(R.id.lv_list);
		waitFor(() -> l.getChildCount() == l.getAdapter().getCount());
		return l;
	}

	// 30: the static and list screens open with their titles and rows; help and plan rows expand and collapse.
	@Test
	public void staticAndListScreens() {
		// Each pair holds the screen class and the title it must show.
		Object[][] screens = {{My_aboutmeActivity.class, "关于我们"}, {My_rechargeActivity.class, "充值"},
				{My_messageActivity.class, "我的消息"}, {My_classesManageAcitivity.class, "班级管理"},
				{My_classesCostActivity.class, "班级费用"}, {My_helpActivity.class, "帮助与反馈"},
				{My_cultivateActivity.class, "培养方案"}, {My_textBookGetActivity.class, "教材领取"}};
		for (Object[] x : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) x[0]).setup().get();
			assertEquals(x[1], text(a, R.id.tv_title));
			// Only screens with lv_list get the row check; the others are checked for their title
			// alone.
			if (a.findViewById(R.id.lv_list) != null) {
				assertTrue(list(a).getChildCount() >= 2);
			}
			if (a instanceof My_helpActivity || a instanceof My_cultivateActivity) {
				ListView l = list(a);
				View descript = l.getChildAt(1).findViewById(R.id.tv_item_help_descript);
				assertEquals(View.GONE, descript.getVisibility());
				l.getChildAt(1).findViewById(R.id.rl_request).performClick();
				waitFor(() -> list(a).getChildAt(1).findViewById(R.id.tv_item_help_descript).getVisibility() == View.VISIBLE);
				((BaseAdapter) l.getAdapter()).notifyDataSetChanged();  // a rebind keeps the row open
				assertEquals(View.VISIBLE, list(a).getChildAt(1).findViewById(R.id.tv_item_help_descript).getVisibility());
				// Passing open row 1's view as the convertView for closed row 0 must give GONE, so
				// a reused view does not carry over another row's open state.
				View recycled = l.getAdapter().getView(0, list(a).getChildAt(1), l);  // the open row's view for closed row 0
				assertEquals(View.GONE, recycled.findViewById(R.id.tv_item_help_descript).getVisibility());
				((BaseAdapter) l.getAdapter()).notifyDataSetChanged();
				list(a).getChildAt(1).findViewById(R.id.rl_request).performClick();
				waitFor(() -> list(a).getChildAt(1).findViewById(R.id.tv_item_help_descript).getVisibility() == View.GONE);
			}
			if (a instanceof My_textBookGetActivity) {
				// The first row's detail link opens the collection detail screen, which is built
				// from the started intent.
				list(a).getChildAt(0).findViewById(R.id.ll_godetail).performClick();
				Activity d = Robolectric.buildActivity(My_bookGetDetailActivity.class, waitForStarted(a)).setup().get();
				assertEquals("领书详情", text(d, R.id.tv_title));
				assertEquals(2, list(d).getChildCount());
			}
		}
	}
}
