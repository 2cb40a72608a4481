/*
 * Stand-in for the app's backend server, which can't be had: the "/bookApi/<name>" service the app
 * reaches at base_url (schools, SMS codes, binding and login, books and their menus, courses,
 * coursewares, banners, topics, collections, cart, addresses, areas, orders) and the express
 * tracking service at logistics_url (GET /logistics?express=..&expno=..).
 * A small HTTP server on 127.0.0.1 over the data in stubs/backend/data (read at start; state is
 * kept in memory, fresh per JVM). Requests are POSTs of form fields (urlencoded UTF-8, multipart
 * for uploadHeadImg); the header "token" (issued by userlogin / userBind) names the user.
 * Replies: {"code":0|n,"msg":"...","data":...}; stored file names "files/x" go out as absolute urls.
 * The SMS stand-in prints each code it sends.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's HTTP calls from one JSON document loaded at start and changed in place:
 * handle() reads form fields through form() and parse(), turns the token header into a user id,
 * and hands /bookApi names to api(), which serves the open endpoints first and answers every later
 * name with code 2 when no user is logged in. Order lines get their book's name and cover through
 * fill(), both at load time and when an order is added. The pay reply from addOrders carries a
 * random sign rather than one computed over the other fields, which WeChat Pay requires, so it
 * can't complete a real payment.
 */
public class StubBackend {
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final Path DIR = Paths.get("stubs/backend/data");
	static final Map<String, Integer> tokens = new HashMap<>();   // token -> student id
	static final Map<String, String> codes = new HashMap<>();     // phone -> last SMS code
	static final Map<String, byte[]> uploads = new HashMap<>();   // uploaded avatars, served under /files/
	static final JsonArray scores = new JsonArray();
	static final Random rnd = new Random();
	static HttpServer server;
	static int port, seq = 100;
	static JsonObject db;

