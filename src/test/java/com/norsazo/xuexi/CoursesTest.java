package com.norsazo.xuexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.norsazo.xuexi.ui.BookInfoActivity;
import com.norsazo.xuexi.ui.CourseListActivity;
import com.norsazo.xuexi.ui.MainActivity;
import com.norsazo.xuexi.ui.MediaPlayPathActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Courses: my courses, course list, bookshelf, micro lessons, the video player and courseware PDFs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoursesTest extends AppTest {
	static final String FILES = "http://127.0.0.1:18080/files/";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}


	/** MainActivity with bottom tab n tapped (references to the bottom tabs taken at startup). */
	static MainActivity tab(int n) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4};
		main.findViewById(tabs[n - 1]).performClick();
		return main;
	}

	/** The child fragment shown by the bottom tab's fragment. */
	static View child(MainActivity main) {
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		Fragment c = f.getChildFragmentManager().findFragmentById(R.id.fragment_container);
		return c == null ? null : c.getView();
	}

	/** Runs the main looper and lets a layout pass happen, then the texts under v. */
	static List<String> shown(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return texts(v);
	}

	static void tapItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static MyCourse myCourse() {
		login("13800000001");
		MainActivity main = tab(2);
		waitFor(() -> child(main) != null && ((TextView) child(main).findViewById(R.id.tv_credit)).length() > 0);
		return new MyCourse(main, child(main));
	}

	record MyCourse(MainActivity main, View page) {
		String credit() {
			return ((TextView) page.findViewById(R.id.tv_credit)).getText().toString();
		}
	}

	// 13: getUser, then 大一 loads; a grade tab reloads the grid and credits; the grid opens the book; 课表 gets the list.
	@Test
	public void myCoursesByGrade() {
		MyCourse c = myCourse();
		AdapterView<?> gv = c.page.findViewById(R.id.gv);
		assertEquals("已完成4学分", c.credit());
		assertEquals(List.of("大学英语综合教程 1", "64", "大学英语听说教程 1", "32"), shown(gv));
		c.page.findViewById(R.id.tv_3).performClick();
		waitFor(() -> c.credit().equals("已完成0学分"));
		assertEquals(List.of("计算机专业英语", "32"), shown(gv));
		tapItem(gv, 0);
		Intent book = waitForStarted(c.main);
		assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("yes", book.getStringExtra("isLoad"));
		assertEquals("9787500000042", book.getStringExtra("isbnNo"));
		assertEquals("4", book.getStringExtra("id"));
		c.page.findViewById(R.id.tv_class_schedule).performClick();
		Intent list = waitForStarted(c.main);
		assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("大三", list.getStringExtra("grade"));
		assertEquals(1, ((List<?>) list.getSerializableExtra("courses")).size());
		// Back leaves the tabs, rather than going back through them to an empty container
		c.main.onBackPressed();
		assertTrue(c.main.isFinishing());
	}

	// 14: 课表 of 大一 shows the grade and each course with its credits and 通过 / 未通过.
	@Test
	public void courseListShowsCreditsAndState() {
		MyCourse c = myCourse();
		c.page.findViewById(R.id.tv_class_schedule).performClick();
		CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class, waitForStarted(c.main)).setup().get();
		assertEquals(List.of("查看课程", "大一", "大学英语综合教程 1", "4学分", "通过", "大学英语听说教程 1", "2学分", "未通过"),
				shown(list.getWindow().getDecorView()).subList(1, 9));
	}


	// 15: 我的书架 shows myBooks (a book with the credits of the courses using it); a book opens BookInfoActivity.
	@Test
	public void bookshelfShowsMyBooks() {
		login("13800000002");
		post("/bookApi/collectModify", "bookId", "1", "operate", "1");
		try {
			MainActivity main = tab(2);
			waitFor(() -> child(main) != null);
			main.findViewById(R.id.btn_1).performClick();
			waitFor(() -> child(main) != null && child(main).findViewById(R.id.tv_credit) == null
					&& ((AdapterView<?>) child(main).findViewById(R.id.gv)).getCount() > 0);
			AdapterView<?> gv = child(main).findViewById(R.id.gv);
			List<String> books = shown(gv);
			int i = books.indexOf("大学英语综合教程 1");
			assertEquals("4学分", books.get(i + 1));
			tapItem(gv, i / 2);
			Intent book = waitForStarted(main);
			assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
			assertEquals("大学英语综合教程 1", book.getStringExtra("bookName"));
			assertEquals("1", book.getStringExtra("id"));
		} finally {
			post("/bookApi/collectModify", "bookId", "1", "operate", "3");
		}
	}

	// 16: 微课 shows the apply-2 banners, turning every 3 s, and the type-2 lessons; a lesson opens the player.
	@Test
	public void microLessons() throws Exception {
		MainActivity main = tab(3);
		waitFor(() -> child(main) != null && ((AdapterView<?>) child(main).findViewById(R.id.gv)).getCount() > 0);
		View page = child(main);
		android.support.v4.view.ViewPager vp = page.findViewById(R.id.vp);
		waitFor(() -> vp.getAdapter().getCount() == 2);
		assertEquals(2, ((android.view.ViewGroup) page.findViewById(R.id.ll_point)).getChildCount());
		// the first page is the first apply-2 banner
		waitFor(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) ((ImageView) vp.getChildAt(0)).getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeStream(new FileInputStream("stubs/backend/data/files/banner3.png"))));
		AdapterView<?> gv = page.findViewById(R.id.gv);
		assertEquals(List.of("校园生活微课", "大学英语综合教程 1", "问路微课", "大学英语听说教程 1"), shown(gv));
		assertEquals(0, vp.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, vp.getCurrentItem());
		tapItem(gv, 1);
		Intent play = waitForStarted(main);
		assertEquals(MediaPlayPathActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(FILES + "lesson2.mp4", play.getStringExtra("path"));
		assertEquals("微课", play.getStringExtra("title"));
		assertEquals("问路微课", play.getStringExtra("coursename"));
		assertEquals("情景对话：Asking the Way", play.getStringExtra("courseinfo"));
		// after 首页 and back, the new pager turns once every 3 s
		main.findViewById(R.id.tv_1).performClick();
		main.findViewById(R.id.tv_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, BooksTest.turnsIn9s(child(main).findViewById(R.id.vp)));
	}

	// 16: a fourth lesson banner without an image shows a placeholder page.
	@Test
	public void microLessonsFourBanners() {
		BooksTest.withFourBanners("2", () -> {
			MainActivity main = tab(3);
			waitFor(() -> child(main) != null && ((android.support.v4.view.ViewPager) child(main).findViewById(R.id.vp)).getAdapter().getCount() == 4);
			android.support.v4.view.ViewPager vp = child(main).findViewById(R.id.vp);
			vp.setCurrentItem(3);
			assertEquals(3, vp.getCurrentItem());
		});
	}

	static void network(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static MediaPlayPathActivity player(String url) {
		Intent in = new Intent(app(), MediaPlayPathActivity.class).putExtra("path", url).putExtra("title", "微课")
				.putExtra("coursename", "校园生活微课").putExtra("bookname", "大学英语综合教程 1").putExtra("courseinfo", "重点句型");
		MediaPlayPathActivity a = Robolectric.buildActivity(MediaPlayPathActivity.class, in).setup().get();
		// the device creates the surface once the window shows
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((android.view.SurfaceView) a.findViewById(R.id.playerSurfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
		return a;
	}

	/** A finger down at (x, y0), moved to (x, y1), then lifted. */
	static void touch(MediaPlayPathActivity a, float x, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		if (y1 != y0) a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y1, 0));
	}

	static int icon(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	// 17: wifi plays at once; prepared → playing with the duration; play/pause; seek; a network error shows the dialog;
	// no network toasts; another network asks first.
	@Test
	public void playVideo() {
		String url = FILES + "lesson1.mp4";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(120000, 500);
		info.scheduleErrorAtOffset(90000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
		MediaPlayer[] mp = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, s) -> {   // as on a device: calls in a wrong state throw
			mp[0] = p;
			s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});

		network(ConnectivityManager.TYPE_WIFI);
		MediaPlayPathActivity a = player(url);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bufferProgressBar).getVisibility());
		assertEquals(List.of("返回", "微课", "00:00", "00:00", "校园生活微课", "大学英语综合教程 1", "重点句型"), texts(a.getWindow().getDecorView()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(mp[0].isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.bufferProgressBar).getVisibility());
		assertEquals("02:00", ((TextView) a.findViewById(R.id.videoDuration)).getText().toString());
		View play = a.findViewById(R.id.btnPlay);
		play.performClick();
		assertFalse(mp[0].isPlaying());
		assertEquals(R.drawable.btn_play, icon(play));
		play.performClick();
		assertTrue(mp[0].isPlaying());
		assertEquals(R.drawable.btn_pause, icon(play));
		// drag the seek bar to its middle: 60 s; the timer's tick moves the label there
		View bar = a.findViewById(R.id.skbProgress);
		float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60000, mp[0].getCurrentPosition(), 1000);
		waitFor(() -> ((TextView) a.findViewById(R.id.playDuration)).getText().toString().startsWith("01:0"));
		// on the picture: a tap hides the controls; a swipe up on the left half raises the volume
		View pic = a.findViewById(R.id.rl_sv);
		int[] at = new int[2];
		pic.getLocationInWindow(at);
		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		touch(a, at[0] + 10, at[1] + 150, at[1] + 150);
		assertEquals(View.GONE, a.findViewById(R.id.playerBottomLayout).getVisibility());
		touch(a, at[0] + 10, at[1] + 150, at[1] + 25);
		assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		assertTrue(((TextView) a.findViewById(R.id.tv_volume_brightness)).getText().toString().endsWith("%"));
		// the stream breaks at 90 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("无法播放此视频，请检查网络状态", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		network(null);
		MediaPlayPathActivity none = player(url);
		assertEquals("藐视断网了，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, none.findViewById(R.id.bufferProgressBar).getVisibility());

		network(ConnectivityManager.TYPE_MOBILE);
		MediaPlayPathActivity mobile = player(url);
		assertEquals(View.VISIBLE, mobile.findViewById(R.id.ll_notwifi).getVisibility());
		mobile.findViewById(R.id.tv_notwifi_play).performClick();
		assertEquals(View.GONE, mobile.findViewById(R.id.ll_notwifi).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(mp[0].isPlaying());
	}

	// 17: back from the background (surface destroyed, then created) the video is prepared and plays again.
	@Test
	public void playVideoAfterBackground() {
		String url = FILES + "lesson1.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 500));
		MediaPlayer[] mp = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, s) -> {
			mp[0] = p;
			s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});
		network(ConnectivityManager.TYPE_WIFI);
		MediaPlayPathActivity a = player(url);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((android.view.SurfaceView) a.findViewById(R.id.playerSurfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceDestroyed(h);
		for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(mp[0].isPlaying());
		a.findViewById(R.id.btnPlay).performClick();
		assertFalse(mp[0].isPlaying());
	}

	// 18: 课件 lists the type-1 coursewares; a row downloads the PDF with progress and opens it, then reuses the
	// saved copy; a failed download toasts.
	@Test
	public void coursewarePdf() throws Exception {
		MainActivity main = tab(3);
		waitFor(() -> child(main) != null);
		main.findViewById(R.id.btn_1).performClick();
		waitFor(() -> child(main) != null && child(main).findViewById(R.id.lv) != null
				&& ((AdapterView<?>) child(main).findViewById(R.id.lv)).getCount() == 2);
		AdapterView<?> lv = child(main).findViewById(R.id.lv);
		assertEquals(List.of("大学英语综合教程 1", "Unit 1 College Life 课堂讲义", "大学英语综合教程 1", "Unit 2 Friendship 课堂讲义"), shown(lv));
		tapItem(lv, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		Intent pdf = waitForStarted(main);
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		File file = new File(pdf.getData().getPath());
		assertEquals("unit1.pdf", file.getName());
		assertEquals("dayangres", file.getParentFile().getName());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the saved copy opens at once
		tapItem(lv, 0);
		assertEquals(pdf.getData(), shadowOf(main).getNextStartedActivity().getData());
		// a file the server lacks
		((Map<String, Object>) lv.getAdapter().getItem(1)).put("url", FILES + "missing.pdf");
		tapItem(lv, 1);
		waitForToast("资源下载失败");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(new File(file.getParentFile(), "missing.pdf").exists());
	}
}
