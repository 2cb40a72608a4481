/*
 * Exercises the book screens through Robolectric against the stub backend: the home tab with its
 * banner pager, search, book details, the contents tree, the reader, speech evaluation, topic
 * pages and a school's book list. Reading position is shared through LastReadPage rows in FinalDb.
 * Tests seed rows with savePage and read them back with pages to check which menu entry a tap
 * stored before ReadActivity opens. Banner timing is checked by moving the main looper's virtual
 * clock rather than waiting in real time. withFourBanners edits the stub's in-memory data for one
 * test and restores it after.
 */
package com.norsazo.xuexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.xuexi.bean.LastReadPage;
import com.norsazo.xuexi.ui.BookFragment;
import com.norsazo.xuexi.ui.BookInfoActivity;
import com.norsazo.xuexi.ui.ContentsActivity;
import com.norsazo.xuexi.ui.IseActivity;
import com.norsazo.xuexi.ui.MainActivity;
import com.norsazo.xuexi.ui.ReadActivity;
import com.norsazo.xuexi.ui.SearchActivity;
import com.norsazo.xuexi.ui.WebViewActivity;
import com.norsazo.xuexi.util.SPUtils;

import net.tsz.afinal.FinalDb;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.util.ReflectionHelpers;
import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Books: home tab, search, book details, contents, reader, speech evaluation, topic page, school list. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest extends AppTest {

	/**
	 * Extras are key and value pairs, all strings; an odd count runs past the array end.
	 */
	private static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			in.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/**
	 * Reads the LastReadPage rows stored for a book, the record the app uses to remember where
	 * reading resumes.
	 */
	private static List<LastReadPage> pages(String bookId) {
		return FinalDb.create(RuntimeEnvironment.getApplication()).findAllByWhere(LastReadPage.class, "bookId=?", bookId);
	}

	/**
	 * Stores a position row the way the app does, so a test can start the reader or contents
	 * screen from a known page.
	 */
	private static void savePage(String bookId, String menuId, String unitText) {
		LastReadPage p = new LastReadPage();
		p.setBookId(bookId);
		p.setMenuId(menuId);
		p.setUnitText(unitText);
		FinalDb.create(RuntimeEnvironment.getApplication()).save(p);
	}


	/** How often the banner pager turns in the next 9.5 s. */
	static int turnsIn9s(ViewPager vp) {
		// A one-element array lets the listener increment a count that the method then returns.
		int[] turns = {0};
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				turns[0]++;
			}
		});
		// Only virtual time moves. With a 3 s period, 9.5 s covers turns at 3, 6 and 9 s, so a
		// single timer gives 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
		return turns[0];
	}

	/** Runs with two more banners of this apply in the stub, the second without an image: four in all. */
	static void withFourBanners(String apply, Runnable run) {
		// Takes the stub's private static JSON store and appends to its banners array in place, so
		// the running stub serves four banners: its two plus ids 8 and 9.
		JsonArray all = ((JsonObject) ReflectionHelpers.getStaticField(StubBackend.class, "db")).getAsJsonArray("banners");
		// apply is spliced into the JSON unquoted, so callers pass a JSON literal such as "1".
		all.add(JsonParser.parseString("{\"id\": 8, \"apply\": " + apply + ", \"imageUrl\": \"files/banner1.png\"}"));
		all.add(JsonParser.parseString("{\"id\": 9, \"apply\": " + apply + "}"));
		try {
			run.run();
		} finally {
			// Removing the last two entries in finally restores the original two banners even when
			// the run fails.
			all.remove(all.size() - 1);
			all.remove(all.size() - 1);
		}
	}

	/**
	 * Waits for the next started screen and checks both its class and one string extra.
	 */
	private static void assertStarted(Activity from, Class<?> type, String key, String value) {
		Intent in = waitForStarted(from);
		assertEquals(type.getName(), in.getComponent().getClassName());
		assertEquals(value, in.getStringExtra(key));
	}

	/** index books, banners turning every 3 s (also after switching tabs), topic row, search bar, a book. */
	@Test
	public void homeTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = main.findViewById(R.id.lv);
		ViewPager vp = main.findViewById(R.id.vp);
		View topic = main.findViewById(R.id.ll_topics);
		// The home tab is ready only once four index books, two banners and the visible topic row
		// have all loaded.
		waitFor(() -> lv.getAdapter().getCount() == 4 && vp.getAdapter().getCount() == 2 && topic.getVisibility() == View.VISIBLE);
		// One indicator dot is added per banner, so two banners give two dots.
		assertEquals(2, ((android.view.ViewGroup) main.findViewById(R.id.ll_point)).getChildCount());
		assertEquals("英语学习专题：每日一句", text(main, R.id.tv_name));
		assertTrue(texts(lv).contains("作者：林晓"));

		assertEquals(0, vp.getCurrentItem());
		// Each 3 s of virtual time turns the pager once; with two pages the second turn wraps from
		// 1 back to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, vp.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, vp.getCurrentItem());

		topic.performClick();
		assertStarted(main, WebViewActivity.class, "url", "http://127.0.0.1:18080/files/topic1.html");
		main.findViewById(R.id.ll_head).performClick();
		assertEquals(SearchActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
		// Position 1 is the second index book, which opens its details with id 2.
		lv.performItemClick(null, 1, 1);
		Intent in = waitForStarted(main);
		assertEquals("大学英语听说教程 1", in.getStringExtra("bookName"));
		assertEquals("2", in.getStringExtra("id"));
		// A banner tap opens book details to be loaded by ISBN, marked by isLoad yes.
		vp.getChildAt(0).performClick();
		in = waitForStarted(main);
		assertEquals("yes", in.getStringExtra("isLoad"));
		assertEquals("9787500000011", in.getStringExtra("isbnNo"));
		// after 书架 (a logged-in user's) and back, the new pager turns once every 3 s
		login("13800000001");
		main.findViewById(R.id.tv_2).performClick();
		main.findViewById(R.id.tv_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching tabs rebuilds the pager. Exactly 3 turns in 9.5 s shows a single timer driving
		// it, not one left over from the first pager as well.
		assertEquals(3, turnsIn9s(main.findViewById(R.id.vp)));
	}

	/** a fourth banner without an image shows a placeholder page. */
	@Test
	public void homeTabFourBanners() {
		withFourBanners("1", () -> {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ViewPager vp = main.findViewById(R.id.vp);
			waitFor(() -> vp.getAdapter().getCount() == 4);
			// Reaching item 3, the added banner without an image, shows that its placeholder page
			// is part of the adapter.
			vp.setCurrentItem(3);
			assertEquals(3, vp.getCurrentItem());
		});
	}

	/** empty keyword, results, a result row, no result. */
	@Test
	public void search() {
		// An empty keyword is refused locally before any search request.
		SearchActivity a = start(SearchActivity.class);
		TextView input = a.findViewById(R.id.et_input);
		ListView lv = a.findViewById(R.id.lv);
		a.findViewById(R.id.iv_search).performClick();
		waitForToast("请输入关键字");

		input.setText("大学英语");
		a.findViewById(R.id.iv_search).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 1, 1);
		Intent in = waitForStarted(a);
		assertEquals(BookInfoActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("大学英语听说教程 1", in.getStringExtra("bookName"));
		assertEquals("2", in.getStringExtra("id"));

		input.setText("物理");
		a.findViewById(R.id.iv_search).performClick();
		waitForToast("未搜索到与\"物理\"相关的内容");
		// A search with no match shows the no-result toast and leaves the list empty.
		assertEquals(0, lv.getAdapter().getCount());
	}

	/** details from extras and by ISBN; 目录 (with the loaded name); 阅读 storing the first entry, then at once. */
	@Test
	public void bookDetails() {
		// With every detail passed in as an extra, the press text is set at once, with no backend
		// call; only the cover image loads later.
		BookInfoActivity a = start(BookInfoActivity.class, "id", "1", "bookName", "大学英语综合教程 1", "isbnNo", "9787500000011",
				"bookAuthor", "陈明远", "bookPress", "外语教学出版社", "subjectName", "英语", "remark", "简介", "bookimgURL", "http://127.0.0.1:18080/files/cover1.png");
		assertEquals("出版社：外语教学出版社", text(a, R.id.tv_bookPress));
		// Picasso delivers in a batch 200 ms later (Robolectric's clock): move the clock on while waiting.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return ((ImageView) a.findViewById(R.id.iv_book)).getDrawable() != null;
		});
		a.findViewById(R.id.tv_contents).performClick();
		assertStarted(a, ContentsActivity.class, "id", "1");
		a.findViewById(R.id.tv_read).performClick();
		assertStarted(a, ReadActivity.class, "bookId", "1");
		// The first read stores the book's first menu entry, 101 for book 1, as its saved page.
		assertEquals("101", pages("1").get(0).getMenuId());
		a.findViewById(R.id.tv_read).performClick();
		// With a page already saved, a second tap starts the reader at once, so the intent is
		// taken without waiting.
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("bookId"));

		// isLoad yes makes the screen fetch its details by ISBN, so the name appears only after
		// the reply.
		BookInfoActivity b = start(BookInfoActivity.class, "isLoad", "yes", "isbnNo", "9787500000028", "id", "2");
		waitFor(() -> text(b, R.id.tv_bookName).equals("大学英语听说教程 1"));
		assertEquals("ISBN：9787500000028", text(b, R.id.tv_isbnNo));
		b.findViewById(R.id.tv_contents).performClick();
		// Contents receives the name loaded from the backend, not one passed in.
		assertStarted(b, ContentsActivity.class, "bookName", "大学英语听说教程 1");
		b.findViewById(R.id.tv_read).performClick();
		assertStarted(b, ReadActivity.class, "bookId", "2");
		assertEquals("Unit 1 Greetings", pages("2").get(0).getUnitText());

		// Book 99 has no contents in the stub, so reading is refused with the no-data toast.
		BookInfoActivity none = start(BookInfoActivity.class, "id", "99");
		none.findViewById(R.id.tv_read).performClick();
		waitForToast("该书籍暂无数据");
	}

	/** the menu tree; a section moves the saved page and opens the reader. */
	@Test
	public void contents() {
		// Each row holds the book id, group, child, the menu id expected in the saved page, and
		// the child's text. Book 1's group 0 child 1 gives 1012; book 2's group 1 child 0 gives
		// 2021.
		for (String[] book : new String[][]{{"1", "0", "1", "1012", "Section B 学会独立"}, {"2", "1", "0", "2021", "Listening 问路"}}) {
			ContentsActivity a = start(ContentsActivity.class, "bookName", "书" + book[0], "id", book[0]);
			ExpandableListView elv = a.findViewById(R.id.elv_contents);
			waitFor(() -> elv.getExpandableListAdapter() != null);
			assertEquals("书" + book[0], text(a, R.id.tvTitle));
			assertEquals(2, elv.getExpandableListAdapter().getGroupCount());
			// A stale page with menu id 0 is seeded first. The later size-1 check shows a click
			// replaces the book's row rather than adding one.
			savePage(book[0], "0", "");
			int group = Integer.parseInt(book[1]), child = Integer.parseInt(book[2]);
			elv.expandGroup(group);
			waitFor(() -> texts(elv).contains(book[4]));
			// The expandable list flattens groups and children into one list, so the click
			// position comes from the packed group and child.
			elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
			assertStarted(a, ReadActivity.class, "bookId", book[0]);
			assertEquals(1, pages(book[0]).size());
			assertEquals(book[3], pages(book[0]).get(0).getMenuId());
		}
	}

	/** the saved section's title and text; 评测 passes the text on. */
	@Test
	public void read() {
		// The reader takes its title from the saved row's unit text at once; the section text
		// arrives later from the backend.
		savePage("1", "1011", "Section A 新的开始");
		savePage("4", "401", "Unit 1 Computer Basics");
		ReadActivity a = start(ReadActivity.class, "bookId", "1");
		assertEquals("Section A 新的开始", text(a, R.id.tvTitle));
		waitFor(() -> text(a, R.id.tv_content).startsWith("课文朗读：I arrived"));
		a.findViewById(R.id.tv_ise).performClick();
		// Evaluation receives the full section text, prefix included.
		assertStarted(a, IseActivity.class, "text", text(a, R.id.tv_content));

		ReadActivity b = start(ReadActivity.class, "bookId", "4");
		waitFor(() -> text(b, R.id.tv_content).equals("本单元介绍计算机基础。A computer is a machine that processes data."));
		assertEquals("Unit 1 Computer Basics", text(b, R.id.tvTitle));
	}

	/** Chinese stripped, start/stop, parsed result; an empty text resets the button. */
	@Test
	public void speechEvaluation() {
		IseActivity a = start(IseActivity.class, "text", "课文朗读：A true friend listens to you. 真正的朋友会倾听你。");
		// Chinese characters are removed while full-width punctuation stays, which leaves the
		// colon at the start and the full stop at the end.
		assertEquals("：A true friend listens to you. 。", text(a, R.id.ise_eva_text));
		a.findViewById(R.id.ise_start).performClick();
		assertEquals("结束评测", text(a, R.id.ise_start));
		a.findViewById(R.id.ise_start).performClick();
		assertEquals("开始评测", text(a, R.id.ise_start));
		waitFor(() -> text(a, R.id.ise_result_text).startsWith("[总体结果]"));
		assertTrue(text(a, R.id.ise_result_text).contains("单词[5] you"));

		// An all-Chinese text is stripped to nothing, so starting reports error 11401 and puts the
		// button back to its start label.
		IseActivity b = start(IseActivity.class, "text", "真正的朋友");
		b.findViewById(R.id.ise_start).performClick();
		waitFor(() -> text(b, R.id.ise_start).equals("开始评测"));
		assertEquals("error:11401,评测文本为空", ShadowToast.getTextOfLatestToast());
	}

	/** title and url in the WebView. */
	@Test
	public void topicPage() {
		for (String n : new String[]{"1", "2"}) {
			WebViewActivity a = start(WebViewActivity.class, "title", "专题" + n, "url", "http://127.0.0.1:18080/files/topic" + n + ".html");
			assertEquals("专题" + n, text(a, R.id.tvTitle));
			// The WebView shadow records the last URL loaded, which must be the url extra
			// unchanged.
			assertEquals("http://127.0.0.1:18080/files/topic" + n + ".html", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		}
	}

	/** the saved school's books; 详情 and 阅读 per row. */
	@Test
	public void schoolBookList() {
		// schoolId 2 is saved before MainActivity starts, so BookFragment lists that school's two
		// books.
		SPUtils.put(RuntimeEnvironment.getApplication(), "schoolId", "2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its list can be found straight away.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new BookFragment()).commitNow();
		ListView lv = main.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// getView builds a fresh row for position 1, whose buttons can then be clicked directly
		// rather than through the list.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("计算机专业英语", ((TextView) row.findViewById(R.id.tv_bookname)).getText().toString());
		row.findViewById(R.id.tv_bookInfo).performClick();
		assertStarted(main, BookInfoActivity.class, "id", "4");
		row.findViewById(R.id.tv_read).performClick();
		assertStarted(main, ReadActivity.class, "bookId", "4");
		// Reading from the row stores book 4's first entry, 401, just as BookInfoActivity does.
		assertEquals("401", pages("4").get(0).getMenuId());
		// Row 0 is book 1, whose page was not saved earlier in this test.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_read).performClick();
		assertStarted(main, ReadActivity.class, "bookId", "1");
	}
}