	/** Starts the server once per JVM on 127.0.0.1:port; later calls do nothing. */
	public static synchronized void start(int p) {
		if (server != null) return;
		try {
			db = JsonParser.parseString(new String(Files.readAllBytes(DIR.resolve("backend.json")), UTF_8)).getAsJsonObject();
			// Menu entries carry their book's id; order lines carry the book's name and cover.
			for (JsonElement b : arr("books"))
				for (JsonElement u : o(b).getAsJsonArray("menus")) {
					o(u).add("bookId", o(b).get("id"));
					for (JsonElement c : o(u).getAsJsonArray("children")) o(c).add("bookId", o(b).get("id"));
				}
			for (JsonElement x : arr("orders"))
				for (JsonElement d : o(x).getAsJsonArray("detailList")) fill(o(d));
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
			s.createContext("/", StubBackend::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-backend");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			port = p;
			server = s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("stub backend on http://127.0.0.1:" + port);
	}

	/** The last SMS code sent to this phone, or null. */
	public static synchronized String sentCode(String phone) {
		return codes.get(phone);
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
		byte[] out;
		int status = 200;
		try {
			if (path.startsWith("/files/")) {
				String name = path.substring(7);
				synchronized (StubBackend.class) {
					out = uploads.get(name);
				}
				Path f = DIR.resolve("files").resolve(name);
				if (out == null && Files.isRegularFile(f)) out = Files.readAllBytes(f);
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
				type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
						: name.endsWith(".html") ? "text/html; charset=UTF-8" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
			} else {
				Map<String, String> f = new HashMap<>();
				Map<String, byte[]> bin = new HashMap<>();
				form(ex, f, bin);
				JsonObject r;
				if (path.equals("/logistics")) {
					String no = f.getOrDefault("expno", "");
					JsonElement t = db.getAsJsonObject("traces").get(no);
					r = obj("success", t != null, "logisticCode", no, "traces", t != null ? t : new JsonArray());
				} else if (path.startsWith("/bookApi/")) {
					synchronized (StubBackend.class) {
						r = api(path.substring(9), f, bin, tokens.get(ex.getRequestHeaders().getFirst("token")));
					}
				} else {
					status = 404;
					r = err(404, "接口不存在");
				}
				out = GSON.toJson(r).replace("\"files/", "\"http://127.0.0.1:" + port + "/files/").getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = GSON.toJson(err(500, "服务器错误：" + e)).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static JsonObject api(String name, Map<String, String> f, Map<String, byte[]> bin, Integer uid) {
		JsonObject me = uid == null ? null : find(arr("students"), "id", "" + uid);
		String phone;
		switch (name) {
			case "schools":
				return ok(pageList(arr("schools"), f));
			case "sendAuthCode":
				phone = f.getOrDefault("phone", "");
				if (!phone.matches("1\\d{10}")) return err(1, "请输入正确的手机号码");
				String code = String.format("%06d", rnd.nextInt(1000000));
				codes.put(phone, code);
				System.out.println("[短信] 验证码 " + code + " 已发送到 " + phone);
				return ok(null);
			case "validAuthCode":
				code = codes.get(f.getOrDefault("phone", ""));
				return code != null && code.equals(f.get("authCode")) ? ok(null) : err(1, "验证码错误");
			case "userBind": {
				JsonObject s = student(f.get("userNo"), f.getOrDefault("schId", ""));
				phone = f.getOrDefault("phoneCode", "");
				if (s == null) return err(1, "学号不存在，请核对学校和学号");
				if (phone.isEmpty()) return err(1, "请输入手机号码");
				JsonObject other = find(arr("students"), "phoneNo", phone);
				if (other != null && other != s) return err(1, "该手机号已绑定其他学号");
				s.addProperty("phoneNo", phone);
				return ok(session(s));
			}
			case "userlogin": {
				phone = f.getOrDefault("phoneNo", "");
				JsonObject s = !phone.isEmpty() ? find(arr("students"), "phoneNo", phone) : student(f.get("userNo"), f.getOrDefault("schId", ""));
				if (s == null) return err(1, phone.isEmpty() ? "学号不存在" : "该手机号未绑定账号");
				if (!s(s, "password").equals(b64(f.get("password")))) return err(1, "密码错误");
				return ok(session(s));
			}
			case "resetPwd": {
				phone = f.getOrDefault("phoneNo", "");
				JsonObject s = phone.isEmpty() ? null : find(arr("students"), "phoneNo", phone);
				String pwd = b64(f.get("password"));
				if (s == null) return err(1, "该手机号未绑定账号");
				if (!f.getOrDefault("authCode", "").equals(codes.get(phone))) return err(1, "验证码错误");
				if (pwd == null || pwd.isEmpty()) return err(1, "请输入新密码");
				s.addProperty("password", pwd);
				return ok(null);
			}
			case "getVersion":
				return ok(obj("versionCode", 1, "versionName", "1.0", "url", ""));
			case "indexBooks":
			case "books": {
				String sch = f.getOrDefault("schId", ""), q = f.getOrDefault("searchCode", "").trim().toLowerCase();
				return ok(pageList(sel(arr("books"), b -> (sch.isEmpty() || has(b.getAsJsonArray("schIds"), sch))
						&& (s(b, "bookName") + " " + s(b, "bookAuthor") + " " + s(b, "isbnNo") + " " + s(b, "subjectName")).toLowerCase().contains(q),
						StubBackend::book), f));
			}
			case "banners":
				return ok(sel(arr("banners"), b -> s(b, "apply").equals(f.getOrDefault("apply", "1")), b -> b));
			case "topics":
				return ok(arr("topics"));
			case "bookMenus": {
				JsonObject b = find(arr("books"), "id", f.getOrDefault("bookId", ""));
				return ok(b == null ? new JsonArray() : page(b.getAsJsonArray("menus"), f));
			}
			case "oneBook": {
				String isbn = f.getOrDefault("isbnNo", "");
				JsonObject b = find(arr("books"), isbn.isEmpty() ? "id" : "isbnNo", isbn.isEmpty() ? f.getOrDefault("bookId", "") : isbn);
				if (b == null) return err(1, "书籍不存在");
				JsonObject v = book(b);
				v.addProperty("hasCollect", me != null && has(me.getAsJsonArray("collects"), s(b, "id")) ? "1" : "0");
				return ok(v);
			}
			case "courses": {
				String mj = f.getOrDefault("schMajorId", "").isEmpty() && me != null ? s(me, "schMajorId") : f.getOrDefault("schMajorId", "");
				String g = f.getOrDefault("gradeSub", "");
				JsonArray l = sel(arr("courses"), c -> s(c, "schMajorId").equals(mj) && (g.isEmpty() || s(c, "gradeSub").equals(g)), c -> {
					JsonObject v = c.deepCopy(), b = book(find(arr("books"), "id", s(c, "bookId")));
					v.addProperty("learnHour", s(c, "learnHour"));   // text: the grid shows it as it comes
					b.addProperty("state", s(c, "state"));
					v.add("book", b);
					return v;
				});
				JsonObject d = pageList(l, f);
				d.addProperty("credit", credits(l, true));
				return ok(d);
			}
			case "coursewares":
				return ok(pageList(sel(arr("coursewares"), c -> s(c, "type").equals(f.getOrDefault("type", "1")), c -> c), f));
			case "getArea": {
				String pc = f.getOrDefault("provinceCode", ""), cc = f.getOrDefault("cityCode", "");
				JsonArray l = new JsonArray();
				for (JsonElement pe : arr("areas")) {
					JsonObject p = o(pe);
					if (pc.isEmpty() && cc.isEmpty()) l.add(obj("provinceCode", s(p, "code"), "provinceName", s(p, "name")));
					for (JsonElement ce : p.getAsJsonArray("cities")) {
						JsonObject c = o(ce);
						if (cc.isEmpty() && s(p, "code").equals(pc))
							l.add(obj("provinceCode", pc, "provinceName", s(p, "name"), "cityCode", s(c, "code"), "cityName", s(c, "name")));
						if (!cc.isEmpty() && s(c, "code").equals(cc))
							for (JsonElement t : c.getAsJsonArray("counties"))
								l.add(obj("provinceCode", s(p, "code"), "provinceName", s(p, "name"), "cityCode", cc, "cityName", s(c, "name"),
										"countyCode", s(o(t), "code"), "countyName", s(o(t), "name")));
					}
				}
				return ok(l);
			}
		}
		if (me == null) return err(2, "请先登录");
		Predicate<JsonObject> mine = x -> s(x, "userId").equals("" + uid);
		Function<JsonObject, JsonElement> noUser = x -> {
			JsonObject c = x.deepCopy();
			c.remove("userId");
			return c;
		};
		String bid = f.getOrDefault("bookId", ""), op = f.getOrDefault("operate", "");
		switch (name) {
			case "getUser":
				return ok(user(me));
			case "modifyUser": {
				// Only posted fields change; an empty headImg keeps the avatar.
				phone = f.getOrDefault("phoneNo", "");
				JsonObject other = phone.isEmpty() ? null : find(arr("students"), "phoneNo", phone);
				if (other != null && other != me) return err(1, "该手机号已绑定其他账号");
				for (String k : new String[]{"username", "realName", "sex", "phoneNo", "qqNo", "emailAddr", "wechatNo", "address", "headImg"})
					if (f.containsKey(k) && !(k.equals("headImg") && f.get(k).isEmpty())) me.addProperty(k, f.get(k));
				return ok(user(me));
			}
			case "uploadHeadImg": {
				byte[] img = bin.get("files");
				if (img == null || img.length == 0) return err(1, "请选择图片");
				String fn = f.get("files"), n = "head_" + uid + "_" + (++seq) + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
				uploads.put(n, img);
				me.addProperty("headImg", "files/" + n);
				return ok(obj("headImg", "files/" + n));
			}
			case "collectModify": {
				JsonArray c = me.getAsJsonArray("collects");
				if (find(arr("books"), "id", bid) == null) return err(1, "书籍不存在");
				if (!op.equals("1") && !op.equals("3")) return err(1, "操作类型错误");
				for (int i = c.size() - 1; i >= 0; i--) if (c.get(i).getAsString().equals(bid)) c.remove(i);
				if (op.equals("1")) c.add(num(bid));
				return ok(null);
			}
			case "myBooks": {
				// Each collected book with num (text, shown as it comes) = the credits of the user's courses that use it.
				JsonArray l = new JsonArray();
				for (JsonElement id : me.getAsJsonArray("collects")) {
					JsonObject b = book(find(arr("books"), "id", id.getAsString()));
					b.addProperty("num", "" + credits(sel(arr("courses"), c -> s(c, "bookId").equals(id.getAsString())
							&& s(c, "schMajorId").equals(s(me, "schMajorId")), c -> c), false));
					l.add(b);
				}
				return ok(pageList(l, f));
			}
			case "shopingCarts":
				return ok(sel(arr("carts"), mine, c -> {
					JsonObject b = find(arr("books"), "id", s(c, "bookId"));
					return obj("id", c.get("id"), "bookId", c.get("bookId"), "bookName", s(b, "bookName"), "quantity", c.get("quantity"), "book", book(b));
				}));
			case "shoppingCartModify": {
				JsonObject row = null;
				for (JsonElement e : arr("carts")) if (mine.test(o(e)) && s(o(e), "bookId").equals(bid)) row = o(e);
				if (op.equals("1")) {
					if (find(arr("books"), "id", bid) == null) return err(1, "书籍不存在");
					int q = Math.max(1, intOf(f.get("quantity"), 1));
					if (row == null) arr("carts").add(obj("id", ++seq, "userId", uid, "bookId", num(bid), "quantity", q));
					else row.addProperty("quantity", row.get("quantity").getAsInt() + q);
				} else if (op.equals("3")) {
					if (row != null) arr("carts").remove(row);
				} else return err(1, "操作类型错误");
				return ok(null);
			}
			case "addresses":
				return ok(sel(arr("addresses"), mine, noUser));
			case "addressModify": {
				// A row is the user's one with the id sent (the edit form sends it), else the one with
				// this countryNo, countryName and address; a modify whose address text changed falls
				// back to countryNo + countryName.
				JsonArray all = arr("addresses");
				JsonObject row = null, near = null;
				for (JsonElement e : all) {
					JsonObject a = o(e);
					if (!mine.test(a)) continue;
					if (f.containsKey("id")) {
						if (s(a, "id").equals(f.get("id"))) row = a;
						continue;
					}
					if (!s(a, "countryNo").equals(f.getOrDefault("countryNo", ""))
							|| !s(a, "countryName").equals(f.getOrDefault("countryName", ""))) continue;
					if (near == null) near = a;
					if (s(a, "address").equals(f.getOrDefault("address", ""))) {
						row = a;
						break;
					}
				}
				if (op.equals("3")) {
					if (row == null) return err(1, "地址不存在");
					all.remove(row);
					return ok(null);
				}
				if (op.equals("1")) all.add(row = obj("id", ++seq, "userId", uid));
				else if (!op.equals("2")) return err(1, "操作类型错误");
				else if (row == null) row = near;
				if (row == null) return err(1, "地址不存在");
				for (String k : new String[]{"receiver", "phoneNo", "address", "countryNo", "countryName"})
					if (f.containsKey(k)) row.addProperty(k, f.get(k));
				boolean def = "1".equals(f.get("isDefault"));
				if (def) for (JsonElement e : all) if (mine.test(o(e))) o(e).addProperty("default_", "0");
				row.addProperty("default_", def ? "1" : "0");
				return ok(null);
			}
			case "addOrders": {
				if (f.getOrDefault("address", "").isEmpty()) return err(1, "请选择收货地址");
				JsonArray items = new JsonArray();
				for (JsonElement e : JsonParser.parseString(f.getOrDefault("detailListJson", "[]")).getAsJsonArray()) {
					JsonObject d = o(e);
					if (find(arr("books"), "id", s(d, "bookId")) == null) return err(1, "书籍不存在");
					items.add(fill(obj("bookId", num(s(d, "bookId")), "quantity", num(s(d, "quantity")), "price", num(s(d, "truePrice")))));
				}
				if (items.size() == 0) return err(1, "订单中没有书籍");
				String payNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++seq % 1000);
				arr("orders").add(obj("userId", uid, "payNo", payNo, "state", "1", "createTime", now(), "payTime", "", "sendTime", "",
						"userInfo", f.get("userInfo"), "phoneCode", f.get("phoneCode"), "address", f.get("address"), "addressCode", f.get("addressCode"),
						"money", num(f.get("money")), "trueMoney", num(f.get("trueMoney")), "balancePay", num(f.get("balancePay")),
						"express", f.getOrDefault("express", "EMS"), "expressPrice", num(f.get("expressPrice")), "expressNo", "", "detailList", items));
				// WeChat pay request fields for the app's PayReq.
				return ok(obj("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + payNo, "noncestr", hex(),
						"timestamp", "" + System.currentTimeMillis() / 1000, "package", "Sign=WXPay", "sign", hex().toUpperCase(), "payNo", payNo));
			}
			case "myOrders": {
				String st = f.getOrDefault("state", "");
				JsonArray l = new JsonArray();
				for (JsonObject x : orders(uid)) if (st.isEmpty() || s(x, "state").equals(st)) l.add(noUser.apply(x));
				return ok(obj("orderBooksList", page(l, f)));
			}
			case "myOrderDetails":
				for (JsonObject x : orders(uid)) if (s(x, "payNo").equals(f.get("payNo"))) return ok(x.get("detailList"));
				return ok(new JsonArray());
			case "myOrdersCount": {
				int[] n = new int[5];
				for (JsonObject x : orders(uid)) {
					n[0]++;
					int k = intOf(s(x, "state"), 0);
					if (k >= 1 && k <= 4) n[k]++;
				}
				return ok(obj("allState", "" + n[0], "state1", "" + n[1], "state2", "" + n[2], "state3", "" + n[3], "state4", "" + n[4]));
			}
			case "uploadSectionScore": {
				JsonObject r = obj("userId", uid, "time", now());
				f.forEach(r::addProperty);
				scores.add(r);
				return ok(null);
			}
		}
		return err(404, "接口不存在");
	}

	// ---- model helpers ----

	static JsonObject student(String userNo, String schId) {
		for (JsonElement e : arr("students"))
			if (s(o(e), "userNo").equals(userNo) && (schId.isEmpty() || s(o(e), "schId").equals(schId))) return o(e);
		return null;
	}

	static JsonObject session(JsonObject s) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, s.get("id").getAsInt());
		return obj("token", t, "user", user(s));
	}

	/** The user map the app reads: the student row plus school and major names and passed credits and hours. */
	static JsonObject user(JsonObject s) {
		JsonObject u = s.deepCopy(), sch = find(arr("schools"), "id", s(s, "schId"));
		u.remove("password");
		u.remove("collects");
		u.addProperty("schName", s(sch, "schName"));
		u.addProperty("majorName", s(find(sch.getAsJsonArray("majors"), "id", s(s, "schMajorId")), "majorName"));
		JsonArray passed = sel(arr("courses"), c -> s(c, "schMajorId").equals(s(s, "schMajorId")) && s(c, "state").equals("2"), c -> c);
		u.addProperty("credit", credits(passed, false));
		int h = 0;
		for (JsonElement c : passed) h += o(c).get("learnHour").getAsInt();
		u.addProperty("learnHour", h);
		return u;
	}

	/** Sum of "credit" over the courses (only the passed ones, state "2", when asked). */
	static int credits(JsonArray courses, boolean passedOnly) {
		int n = 0;
		for (JsonElement c : courses) if (!passedOnly || s(o(c), "state").equals("2")) n += o(c).get("credit").getAsInt();
		return n;
	}

	static JsonObject book(JsonObject b) {
		JsonObject c = b.deepCopy();
		c.remove("menus");
		c.remove("schIds");
		return c;
	}

	/** An order line gets its book's name and cover. */
	static JsonObject fill(JsonObject d) {
		JsonObject b = find(arr("books"), "id", s(d, "bookId"));
		d.addProperty("bookName", s(b, "bookName"));
		d.addProperty("bookUrl", s(b, "bookimgURL"));
		return d;
	}

	/** The user's orders, newest first. */
	static List<JsonObject> orders(int uid) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : arr("orders")) if (s(o(e), "userId").equals("" + uid)) l.add(o(e));
		l.sort(Comparator.comparing((JsonObject x) -> s(x, "createTime") + s(x, "payNo")).reversed());
		return l;
	}

