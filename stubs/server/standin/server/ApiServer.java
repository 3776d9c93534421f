// Stand-in for the app's API server (<host>/niu/...): answers the endpoints that NetdataManager, MMpayManager and AlipayV4Mananger call,
// from state it keeps, and serves the Qiniu stand-in's bucket folder under <host>/img/ (ImagePickerManager's picture addresses).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Serves http://127.0.0.1:<port>/niu/<path>. The tests set and read its state through the public
 * methods and the public fields of the state classes below; every reply is computed from that state.
 */
public class ApiServer {
	public static final String SEED = "stubs/server/seed.json";
	/** The WeChat app id the app registers (MMpayManager.appid). */
	static final String WX_APPID = "YOUR_WECHAT_APP_ID";
	static final String WX_PARTNER = "1000000001";
	static final String ALI_APPID = "2021000000000001";

	public static class Setting {
		public int id;
		public String key, value1, value2, value3, value4;
	}

	public static class Sign {
		public String date;
		public int money1, money2, mark, nowsign;
	}

	public static class Member {
		public int id;
		public String markid, memberid, nick, phone, invate, wxunid;
		public int sex;
		public String vip = "0", faceurl = "", chenghao = "Lv.1";
		/** The newest notice and private-message ids, as the login reply carries them. */
		public String gonggaoid = "0", talkid = "0";
		public float money1, money2, money3, money4;
		public int daojucount;
		public boolean loggedIn = true;
		/** Named as the login reply names it (NUserInfo.setting). */
		public List<Setting> setting = new ArrayList<>();
		public List<Sign> signs = new ArrayList<>();

		/** Adds the setting, or replaces the one with the same key. */
		public Setting setting(String key, String v1, String v2, String v3, String v4) {
			Setting s = null;
			for (Setting x : setting)
				if (key.equals(x.key))
					s = x;
			if (s == null) {
				s = new Setting();
				s.id = setting.size() + 1;
				s.key = key;
				setting.add(s);
			}
			s.value1 = v1; s.value2 = v2; s.value3 = v3; s.value4 = v4;
			return s;
		}
	}

	public static class Notice {
		public int memberId;
		/** "gonggao" or "community". */
		public String kind;
		public boolean read;
	}

	public static class Pool {
		public int id, money1, money2, money3;
		public String name, picbanner, intro;
	}

	public static class Comment {
		public String markid, from, fromid, fromid2, title, star, intro;
	}

	public static class Order {
		/** The order number: the prepayid (WeChat) or out_trade_no (Alipay). */
		public String no;
		/** "wx" or "alipay". */
		public String pay;
		/** The item parameter: "paytype", "yfdata" or "moneycount", and its value. */
		public String param, value;
		public int memberId, amount;
		public boolean paid;
	}

	public static class Mail {
		public int id, fromid, toid, isread;
		public String title, intro, time, state = "1";
	}

	public static class Post {
		public int id, memberId, replyid, type;
		public String title, intro, time;
		public List<String> pics = new ArrayList<>();
	}

	/** The data file's shape. */
	static class Seed {
		List<Setting> settings = new ArrayList<>();
		List<Sign> signs = new ArrayList<>();
		List<Pool> pools = new ArrayList<>();
		List<Member> members = new ArrayList<>();
		int[] prices = new int[0];
		/** Memberships, asked for as paytype -1, -2, ... */
		int[] vipprices = new int[0];
		int yunfei;
	}

	/** A refusal: answered as {"resultcode":-1,"msg":...}. */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	interface Handler {
		Object handle(Map<String, String> q) throws Exception;
	}

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final SecureRandom random = new SecureRandom();
	final Seed seed;
	final Map<String, Handler> routes = new HashMap<>();
	/** The paths whose reply model holds resultcode as a String. */
	final Set<String> textCodes = new HashSet<>();
	final List<Member> members = new ArrayList<>();
	final Map<String, String> codes = new HashMap<>();
	final List<String> log = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<Mail> mails = new ArrayList<>();
	final List<Post> posts = new ArrayList<>();
	final List<String> tokens = new ArrayList<>();
	int nextId = 1;
	int nextMailId = 1;
	int nextPostId = 1;
	int nextOrder = 1;
	HttpServer server;

	ApiServer(Seed seed) {
		this.seed = seed;
		for (Member m : seed.members) {
			fillNew(m);
			members.add(m);
			nextId = Math.max(nextId, m.id + 1);
		}
		addRoutes();
	}

	public static ApiServer start() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
		ApiServer api = new ApiServer(new Gson().fromJson(text, Seed.class));
		api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		api.server.createContext("/", api::serve);
		api.server.setExecutor(Executors.newCachedThreadPool());
		api.server.start();
		return api;
	}

	public String host() {
		InetSocketAddress a = server.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
	}

	// ---- state, for the endpoints and the tests ----

	public synchronized Member member(String markid) {
		for (Member m : members)
			if (m.markid.equals(markid))
				return m;
		return null;
	}

	public synchronized Member memberById(int id) {
		for (Member m : members)
			if (m.id == id)
				return m;
		return null;
	}

	public synchronized Member memberByPhone(String phone) {
		for (Member m : members)
			if (phone != null && phone.equals(m.phone))
				return m;
		return null;
	}

	/** A new phone-logged member with a fresh markid and the seed's settings. */
	public synchronized Member addMember(String phone, String nick) {
		Member m = new Member();
		m.id = nextId++;
		m.phone = phone;
		m.nick = nick;
		fillNew(m);
		members.add(m);
		return m;
	}

	public synchronized Notice addNotice(Member m, String kind) {
		Notice n = new Notice();
		n.memberId = m.id;
		n.kind = kind;
		notices.add(n);
		return n;
	}

	public synchronized Mail addMail(Member from, Member to, String intro) {
		Mail mail = new Mail();
		mail.id = nextMailId++;
		mail.fromid = from.id;
		mail.toid = to.id;
		mail.title = "sixin";
		mail.intro = intro;
		mail.time = now();
		mails.add(mail);
		return mail;
	}

	/** The last code sent to that phone, read from the stand-in's SMS log; null when none. */
	public synchronized String smsCode(String phone) {
		String head = "SMS to " + phone + ": ";
		for (int i = log.size() - 1; i >= 0; i--)
			if (log.get(i).startsWith(head))
				return log.get(i).substring(head.length());
		return null;
	}

	public synchronized Pool pool(int id) {
		for (Pool p : seed.pools)
			if (p.id == id)
				return p;
		return null;
	}

	public synchronized List<Comment> comments() {
		return new ArrayList<>(comments);
	}

	public synchronized List<Order> orders() {
		return new ArrayList<>(orders);
	}

	public synchronized List<Mail> mails() {
		return new ArrayList<>(mails);
	}

	public synchronized List<Post> posts() {
		return new ArrayList<>(posts);
	}

	public synchronized List<String> tokens() {
		return new ArrayList<>(tokens);
	}

	/** Gives a member (seeded or new) its markid, ids, the seed's settings and a sign list from today. */
	void fillNew(Member m) {
		if (m.markid == null)
			m.markid = UUID.randomUUID().toString().replace("-", "");
		if (m.memberid == null)
			m.memberid = String.valueOf(80000000 + m.id);
		if (m.invate == null)
			m.invate = m.memberid;
		for (Setting s : seed.settings)
			m.setting.add(gson.fromJson(gson.toJson(s), Setting.class));
		Calendar day = Calendar.getInstance();
		for (Sign s : seed.signs) {
			Sign d = new Sign();
			d.date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
			d.money1 = s.money1;
			d.money2 = s.money2;
			d.mark = s.mark;
			d.nowsign = m.signs.isEmpty() ? 1 : 0;
			m.signs.add(d);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	Member need(Map<String, String> q) {
		Member m = member(q.get("markid"));
		if (m == null)
			throw new Fail("用户不存在");
		return m;
	}

	/** Checks and uses up the code sent to the phone. */
	void checkCode(String phone, String code) {
		if (phone.isEmpty() || code.isEmpty() || !code.equals(codes.get(phone)))
			throw new Fail("验证码错误");
		codes.remove(phone);
	}

	Member phoneMember(String phone, String nick) {
		Member m = memberByPhone(phone);
		if (m == null)
			m = addMember(phone, nick.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nick);
		m.loggedIn = true;
		return m;
	}

	/** The login reply (NUserInfo). */
	JsonObject user(Member m) {
		JsonObject o = gson.toJsonTree(m).getAsJsonObject();
		o.remove("loggedIn");
		o.remove("wxunid");
		o.remove("signs");
		o.addProperty("resultcode", "1");
		o.addProperty("msg", "登录成功");
		return o;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		Gson g = new Gson();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], g.toJsonTree(kv[i + 1]));
		return o;
	}

	// ---- endpoints ----

	void route(String path, boolean textCode, Handler h) {
		routes.put("/niu/" + path, h);
		if (textCode)
			textCodes.add("/niu/" + path);
	}

	void addRoutes() {
		route("api/member_autologinv5.php", true, q -> {
			if (!q.get("markid").isEmpty()) {
				Member m = need(q);
				if (!m.loggedIn)
					throw new Fail("请重新登录");
				return user(m);
			}
			if (!q.containsKey("nan"))
				throw new Fail("缺少参数");
			Member m = addMember(null, null);
			m.nick = String.format("游客%04d", m.id % 10000);
			m.sex = toInt(q.get("nan"));
			return user(m);
		});
		route("api/member_getsignlist.php", false, q -> need(q).signs);
		route("apiv3/noti_allcount.php", false, q -> {
			Member m = need(q);
			int gonggao = 0, community = 0;
			for (Notice n : notices)
				if (n.memberId == m.id && !n.read) {
					if ("gonggao".equals(n.kind))
						gonggao++;
					else if ("community".equals(n.kind))
						community++;
				}
			return obj("data", obj("gonggaocount", gonggao, "communitycount", community));
		});
		route("api/member_login_smsv2.php", false, q -> {
			String phone = q.get("phone");
			if (phone.isEmpty())
				throw new Fail("请输入手机号");
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(phone, code);
			log.add("SMS to " + phone + ": " + code);
			System.out.println(log.get(log.size() - 1));
			return obj("resultcode", 1, "msg", "验证码已发送");
		});
		route("api/member_login_phonev5.php", true, q -> {
			checkCode(q.get("phone"), q.get("pw"));
			return user(phoneMember(q.get("phone"), ""));
		});
		route("api/member_logout.php", false, q -> {
			need(q).loggedIn = false;
			return obj("resultcode", 1, "msg", "已登出");
		});
		route("apiv3/member_autologin_wxunidv5.php", true, q -> {
			String unid = q.get("unid");
			if (unid.isEmpty())
				throw new Fail("微信信息缺失");
			for (Member m : members)
				if (unid.equals(m.wxunid)) {
					m.loggedIn = true;
					return user(m);
				}
			Member m = addMember(null, null);
			m.nick = String.format("微信用户%04d", m.id % 10000);
			m.wxunid = unid;
			return user(m);
		});
		route("apiv3/member_login_phone_wxunidv5.php", true, q -> {
			String unid = q.get("unid");
			if (unid.isEmpty())
				throw new Fail("微信信息缺失");
			checkCode(q.get("phone"), q.get("pw"));
			Member m = phoneMember(q.get("phone"), q.get("nick"));
			for (Member other : members)
				if (unid.equals(other.wxunid))
					other.wxunid = null;
			m.wxunid = unid;
			if (!q.get("faceurl").isEmpty())
				m.faceurl = q.get("faceurl");
			return user(m);
		});
		route("api/member_updatemoneyv5.php", false, q -> {
			Member m = need(q);
			return obj("resultcode", 1, "msg", "", "money1", m.money1, "money2", m.money2, "money3", m.money3, "money4", m.money4);
		});
		route("api/niu_getdetail.php", false, q -> {
			Pool p = pool(toInt(q.get("poolid")));
			return p == null ? new JsonObject() : p;
		});
		route("api/niu_getfastbackdialog.php", false, q -> {
			Member m = need(q);
			Pool p = pool(toInt(q.get("poolid")));
			if (p == null)
				throw new Fail("蛋池不存在");
			if (q.get("toysid").isEmpty())
				throw new Fail("没有可回收的玩具");
			int back = p.money1 / 2;
			String text = "回收可得 " + back + " 金币";
			if ("show".equals(q.get("doset")))
				return obj("resultcode", 1, "msg", "", "dlgtitle", "快速回收", "dlgmessage", text, "type", "show", "flag", "0");
			if (!"exchange".equals(q.get("doset")))
				throw new Fail("参数错误");
			m.money2 += back;
			return obj("resultcode", 1, "msg", "回收成功，获得 " + back + " 金币", "dlgtitle", "快速回收", "dlgmessage", text,
					"type", "exchange", "flag", "0");
		});
		route("api/news_dopinglun.php", false, q -> {
			need(q);
			if (q.get("intro").isEmpty())
				throw new Fail("内容不能为空");
			Comment c = new Comment();
			c.markid = q.get("markid");
			c.from = q.get("from");
			c.fromid = q.get("fromid");
			c.fromid2 = q.get("fromid2");
			c.title = q.get("title");
			c.star = q.get("star");
			c.intro = q.get("intro");
			comments.add(c);
			return obj("resultcode", 1, "msg", "发表成功");
		});
		route("qiniu/php-sdk/examples/auth.php", false, q -> {
			tokens.add("standin-" + hex(16));
			return tokens.get(tokens.size() - 1);
		});
		String[][] kinds = { { "", "paytype" }, { "_yun", "yfdata" }, { "free", "moneycount" } };
		for (String[] k : kinds) {
			route("wxpay/wxprepay" + k[0] + ".php", true, q -> wxOrder(newOrder("wx", q, k[1])));
			route("alipay/alipayprepay" + k[0] + ".php", true, q -> aliOrder(newOrder("alipay", q, k[1])));
		}
		route("alipay/alipayprelogin.php", true, q -> {
			Member m = need(q);
			String auth = "apiname=com.alipay.account.auth&app_id=" + ALI_APPID + "&app_name=mc&auth_type=AUTHACCOUNT"
					+ "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=" + WX_PARTNER + "&product_id=APP_FAST_LOGIN"
					+ "&scope=kuaijie&sign_type=RSA2&target_id=" + m.id + "_" + hex(8);
			// The sign here is a URL-encoded MD5 hex of the auth string, unlike Alipay, which for
			// sign_type=RSA2 gives a Base64 RSA signature over SHA-256.
			return obj("resultcode", "1", "msg", "授权信息已生成", "data", auth + "&sign=" + enc(md5(auth)));
		});
		route("api/weibo_getmaildetail.php", false, q -> {
			Member m = need(q);
			int gzid = toInt(q.get("gzid")), lastid = toInt(q.get("lastid")), page = Math.max(0, toInt(q.get("page")));
			List<Mail> pair = new ArrayList<>();
			for (Mail mail : mails)
				if (mail.id > lastid && (mail.fromid == m.id && mail.toid == gzid || mail.fromid == gzid && mail.toid == m.id))
					pair.add(0, mail);
			JsonArray a = new JsonArray();
			for (Mail mail : pair.subList(Math.min(pair.size(), page * 10), Math.min(pair.size(), page * 10 + 10))) {
				JsonObject o = gson.toJsonTree(mail).getAsJsonObject();
				Member from = memberById(mail.fromid), to = memberById(mail.toid);
				o.addProperty("fromnick", from == null ? "" : from.nick);
				o.addProperty("fromface", from == null ? "" : from.faceurl);
				o.addProperty("tonick", to == null ? "" : to.nick);
				o.addProperty("toface", to == null ? "" : to.faceurl);
				a.add(o);
				if (mail.toid == m.id)
					mail.isread = 1;
			}
			return a;
		});
		route("api/weibo_domail.php", false, q -> {
			Member m = need(q);
			Member to = memberById(toInt(q.get("gzid")));
			if (to == null)
				throw new Fail("用户不存在");
			if (q.get("intro").trim().isEmpty())
				throw new Fail("内容不能为空");
			addMail(m, to, q.get("intro")).title = q.get("type");
			return obj("resultcode", 1, "msg", "发送成功");
		});
		route("api/weibo_delmail.php", false, q -> {
			Member m = need(q);
			int id = toInt(q.get("id"));
			if (!mails.removeIf(mail -> mail.id == id && (mail.fromid == m.id || mail.toid == m.id)))
				throw new Fail("不能删除这条私信");
			return obj("resultcode", 1, "msg", "删除成功");
		});
		route("api/weibo_dopost.php", false, q -> {
			Member m = need(q);
			Post p = new Post();
			for (String pic : q.get("pics").split(";"))
				if (!pic.trim().isEmpty())
					p.pics.add(pic.trim());
			if (q.get("intro").trim().isEmpty() && p.pics.isEmpty())
				throw new Fail("内容不能为空");
			p.id = nextPostId++;
			p.memberId = m.id;
			p.replyid = toInt(q.get("replyid"));
			p.type = toInt(q.get("type"));
			p.title = q.get("title");
			p.intro = q.get("intro");
			p.time = now();
			posts.add(p);
			return obj("resultcode", 1, "msg", "发布成功");
		});
	}

	/** Prices the item and records a new unpaid order of the member. */
	Order newOrder(String pay, Map<String, String> q, String param) {
		Member m = need(q);
		String value = q.get(param);
		int amount;
		if ("paytype".equals(param)) {
			int i = value.matches("-?\\d{1,9}") ? Integer.parseInt(value) : Integer.MIN_VALUE;
			if (i >= seed.prices.length || i < -seed.vipprices.length)
				throw new Fail("商品不存在");
			amount = i < 0 ? seed.vipprices[-i - 1] : seed.prices[i];
		} else if ("yfdata".equals(param)) {
			if (value.trim().isEmpty())
				throw new Fail("运费信息为空");
			amount = seed.yunfei;
		} else {
			amount = toInt(value);
			if (amount <= 0)
				throw new Fail("金额不正确");
		}
		Order o = new Order();
		o.no = pay + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%04d", nextOrder++);
		o.pay = pay;
		o.param = param;
		o.value = value;
		o.memberId = m.id;
		o.amount = amount;
		orders.add(o);
		return o;
	}

	JsonObject wxOrder(Order o) {
		String nonce = hex(16);
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String signed = "appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER + "&prepayid=" + o.no
				+ "&timestamp=" + timestamp;
		// The sign here is the uppercase MD5 of the six signed fields alone, unlike WeChat Pay,
		// which appends the merchant's API key to that string before hashing it.
		return obj("resultcode", "1", "msg", "下单成功", "appid", WX_APPID, "partnerid", WX_PARTNER, "prepayid", o.no, "noncestr", nonce,
				"timestamp", timestamp, "packageinfo", "Sign=WXPay", "sign", md5(signed).toUpperCase(Locale.ROOT));
	}

	JsonObject aliOrder(Order o) {
		JsonObject biz = obj("out_trade_no", o.no, "total_amount", o.amount + ".00", "subject", "金币充值", "product_code",
				"QUICK_MSECURITY_PAY");
		String order = "app_id=" + ALI_APPID + "&biz_content=" + enc(biz.toString()) + "&charset=utf-8&method=alipay.trade.app.pay"
				+ "&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
		// As in the login string, the sign is a URL-encoded MD5 hex of the order string, unlike
		// Alipay, which for sign_type=RSA2 gives a Base64 RSA signature over SHA-256.
		return obj("resultcode", "1", "msg", "下单成功", "data", order + "&sign=" + enc(md5(order)));
	}

	// ---- HTTP ----

	void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		String type = "application/json; charset=utf-8";
		String path = ex.getRequestURI().getPath();
		Handler h = routes.get(path);
		if (path.startsWith("/img/")) {
			File f = picture(path.substring("/img/".length()));
			if (f != null) {
				send(ex, 200, URLConnection.guessContentTypeFromName(f.getName()), Files.readAllBytes(f.toPath()));
				return;
			}
		}
		if (h == null) {
			status = 404;
			body = "not found";
			type = "text/plain; charset=utf-8";
		} else {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			synchronized (this) {
				Object reply;
				try {
					reply = h.handle(q);
				} catch (Exception e) {
					if (!(e instanceof Fail))
						e.printStackTrace();
					reply = obj("resultcode", textCodes.contains(path) ? (Object) "-1" : (Object) (-1), "msg",
							e instanceof Fail ? e.getMessage() : "服务器错误");
				}
				if (reply instanceof String) {
					body = (String) reply;
					type = "text/plain; charset=utf-8";
				} else {
					body = gson.toJson(reply instanceof JsonElement ? (JsonElement) reply : gson.toJsonTree(reply));
				}
			}
		}
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The file of the Qiniu stand-in's bucket folder (system property qiniu.bucket.dir, read as UploadManager reads it)
	 * under that key; a "-<style>" suffix such as -centercrop is taken off the name. null when there is none.
	 */
	static File picture(String key) throws IOException {
		File dir = new File(System.getProperty("qiniu.bucket.dir", System.getProperty("java.io.tmpdir") + File.separator + "qiniu-bucket"));
		File f = new File(dir, key);
		if (!f.isFile() && key.lastIndexOf('-') > 0)
			f = new File(dir, key.substring(0, key.lastIndexOf('-')));
		return f.isFile() && f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) ? f : null;
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The query's parameters, URL-decoded as UTF-8 (a value that is not valid encoding is kept raw); a missing one reads as "". */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String v = super.get(key);
				return v == null ? "" : v;
			}
		};
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (IllegalArgumentException | UnsupportedEncodingException e) {
				// kept raw
			}
			q.put(key, value);
		}
		return q;
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return toHex(b);
	}

	static String md5(String s) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