	// ---- JSON and request helpers ----

	static JsonObject ok(JsonElement data) {
		return obj("code", 0, "msg", "成功", "data", data);
	}

	static JsonObject err(int code, String msg) {
		return obj("code", code, "msg", msg, "data", null);
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	static JsonArray arr(String k) {
		return db.getAsJsonArray(k);
	}

	static JsonObject o(JsonElement e) {
		return e.getAsJsonObject();
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonObject find(JsonArray a, String k, String v) {
		for (JsonElement e : a) if (s(o(e), k).equals(v)) return o(e);
		return null;
	}

	static boolean has(JsonArray a, String v) {
		for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
		return false;
	}

	static JsonArray sel(JsonArray a, Predicate<JsonObject> p, Function<JsonObject, JsonElement> fn) {
		JsonArray r = new JsonArray();
		for (JsonElement e : a) if (p.test(o(e))) r.add(fn.apply(o(e)));
		return r;
	}

	/** One page of the list by pageNumber (from 1) and pageSize; without them, all of it. */
	static JsonArray page(JsonArray all, Map<String, String> f) {
		int n = Math.max(1, intOf(f.get("pageNumber"), 1)), size = Math.max(1, intOf(f.get("pageSize"), 10000));
		JsonArray r = new JsonArray();
		for (long i = (long) (n - 1) * size; i < Math.min(all.size(), (long) n * size); i++) r.add(all.get((int) i));
		return r;
	}

	static JsonObject pageList(JsonArray all, Map<String, String> f) {
		return obj("list", page(all, f), "total", all.size());
	}

	/** A posted number kept as written ("39.0" becomes 39); other text stays text. */
	static JsonPrimitive num(String v) {
		try {
			return new JsonPrimitive(new BigDecimal(new BigDecimal(v.trim()).stripTrailingZeros().toPlainString()));
		} catch (RuntimeException e) {
			return new JsonPrimitive(v == null ? "" : v);
		}
	}

	static int intOf(String v, int def) {
		try {
			return new BigDecimal(v.trim()).intValue();
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String b64(String v) {
		try {
			return new String(Base64.getDecoder().decode(v.trim()), UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String hex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Form fields from the query and the body (urlencoded, or multipart: file parts go to bin, their file name to f). */
	static void form(HttpExchange ex, Map<String, String> f, Map<String, byte[]> bin) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (ct.startsWith("multipart/") && bm.find()) {
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h);
				Matcher nm = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head), fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (!nm.find()) continue;
				byte[] v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
				if (fm.find()) {
					bin.put(nm.group(1), v);
					f.put(nm.group(1), fm.group(1));
				} else f.put(nm.group(1), new String(v, UTF_8));
			}
		} else parse(new String(body, UTF_8), f);
		parse(ex.getRequestURI().getRawQuery(), f);
	}

	static void parse(String q, Map<String, String> f) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}
}
