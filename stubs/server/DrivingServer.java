/*
 * Stand-in for the app's three unreachable backends: the coach backend (http://api.driving.example/),
 * the card/red-packet backend (http://www.coachcard.example/jk.php/...) and the push gateway
 * (http://push.driving.example/PushExample.php). It is a plain in-memory stand-in, not the real
 * services: records are seeded at start with dates relative to today, every answer is computed
 * from them and every change is kept until the server stops. The app reaches it through the JVM's
 * HTTP proxy, so request lines carry absolute URIs; it routes on host, path and the action
 * parameter.
 * Run: java stubs/server/DrivingServer.java PORT (under a non-UTF-8 locale add -Dfile.encoding=UTF-8).
 * In-process: DrivingServer.start(0), port(), stop().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class DrivingServer implements HttpHandler {
	public static final String CARD = "http://www.coachcard.example/Uploads/";
	static final String[] KM = {"", "科一", "科二", "科三", "科四", "", "毕业"};
	static final String[] TIMES = {"08:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00", "18:00-20:00"};

	/** A push sent through the gateway. */
	public static class Push {
		public final String title, content, alias;
		public final int type;
		Push(String title, String content, int type, String alias) {
			this.title = title; this.content = content; this.type = type; this.alias = alias;
		}
	}

	// Records. Keys are the JSON keys the app reads; keys starting with "_" are internal and never sent.
	public final List<Map<String, Object>> coaches = new ArrayList<>(), students = new ArrayList<>(),
			slots = new ArrayList<>(), orders = new ArrayList<>(), reviews = new ArrayList<>(),
			studentReviews = new ArrayList<>(), messages = new ArrayList<>(), notices = new ArrayList<>(),
			feedback = new ArrayList<>(), grounds = new ArrayList<>(), cards = new ArrayList<>(),
			packets = new ArrayList<>(), consults = new ArrayList<>(), applications = new ArrayList<>();
	public final List<Push> pushes = new ArrayList<>();
	public final Map<String, byte[]> images = new HashMap<>();
	public final Map<String, Object> version = m("BanbenId", 2, "Banbenhao", "1.1", "DownUrl",
			"http://api.driving.example/download/drivercoach-1.1.apk", "XiangQing", "教练端1.1版",
			"VersionCode", 2, "Gengxinneirong", "1.修复已知问题\n2.优化预约界面", "VersionName", "1.1",
			"IsQiangzhiUpdateApp", 0);
	public final LocalDate today = LocalDate.now();
	private int seq = 1000;
	private HttpServer http;

	public static DrivingServer start(int port) throws IOException {
		DrivingServer s = new DrivingServer();
		s.seed();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	public static void main(String[] a) throws IOException {
		DrivingServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
		System.out.println("DrivingServer listening on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
	}

	// ---------------------------------------------------------------- seed
	String day(int off) { return today.plusDays(off).toString(); }

	void seed() throws IOException {
		coaches.add(m("Uid", 101, "JiaolianId", "JL101", "Xingming", "王建国", "Dianhua", "13800000001", "_pwd", "123456",
				"Youhuiquan", 0, "Ebi", 50, "Yue", 500, "Xingbie", 0, "fenzhi", 96, "Tichengbili", 0.1,
				"Touxiang", "coach101.png", "JxId", 1, "Jiaxiao", "东方驾校", "Jiaxiaobianhao", "JX001", "Shangban", 1,
				"Shi", "101", "JiaolianQuanxian", "1,1,1,1,1,1,1,1,1", "Kemu", "科二,科三", "Chexing", "C1",
				"Xunlianchang", "东郊训练场", "XunlianchangId", 11, "Yuyuerenshu", 4, "Jiaoling", 8, "Jiguan", "江苏南京"));
		coaches.add(m("Uid", 102, "JiaolianId", "JL102", "Xingming", "李志强", "Dianhua", "13800000002", "_pwd", "123456",
				"Youhuiquan", 0, "Ebi", 20, "Yue", 250, "Xingbie", 0, "fenzhi", 90, "Tichengbili", 0.1,
				"Touxiang", "coach102.png", "JxId", 1, "Jiaxiao", "东方驾校", "Jiaxiaobianhao", "JX001", "Shangban", 0,
				"Shi", "101", "JiaolianQuanxian", "1,1,1,1,1,1,1,1,1", "Kemu", "科一,科二,科三,科四", "Chexing", "C2",
				"Xunlianchang", "西郊训练场", "XunlianchangId", 12, "Yuyuerenshu", 3, "Jiaoling", 5, "Jiguan", "安徽合肥"));
		images.put("coach101.png", png(0x3366CC));
		images.put("coach102.png", png(0x339966));
		Object[][] st = {{201, "张伟", 1}, {202, "王芳", 1}, {203, "李娜", 2}, {204, "刘洋", 2}, {205, "陈静", 2},
				{206, "杨磊", 2}, {207, "赵敏", 3}, {208, "黄强", 3}, {209, "周杰", 4}, {210, "吴刚", 6}, {211, "徐丽", 6},
				{212, "孙鹏", 2}};
		int[] k2 = {0, 0, 8, 12, 5, 3, 20, 20, 20, 20, 20, 6}, k3 = {0, 0, 0, 0, 0, 0, 5, 10, 16, 16, 16, 0};
		for (int i = 0; i < st.length; i++)
			students.add(m("Uid", st[i][0], "Xingming", st[i][1], "UserId", "139000" + "00" + st[i][0],
					"Kemu", KM[(Integer) st[i][2]], "Jid", i == 11 ? 102 : 101, "kemu2", k2[i], "YuyuekeshiKemu2Max", 20,
					"kemu3", k3[i], "YuyuekeshiKemu3Max", 16, "Kemu2Minute", k2[i] * 60, "Kemu2MinuteMax", 1200,
					"Kemu3Minute", k3[i] * 60, "Kemu3MinuteMax", 960, "ZantingZhuangtai", 0, "ZantingShengyuHour", 0,
					"ZantingShijian", "", "KeshiMoshi", i == 4 ? 1 : 0, "IsXiumian", i == 5 ? 1 : 0, "_top", 0));
		pause(find(students, "Uid", 204), day(0), day(7), "集中考试");
		int id = 401;
		for (int c = 101; c <= 102; c++)
			for (int d = 0; d < 4; d++)
				for (int t = 0; t < 6; t++)
					slots.add(m("YuyueId", id++, "Riqi", day(d), "Shiduan", TIMES[t], "Zhuangtai", t == 3 ? 4 : 1,
							"Kemu", t < 3 ? "科二" : "科三", "YuyuerenshuMax", 4, "_coach", c));
		// id, student, coach, day offset, slot index, state, amount
		int[][] os = {{301, 203, 101, 0, 0, 1, 120}, {302, 204, 101, 0, 0, 3, 120}, {303, 205, 101, 0, 1, 5, 120},
				{304, 207, 101, 0, 4, 7, 150}, {305, 208, 101, 0, 5, 9, 150}, {306, 203, 101, 1, 0, 1, 120},
				{307, 207, 101, -3, 4, 8, 150}, {308, 203, 101, -5, 0, 7, 120}, {309, 204, 101, -7, 1, 2, 120},
				{310, 205, 101, -10, 0, 4, 120}, {311, 209, 101, -40, 3, 8, 150}, {312, 210, 101, -45, 4, 7, 150},
				{313, 211, 101, -60, 5, 2, 150}, {314, 212, 102, -2, 0, 7, 120}, {315, 208, 101, -12, 5, 8, 150}};
		for (int[] o : os) {
			Map<String, Object> s = find(students, "Uid", o[1]);
			Map<String, Object> r = m("DingdanId", o[0], "Danhao", day(o[3] - 1).replace("-", "") + o[0],
					"Xiadanshijian", day(o[3] - 1) + " 20:15:00", "Yuyueshijian", day(o[3]), "Shijianduan", TIMES[o[4]],
					"Xingming", s.get("Xingming"), "Leixing", "计时", "Kemu", o[4] < 3 ? "科二" : "科三",
					"Dianhua", s.get("UserId"), "UserId", s.get("UserId"), "Zongjine", (double) o[6], "Xid", o[1],
					"Jid", o[2], "IsJiaolianPing", o[0] == 307 || o[0] == 308 ? 1 : 0, "Zhuangtai", o[5],
					"mokuai", o[0] == 303 ? 1 : 0, "Jiaxiaobianhao", "JX001");
			if (o[5] == 7 || o[5] == 8) settle(r, o[6], 10, "现金");
			orders.add(r);
		}
		int[] stars = {5, 4, 5, 3, 2, 5, 4, 4, 1, 3, 5, 4};
		String[] words = {"", "迟到了还不耐烦", "讲解不够细", "一般", "教得挺好", "非常耐心，推荐"};
		for (int i = 0; i < stars.length; i++)
			reviews.add(m("Jpid", 501 + i, "Xingji", stars[i], "Shijian", day(-4 * i) + " 19:30:00",
					"Pingjia", words[stars[i]], "_coach", 101));
		reviews.add(m("Jpid", 513, "Xingji", 5, "Shijian", day(-2) + " 19:30:00", "Pingjia", words[5], "_coach", 102));
		reviews.add(m("Jpid", 514, "Xingji", 4, "Shijian", day(-6) + " 19:30:00", "Pingjia", words[4], "_coach", 102));
		studentReviews.add(m("Jpid", 551, "Xingming", "王建国", "Shijian", day(-5) + " 18:00:00", "Touxiang", "coach101.png",
				"Pingjia", "倒车入库掌握得不错", "Xid", 203, "Kemu", "科二", "Jid", 101, "Orderid", 308));
		studentReviews.add(m("Jpid", 552, "Xingming", "王建国", "Shijian", day(-20) + " 18:00:00", "Touxiang", "coach101.png",
				"Pingjia", "坡道起步还要多练", "Xid", 203, "Kemu", "科二", "Jid", 101, "Orderid", 0));
		studentReviews.add(m("Jpid", 553, "Xingming", "王建国", "Shijian", day(-3) + " 18:00:00", "Touxiang", "coach101.png",
				"Pingjia", "路考灯光操作熟练", "Xid", 207, "Kemu", "科三", "Jid", 101, "Orderid", 307));
		String[][] ms = {{"系统升级通知", "本周六凌晨系统升级，期间暂停预约"}, {"安全驾驶提示", "雨天训练请注意车距"},
				{"教练培训安排", "下月初举行教练服务培训"}, {"学员活动", "推荐好友学车得红包"}};
		for (int i = 0; i < ms.length; i++)
			messages.add(m("Mid", 601 + i, "Biaoti", ms[i][0], "Neirong", ms[i][1], "Shijian", day(-i) + " 09:00:00",
					"_lid", i == 3 ? 2 : 1));
		String[][] ns = {{"新订单提醒", "学员李娜预约了明天08:00-10:00"}, {"销单申请", "学员黄强申请取消今天18:00-20:00的订单"},
				{"评价提醒", "您收到一条新的学员评价"}, {"新订单提醒", "学员孙鹏预约了您的课程"}};
		for (int i = 0; i < ns.length; i++)
			notices.add(m("Mid", 701 + i, "Biaoti", ns[i][0], "Neirong", ns[i][1], "Shijian", day(-i) + " 10:00:00",
					"_uid", i == 3 ? 102 : 101));
		feedback.add(m("Fid", 802, "Neirong", "希望增加课时统计", "Huifu", "", "Shijian", day(-2) + " 11:00:00",
				"Huifushijian", "", "_uid", 101));
		feedback.add(m("Fid", 801, "Neirong", "预约界面有时加载慢", "Huifu", "已优化，感谢您的反馈", "Shijian",
				day(-10) + " 11:00:00", "Huifushijian", day(-9) + " 15:00:00", "_uid", 101));
		String[] gs = {"东郊训练场", "西郊训练场", "南湖训练场", "北山训练场"};
		for (int i = 0; i < gs.length; i++)
			grounds.add(m("JxId", i < 3 ? 11 + i : 21, "Jiaxiaomingcheng", gs[i], "_city", i < 3 ? 101 : 102));
		// card side: the first coach has a complete card and red packets, the second has no account yet
		images.put("card101.png", png(0x3366CC));
		images.put("car3.png", png(0xCC3333));
		images.put("place4.png", png(0x66AA33));
		images.put("banner.png", png(0x2E86C1));
		images.put("hongbao.png", png(0xD02020));
		cards.add(m("mid", 901, "openid", "oc901", "headpic", CARD + "card101.png", "xingming", "王建国",
				"dianhua", "13800000001", "jiaxiao", "东方驾校", "changdi", "东郊训练场", "zhaoshengfanwei", "江宁区及周边",
				"tese", "一人一车，随到随学", "jianjie", "从教8年，耐心细致", "addtime", day(-90) + " 09:00:00",
				"shareinfo", "", "banxing", new ArrayList<>(List.of(
						m("id", 1, "classname", "C1普通班", "cartype", "C1", "price", "3800"),
						m("id", 2, "classname", "C2自动挡班", "cartype", "C2", "price", "4200"))),
				"carimg", new ArrayList<>(List.of(m("id", 3, "url", CARD + "car3.png"))),
				"placeimg", new ArrayList<>(List.of(m("id", 4, "url", CARD + "place4.png"))), "_shezhi", 1, "_imei", ""));
		packets.add(m("hid", 1, "mingcheng", "春季报名红包", "shuliang", 10, "youxiaoqi", day(-10), "jine", "100",
				"jiage", "3800", "banxing", "C1普通班", "chexing", "C1", "addtime", day(-40) + " 10:00:00", "status", 0,
				"_tel", "13800000001", "_claims", new ArrayList<>(List.of(
						m("name", "小刘", "tel", "13700000011", "addtime", day(-35) + " 12:00:00", "jine", "100")))));
		packets.add(m("hid", 2, "mingcheng", "暑期学车红包", "shuliang", 20, "youxiaoqi", day(30), "jine", "200",
				"jiage", "4200", "banxing", "C2自动挡班", "chexing", "C2", "addtime", day(-5) + " 10:00:00", "status", 1,
				"_tel", "13800000001", "_claims", new ArrayList<>(List.of(
						m("name", "小张", "tel", "13700000012", "addtime", day(-4) + " 12:00:00", "jine", "200"),
						m("name", "小赵", "tel", "13700000013", "addtime", day(-1) + " 12:00:00", "jine", "200")))));
		String[][] cs = {{"小明", "13700000001", "想了解C1报名费用"}, {"小红", "13700000002", "周末可以练车吗"},
				{"小刚", "13700000003", "有没有自动挡班"}};
		for (int i = 0; i < cs.length; i++)
			consults.add(m("id", i + 1, "name", cs[i][0], "tel", cs[i][1], "addtime", day(i - 6) + " 08:30:00",
					"liuyan", new ArrayList<>(List.of(m("liuyan", cs[i][2], "addtime", day(i - 6) + " 08:30:00"))),
					"_tel", "13800000001"));
	}

	// ---------------------------------------------------------------- http
	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			URI u = ex.getRequestURI();
			String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			String path = ("/" + u.getRawPath()).replaceAll("/+", "/");
			Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			form(u.getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
			byte[] img = path.contains("/Uploadfiles/IDCardImage/") || path.contains("/Uploads/")
					? images.get(path.substring(path.lastIndexOf('/') + 1)) : null;
			String r = img != null ? null : host.startsWith("push.") ? push(path, p)
					: host.startsWith("www.coachcard.") ? card(path.replaceFirst("^/jk\\.php/", ""), p)
					: api(path + "?" + p.getOrDefault("action", ""), p);
			if (img != null) {
				out = img;
				type = img[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
			} else if (r == null) {
				code = 404;
				out = err("no such request: " + path).getBytes(StandardCharsets.UTF_8);
			} else out = r.getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			code = 500;
			out = err(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Form/query decoding that never throws: bad escapes stay as text, raw bytes are read as UTF-8. */
	static void form(String s, Map<String, String> p) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			p.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	static String dec(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') b.write(' ');
			else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) b.write(c);
			else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- coach backend
	String api(String route, Map<String, String> p) {
		Map<String, Object> c = find(coaches, "Uid", pi(p, "jid", pi(p, "uid", -1)));
		switch (route) {
		case "/public/user.aspx?login_user": {
			Map<String, Object> u = find(coaches, "Dianhua", p.getOrDefault("userid", "").trim());
			if (u == null) return err("该用户不存在");
			if (!u.get("_pwd").equals(p.get("password"))) return err("密码错误");
			u.put("_imei", p.getOrDefault("IMEI", ""));
			return js(m("msg", 1, "Uid", u.get("Uid")));
		}
		case "/public/user.aspx?update_password": {
			if (c == null) return err("该用户不存在");
			if (!c.get("_pwd").equals(p.get("password_old"))) return err("原密码错误");
			if (ps(p, "password").isEmpty()) return err("新密码不能为空");
			c.put("_pwd", p.get("password"));
			return ok();
		}
		case "/public/user.aspx?jiaolian_baoming": {
			for (String k : new String[]{"touxiang_img", "name", "tel", "shenfenid", "shenfen_img_a", "shenfen_img_b",
					"jiashizheng_img", "jiaolianzheng_img"})
				if (ps(p, k).isEmpty()) return err("报名信息不完整");
			String tel = ps(p, "tel");
			if (find(coaches, "Dianhua", tel) != null || find(applications, "tel", tel) != null)
				return err("该手机号已经报名");
			Map<String, Object> a = new LinkedHashMap<>(p);
			a.put("addtime", now());
			applications.add(a);
			return ok();
		}
		case "/public/user.aspx?add_user_zuobiao":
			if (c == null) return err("该用户不存在");
			c.put("_lng", pd(p, "lng"));
			c.put("_lat", pd(p, "lat"));
			return ok();
		case "/public/message.aspx?get_message":
			return list(sorted(filter(messages, r -> n(r, "_lid") == pi(p, "lid", 1)), "Shijian", true), p);
		case "/public/message.aspx?get_message_user":
			return list(sorted(filter(notices, r -> n(r, "_uid") == pi(p, "uid", -1)), "Shijian", true), p);
		case "/public/message.aspx?delete_message_mid": {
			List<Integer> ids = ids(ps(p, "mid_term"));
			return notices.removeIf(r -> ids.contains(n(r, "Mid"))) ? ok() : err("通知不存在");
		}
		case "/public/fankui.aspx?get_fankui":
			return list(sorted(filter(feedback, r -> n(r, "_uid") == pi(p, "xid", -1)), "Shijian", true), p);
		case "/public/fankui.aspx?new_fankui":
			if (ps(p, "Neirong").isEmpty()) return err("反馈内容不能为空");
			feedback.add(0, m("Fid", ++seq, "Neirong", p.get("Neirong"), "Huifu", "", "Shijian", now(),
					"Huifushijian", "", "_uid", pi(p, "Xid", -1)));
			return ok();
		case "/public/versions.aspx?get_versions": {
			Map<String, Object> v = new LinkedHashMap<>(version);
			v.put("msg", 1);
			return js(v);
		}
		case "/public/public.aspx?up_image_from_base": {
			String name = image(p.get("image_base"));
			return name == null ? err("图片格式不正确") : js(m("msg", 1, "ImageName", name));
		}
		case "/student/coach.aspx?get_coach":
			return c == null ? js(m("msg", 0, "Uid", 0, "ErrorMessage", "账号不存在")) : js(withMsg(coachOut(c)));
		case "/student/coach.aspx?get_coachs_school":
			return list(map(filter(coaches, r -> n(r, "JxId") == pi(p, "jxid", -1)), this::coachOut), p);
		case "/student/student.aspx?get_kemujiaolian_list": {
			int school = c == null ? -1 : n(c, "JxId");
			int k = km(ps(p, "kemu"));
			return list(map(filter(coaches, r -> n(r, "JxId") == school && (k == 0 || teaches(r, k))),
					this::coachOut), p);
		}
		case "/student/coach.aspx?get_coachs_time_title": {
			List<Object> days = new ArrayList<>();
			String[] wk = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
			if (c != null)
				for (int d = 0; d < 4; d++)
					days.add(m("Riqi", day(d), "week", wk[today.plusDays(d).getDayOfWeek().getValue() - 1]));
			return js(m("msg", 1, "returnData", days));
		}
		case "/student/coach.aspx?get_coachs_time_day":
			return js(m("msg", 1, "returnData", map(sorted(filter(slots, s -> n(s, "_coach") == pi(p, "jid", -1)
					&& ps(p, "riqi").equals(s.get("Riqi"))), "Shiduan", false), this::slotOut)));
		case "/setting/jiaolian.aspx?set_jiaolian_shiduan": {
			Map<String, Object> s = find(slots, "YuyueId", pi(p, "yuyueid", -1));
			int st = pi(p, "zhuangtai", 0), k = pi(p, "kemu", 0), max = pi(p, "yuyuerenshu_max", -1);
			if (s == null) return err("时间段不存在");
			if (st < 1 || st > 4) return err("状态不正确");
			if (max < booked(s)) return err("人数不能少于已预约人数");
			s.put("Zhuangtai", st);
			s.put("YuyuerenshuMax", max);
			if (k == 2 || k == 3) s.put("Kemu", KM[k]);
			return ok();
		}
		case "/setting/jiaolian.aspx?set_jiaolian_yuyue": {
			Map<String, Object> s = one(filter(slots, r -> n(r, "_coach") == pi(p, "uid", -1)
					&& ps(p, "riqi").equals(r.get("Riqi")) && ps(p, "shijianduan").equals(r.get("Shiduan"))));
			int st = pi(p, "Zhuangtai", 0), num = pi(p, "yuyuerenshu", 0);
			if (s == null) return err("时间段不存在");
			if (st < 1 || st > 4) return err("状态不正确");
			s.put("Zhuangtai", st);
			if (num > 0) s.put("YuyuerenshuMax", Math.max(num, booked(s)));
			s.put("_fanwei", pi(p, "Fanwei", 0));
			return ok();
		}
		case "/order/order.aspx?get_order_liebiao":
			return list(sorted(filter(orders, o -> n(o, "Jid") == pi(p, "jid", -1)
					&& ps(p, "shijian").equals(o.get("Yuyueshijian")) && ps(p, "shiduan").equals(o.get("Shijianduan"))),
					"DingdanId", false), p);
		case "/order/order.aspx?get_order_today":
			return list(coachOrders(p, d -> d == 0), p);
		case "/order/order.aspx?get_order_month":
			return list(coachOrders(p, d -> d <= 0 && d > -30), p);
		case "/order/order.aspx?get_order_list":
			return list(coachOrders(p, d -> true), p);
		case "/order/order.aspx?get_order_coach": {
			Map<String, Object> o = find(orders, "DingdanId", pi(p, "Orderid", -1));
			return o == null ? err("订单不存在") : js(withMsg(o));
		}
		case "/order/order.aspx?get_order_zhuangtai": {
			Map<String, Object> o = find(orders, "DingdanId", pi(p, "Orderid", -1));
			return o == null ? err("订单不存在") : js(m("msg", 1, "zhuangtai", o.get("Zhuangtai")));
		}
		case "/order/order.aspx?accept_order":
		case "/order/order.aspx?accept_order_s": {
			List<Integer> ids = ids(p.containsKey("order") ? ps(p, "order") : ps(p, "orderid"));
			List<Map<String, Object>> os = map(ids, i -> find(orders, "DingdanId", i));
			if (c == null || os.isEmpty() || os.contains(null)) return err("订单不存在");
			for (Map<String, Object> o : os)
				if (n(o, "Zhuangtai") > 1) return err("订单" + o.get("Danhao") + "已被处理");
			for (Map<String, Object> o : os) {
				o.put("Zhuangtai", 3);
				o.put("Jid", c.get("Uid"));
			}
			return ok();
		}
		case "/setting/jiaolian.aspx?get_jiaolian_judan": {
			Map<String, Object> o = mine(p, "orderid");
			if (o == null) return err("订单不存在");
			if (n(o, "Zhuangtai") != 9) return err("学员没有申请销单");
			o.put("Zhuangtai", 2);
			return ok();
		}
		case "/order/order.aspx?order_student_miss": {
			Map<String, Object> o = mine(p, "orderid");
			if (o == null) return err("订单不存在");
			if (n(o, "Zhuangtai") < 5 || n(o, "Zhuangtai") > 8) return err("该订单不能标记爽约");
			o.put("Zhuangtai", 4);
			o.put("_miss", 1);
			return ok();
		}
		case "/order/order.aspx?balance_order": {
			Map<String, Object> o = mine(p, "orderid");
			if (o == null) return err("订单不存在");
			int st = n(o, "Zhuangtai");
			if (st != 3 && st != 5 && st != 6) return err("该订单当前不能结算");
			double money = pd(p, "money");
			if (Double.isNaN(money) || money < 0) return err("请输入正确的金额");
			double per = pd(p, "per");
			settle(o, money, Double.isNaN(per) ? ((Number) c.get("Tichengbili")).doubleValue() * 100 : per, ps(p, "fangshi"));
			o.put("Zhuangtai", 7);
			return ok();
		}
		case "/order/order.aspx?convert_order": {
			Map<String, Object> o = mine(p, "Orderid"), to = find(coaches, "Uid", pi(p, "Newjid", -1));
			if (o == null) return err("订单不存在");
			if (to == null || to == c || n(to, "JxId") != n(c, "JxId")) return err("请选择本驾校的其他教练");
			if (!List.of(0, 1, 3, 9).contains(n(o, "Zhuangtai"))) return err("该订单不能转单");
			o.put("Jid", to.get("Uid"));
			return ok();
		}
		case "/student/evaluation.aspx?get_evaluation": {
			int f = pi(p, "get_fanwei", 0);
			return list(sorted(filter(reviews, r -> n(r, "_coach") == pi(p, "jid", -1) && (f == 0
					|| f == 1 && n(r, "Xingji") >= 4 || f == 2 && n(r, "Xingji") == 3 || f == 3 && n(r, "Xingji") <= 2)),
					"Shijian", true), p);
		}
		case "/student/evaluation.aspx?get_evaluation_xueyuan":
			return list(sorted(filter(studentReviews, r -> n(r, "Xid") == pi(p, "Xid", -1)
					&& (ps(p, "kemu").isEmpty() || ps(p, "kemu").equals(r.get("Kemu")))), "Shijian", true), p);
		case "/student/evaluation.aspx?new_evaluation_jiaoliantoxueyuan": {
			Map<String, Object> o = mine(p, "Orderid");
			if (o == null) return err("订单不存在");
			if (ps(p, "pingjia").isEmpty()) return err("请填写评价内容");
			if (n(o, "IsJiaolianPing") == 1) return err("该订单已评价");
			studentReviews.add(m("Jpid", ++seq, "Xingming", c.get("Xingming"), "Shijian", now(), "Touxiang",
					c.get("Touxiang"), "Pingjia", p.get("pingjia"), "Xid", o.get("Xid"),
					"Kemu", ps(p, "kemu").isEmpty() ? o.get("Kemu") : ps(p, "kemu"), "Jid", c.get("Uid"), "Orderid", o.get("DingdanId")));
			o.put("IsJiaolianPing", 1);
			return ok();
		}
		case "/student/plan.aspx?get_student_keshi": {
			Map<String, Object> s = find(students, "Uid", pi(p, "xid", -1));
			return s == null ? err("学员不存在") : js(withMsg(s));
		}
		case "/student/student.aspx?get_jiaolian_bangding_student_list1106": {
			int k = pi(p, "kemu", 0);
			String q = ps(p, "search_value");
			List<Map<String, Object>> l = filter(students, s -> n(s, "Jid") == pi(p, "jid", -1)
					&& (k == 6 ? km(s) == 6 : k == 4 ? km(s) == 4 || n(s, "IsXiumian") == 1 && km(s) != 6
							: km(s) == k && n(s, "IsXiumian") == 0)
					&& (q.isEmpty() || s.get("Xingming").toString().contains(q) || s.get("UserId").toString().contains(q)));
			l = sorted(l, "Uid", "desc".equalsIgnoreCase(ps(p, "orderby")));
			l.sort(Comparator.comparing(s -> -n(s, "_top")));
			return list(l, p);
		}
		case "/student/student.aspx?get_kemu_tongguo": {
			List<Map<String, Object>> ss = group(p);
			int k = km(ps(p, "kemu"));
			Map<String, Object> to = find(coaches, "Uid", pi(p, "jid", -1));
			if (ss == null || k == 0) return err("参数不正确");
			for (Map<String, Object> s : ss) {
				if (n(s, "IsXiumian") == 1) return err(s.get("Xingming") + "休眠中，无法通过考试");
				if (km(s) == 6 || km(s) > k) return err(s.get("Xingming") + "已经通过" + KM[k]);
			}
			for (Map<String, Object> s : ss) {
				int next = km(s) == k ? (k == 4 ? 6 : k + 1) : k;
				s.put("Kemu", KM[next]);
				if (next != 6 && to != null) s.put("Jid", to.get("Uid"));
			}
			return ok();
		}
		case "/student/student.aspx?coach_my_student_edit": {
			List<Map<String, Object>> ss = group(p);
			if (ss == null) return err("学员不存在");
			for (Map<String, Object> s : ss)
				if (pi(p, "edit_type", -1) == 1) s.put("Kemu", KM[6]);
				else s.put("_top", ++seq);
			return ok();
		}
		case "/student/student.aspx?xueyuanzhuanchu": {
			List<Map<String, Object>> ss = group(p);
			if (ss == null || c == null) return err("参数不正确");
			for (Map<String, Object> s : ss)
				if (n(s, "Jid") == n(c, "Uid") || n(find(coaches, "Uid", n(s, "Jid")), "JxId") != n(c, "JxId"))
					return err("请选择本驾校的其他教练");
			for (Map<String, Object> s : ss) {
				s.put("Jid", c.get("Uid"));
				s.put("_reason", ps(p, "yuanyin"));
			}
			return ok();
		}
		case "/setting/xueyuan.aspx?set_xueyuan_isxiumian": {
			List<Map<String, Object>> ss = group(p);
			if (ss == null) return err("学员不存在");
			ss.forEach(s -> s.put("IsXiumian", pi(p, "isxiumian", 0) == 1 ? 1 : 0));
			return ok();
		}
		case "/setting/xueyuan.aspx?set_xueyuan_zantingshijian_fanwei": {
			List<Map<String, Object>> ss = group(p);
			String b = ps(p, "zanting_shijian_begin"), e = ps(p, "zanting_shijian_end");
			if (ss == null) return err("学员不存在");
			if (b.isEmpty() && e.isEmpty()) {
				ss.forEach(s -> pause(s, null, null, ""));
				return ok();
			}
			LocalDate bd = date(b), ed = date(e);
			if (bd == null || ed == null || bd.isBefore(today) || ed.isBefore(bd)) return err("暂停时间不正确");
			ss.forEach(s -> pause(s, b, e, ps(p, "zanting_yuanyin")));
			return ok();
		}
		case "/setting/jiaolian.aspx?shangxiaban": {
			int st = pi(p, "shangban", -1);
			if (c == null || st < 0 || st > 2) return err("参数不正确");
			c.put("Shangban", st);
			return ok();
		}
		case "/setting/jiaolian.aspx?set_jiaolian_yuyuerenshu": {
			int num = pi(p, "yuyuerenshu", -1);
			if (c == null || num < 1 || num > 6) return err("可约人数应为1到6人");
			c.put("Yuyuerenshu", num);
			return ok();
		}
		case "/setting/jiaolian.aspx?set_xunliangcheng": {
			Map<String, Object> g = find(grounds, "JxId", pi(p, "jxid", -1));
			if (c == null || g == null) return err("训练场不存在");
			c.put("XunlianchangId", g.get("JxId"));
			c.put("Xunlianchang", g.get("Jiaxiaomingcheng"));
			return ok();
		}
		case "/setting/jiaolian.aspx?set_jiaolian_chexing": {
			String car = ps(p, "chexing").toUpperCase();
			if (c == null || !car.equals("C1") && !car.equals("C2")) return err("车型只能是C1或C2");
			c.put("Chexing", car);
			return ok();
		}
		case "/setting/jiaolian.aspx?set_kemu":
			if (c == null || ps(p, "km").isEmpty()) return err("请选择教学科目");
			c.put("Kemu", ps(p, "km"));
			return ok();
		case "/setting/jiaolian.aspx?shangchuan": {
			String name = image(p.get("photo"));
			if (c == null || name == null) return err("头像上传失败");
			c.put("Touxiang", name);
			return js(m("msg", 1, "ImageName", name));
		}
		case "/setting/jiaolian.aspx?set_xlc":
			return list(filter(grounds, g -> n(g, "_city") == pi(p, "cityid", -1)), p);
		case "/setting/jiaolian.aspx?set_shouru": {
			int w = pi(p, "all", 3);
			List<Map<String, Object>> l = filter(coachOrders(p, d -> w == 1 ? d == 0 : w != 2 || d <= 0 && d > -30),
					o -> o.containsKey("_income"));
			return js(m("msg", 1, "fuwu", l.size(), "shouru", sum(l, "_income"), "zhichu", sum(l, "_expense")));
		}
		case "/setting/jiaolian.aspx?set_judan_l": {
			List<Map<String, Object>> l = coachOrders(p, d -> d <= 0 && d > -30);
			long cancelled = l.stream().filter(o -> n(o, "Zhuangtai") == 2 || n(o, "Zhuangtai") == 4).count();
			long bad = filter(reviews, r -> n(r, "_coach") == pi(p, "jid", -1) && n(r, "Xingji") <= 2
					&& daysFromToday(r.get("Shijian")) > -30).size();
			return js(m("msg", 1, "tousu", bad, "xiaodanlv", l.isEmpty() ? 0.0 : r2((double) cancelled / l.size()),
					"zhichu", cancelled));
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- card / red-packet backend
	String card(String route, Map<String, String> p) {
		String tel = ps(p, "tel");
		Map<String, Object> cd = find(cards, "dianhua", tel);
		Map<String, Object> act = one(filter(packets, h -> tel.equals(h.get("_tel")) && n(h, "status") == 1));
		switch (route) {
		case "User/getADUrl":
			return js(m("msg", 1, "url", CARD + "banner.png"));
		case "User/createUser":
			if (tel.isEmpty()) return err("手机号不能为空");
			if (cd != null) return err("名片已存在");
			cards.add(newCard(tel, ps(p, "IMEI")));
			return ok();
		case "User/setShezhi":
			if (cd == null) return err("请先创建名片");
			cd.put("_shezhi", pi(p, "shezhi", 1));
			return ok();
		case "User/getShezhiByTel":
			return js(m("msg", cd == null ? 0 : 1, "data", cd == null ? 1 : cd.get("_shezhi")));
		case "Mingpian/getMingpianInfo":
			return cd == null ? err("还没有创建名片") : js(m("msg", 1, "data", share(cd)));
		case "Mingpian/updateInfo": {
			if (cd == null) return err("请先创建名片");
			String[][] f = {{"name", "xingming"}, {"jiaxiao", "jiaxiao"}, {"place", "changdi"}, {"fanwei", "zhaoshengfanwei"},
					{"tese", "tese"}, {"jianjie", "jianjie"}};
			for (String[] k : f) if (ps(p, k[0]).isEmpty()) return err("请填写完整的名片信息");
			for (String[] k : f) cd.put(k[1], ps(p, k[0]));
			return ok();
		}
		case "Mingpian/addHeadImg": {
			String name = image(p.get("img_base64"));
			if (cd == null || name == null) return err("图片上传失败");
			cd.put("headpic", CARD + name);
			return js(m("msg", 1, "url", CARD + name));
		}
		case "Mingpian/addCarImg":
		case "Mingpian/addPlaceImg": {
			String name = image(p.get("img_base64"));
			if (cd == null || name == null) return err("图片上传失败");
			list(cd, route.contains("Car") ? "carimg" : "placeimg").add(m("id", ++seq, "url", CARD + name));
			return js(m("msg", 1, "data", seq, "url", CARD + name));
		}
		case "Mingpian/delCarImg":
		case "Mingpian/delPlaceImg":
			return cd != null && list(cd, route.contains("Car") ? "carimg" : "placeimg")
					.removeIf(x -> n(x, "id") == pi(p, "id", -1)) ? ok() : err("图片不存在");
		case "Mingpian/addBanxing":
			if (cd == null) return err("请先创建名片");
			if (ps(p, "classname").isEmpty() || ps(p, "cartype").isEmpty() || Double.isNaN(pd(p, "price")))
				return err("请填写班型名称、车型和价格");
			list(cd, "banxing").add(m("id", ++seq, "classname", ps(p, "classname"), "cartype", ps(p, "cartype"),
					"price", ps(p, "price")));
			return js(m("msg", 1, "data", seq));
		case "Mingpian/delBanxing":
			return cd != null && list(cd, "banxing").removeIf(x -> n(x, "id") == pi(p, "id", -1)) ? ok() : err("班型不存在");
		case "Hongbao/getLastHongbao": {
			if (cd == null) return js(m("msg", 2, "ErrorMessage", "还没有创建名片账号"));
			if (String.valueOf(cd.get("xingming")).isEmpty()) return js(m("msg", 3, "ErrorMessage", "还没有填写名片信息"));
			if (act == null) return js(m("msg", 0, "ErrorMessage", "没有进行中的红包"));
			return js(m("msg", 1, "data", packetOut(act), "mingpian", share(cd), "shareinfo", cd.get("xingming")
					+ "教练送你" + act.get("jine") + "元学车红包，共" + act.get("shuliang") + "个，" + act.get("youxiaoqi")
					+ "前有效", "hongbaopic", CARD + "hongbao.png"));
		}
		case "Hongbao/addHongbao_Init":
			if (ps(p, "dianhua").isEmpty() || ps(p, "xingming").isEmpty() || ps(p, "jiaxiao").isEmpty()
					|| ps(p, "zhaoshengfanwei").isEmpty()) return err("请填写姓名、驾校和招生范围");
			return addPacket(ps(p, "dianhua"), p, true);
		case "Hongbao/addHongbao":
			return addPacket(tel, p, false);
		case "Hongbao/delHongbao":
			if (act == null) return err("没有进行中的红包");
			act.put("status", 0);
			return ok();
		case "Hongbao/getHongbaolist":
			return js(m("msg", 1, "Total", filter(packets, h -> tel.equals(h.get("_tel"))).size(), "data", pageData(map(sorted(filter(packets,
					h -> tel.equals(h.get("_tel"))), "hid", true), this::packetOut), p)));
		case "Hongbao/baomingListsHongbao": {
			Map<String, Object> h = find(packets, "hid", pi(p, "hid", -1));
			List<Map<String, Object>> l = h == null ? List.of() : list(h, "_claims");
			return js(m("msg", 1, "SN", "HB" + pi(p, "hid", -1), "Total", l.size(), "data", page(l, p)));
		}
		case "Xueyuan/getZiXunListByTel":
			return js(m("msg", 1, "data", pageData(sorted(filter(consults, z -> tel.equals(z.get("_tel"))), "id",
					"desc".equalsIgnoreCase(ps(p, "order"))), p)));
		case "Xueyuan/searchZiXun": {
			String q = ps(p, "keyword");
			return js(m("msg", 1, "data", filter(consults, z -> tel.equals(z.get("_tel"))
					&& (z.get("name").toString().contains(q) || z.get("tel").toString().contains(q)))));
		}
		default:
			return null;
		}
	}

	String addPacket(String tel, Map<String, String> p, boolean init) {
		for (String k : new String[]{"mingcheng", "jine", "shuliang", "youxiaoqi", "banxing", "chexing", "jiage"})
			if (ps(p, k).isEmpty()) return err("请填写完整的红包信息");
		if (!(pd(p, "jine") > 0) || pi(p, "shuliang", 0) <= 0 || Double.isNaN(pd(p, "jiage")))
			return err("金额、数量和价格应为正数");
		Map<String, Object> cd = find(cards, "dianhua", tel);
		if (cd == null && !init) return err("请先创建名片");
		if (cd == null) cards.add(cd = newCard(tel, ""));
		if (one(filter(packets, h -> tel.equals(h.get("_tel")) && n(h, "status") == 1)) != null)
			return err("已有进行中的红包，请先取消");
		if (init) {
			cd.put("xingming", ps(p, "xingming"));
			cd.put("jiaxiao", ps(p, "jiaxiao"));
			cd.put("zhaoshengfanwei", ps(p, "zhaoshengfanwei"));
		}
		packets.add(m("hid", ++seq, "mingcheng", ps(p, "mingcheng"), "shuliang", pi(p, "shuliang", 0),
				"youxiaoqi", ps(p, "youxiaoqi"), "jine", ps(p, "jine"), "jiage", ps(p, "jiage"), "banxing", ps(p, "banxing"),
				"chexing", ps(p, "chexing"), "addtime", now(), "status", 1, "_tel", tel, "_claims", new ArrayList<>()));
		return js(m("msg", 1, "data", seq));
	}

	Map<String, Object> packetOut(Map<String, Object> h) {
		Map<String, Object> r = new LinkedHashMap<>(h);
		r.put("yilingqu", list(h, "_claims").size());
		return r;
	}

	Map<String, Object> newCard(String tel, String imei) {
		return m("mid", ++seq, "openid", "oc" + seq, "headpic", "", "xingming", "", "dianhua", tel, "jiaxiao", "",
				"changdi", "", "zhaoshengfanwei", "", "tese", "", "jianjie", "", "addtime", now(), "shareinfo", "",
				"banxing", new ArrayList<>(), "carimg", new ArrayList<>(), "placeimg", new ArrayList<>(),
				"_shezhi", 1, "_imei", imei);
	}

	Map<String, Object> share(Map<String, Object> cd) {
		cd.put("shareinfo", String.valueOf(cd.get("xingming")).isEmpty() ? "" : "我是" + cd.get("jiaxiao")
				+ "的" + cd.get("xingming") + "教练，欢迎报名学车！");
		return cd;
	}

	// ---------------------------------------------------------------- push gateway
	String push(String path, Map<String, String> p) {
		if (!path.equals("/PushExample.php")) return null;
		pushes.add(new Push(ps(p, "title"), ps(p, "content"), pi(p, "type", 0), ps(p, "alias")));
		return js(m("msg", 1, "sendno", pi(p, "sendno", 0)));
	}

	// ---------------------------------------------------------------- derived values
	Map<String, Object> coachOut(Map<String, Object> c) {
		Map<String, Object> r = new LinkedHashMap<>(c);
		int uid = n(c, "Uid");
		List<Map<String, Object>> rv = filter(reviews, x -> n(x, "_coach") == uid);
		r.put("Xingji", rv.isEmpty() ? 5.0 : r1(rv.stream().mapToInt(x -> n(x, "Xingji")).average().orElse(5)));
		r.put("Jiedanshu", filter(orders, o -> n(o, "Jid") == uid && List.of(3, 5, 6, 7, 8).contains(n(o, "Zhuangtai"))).size());
		return r;
	}

	Map<String, Object> slotOut(Map<String, Object> s) {
		Map<String, Object> r = new LinkedHashMap<>();
		s.forEach((k, v) -> r.put(k, String.valueOf(v)));
		r.put("Yuyuerenshu", String.valueOf(booked(s)));
		return r;
	}

	int booked(Map<String, Object> s) {
		return filter(orders, o -> n(o, "Jid") == n(s, "_coach") && s.get("Riqi").equals(o.get("Yuyueshijian"))
				&& s.get("Shiduan").equals(o.get("Shijianduan")) && n(o, "Zhuangtai") != 2 && n(o, "Zhuangtai") != 4).size();
	}

	/** The coach's orders whose class day (days from today) passes the test, newest first. */
	List<Map<String, Object>> coachOrders(Map<String, String> p, Predicate<Long> days) {
		List<Map<String, Object>> l = filter(orders, o -> n(o, "Jid") == pi(p, "jid", -1)
				&& days.test(daysFromToday(o.get("Yuyueshijian"))));
		l.sort(Comparator.comparing((Map<String, Object> o) -> o.get("Yuyueshijian") + " " + o.get("Shijianduan"))
				.thenComparing(o -> n(o, "DingdanId")).reversed());
		return l;
	}

	void settle(Map<String, Object> o, double money, double per, String way) {
		o.put("_income", r2(money));
		o.put("_expense", r2(money * per / 100));
		o.put("_way", way);
	}

	void pause(Map<String, Object> s, String b, String e, String reason) {
		s.put("ZantingZhuangtai", b == null ? 0 : 1);
		s.put("ZantingShijian", b == null ? "" : b + "至" + e);
		s.put("ZantingShengyuHour", b == null ? 0 : Math.max(0, ChronoUnit.HOURS.between(LocalDateTime.now(),
				date(e).plusDays(1).atStartOfDay())));
		s.put("_reason", reason);
	}

	boolean teaches(Map<String, Object> c, int k) {
		String s = String.valueOf(c.get("Kemu"));
		return s.contains(KM[k]) || s.contains(String.valueOf(k));
	}

	/** Order of the signed-in coach (jid) named by the given parameter. */
	Map<String, Object> mine(Map<String, String> p, String key) {
		Map<String, Object> o = find(orders, "DingdanId", pi(p, key, -1));
		return o != null && n(o, "Jid") == pi(p, "jid", -2) ? o : null;
	}

	/** Students named by xid_group, or null if any is unknown. */
	List<Map<String, Object>> group(Map<String, String> p) {
		List<Map<String, Object>> l = map(ids(ps(p, "xid_group")), i -> find(students, "Uid", i));
		return l.isEmpty() || l.contains(null) ? null : l;
	}

	static int km(Map<String, Object> s) { return km(String.valueOf(s.get("Kemu"))); }

	static int km(String s) {
		for (int i = 1; i < KM.length; i++) if (!KM[i].isEmpty() && (KM[i].equals(s) || s.equals("" + i))) return i;
		return 0;
	}

	String image(String base64) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(String.valueOf(base64).replace(' ', '+'));
			if (b.length == 0) return null;
			String name = "img" + (++seq) + (b[0] == (byte) 0x89 ? ".png" : ".jpg");
			images.put(name, b);
			return name;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** A small solid-colour PNG, the placeholder picture of the seeded records. */
	static byte[] png(int rgb) throws IOException {
		int w = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(),
				o = new ByteArrayOutputStream();
		for (int y = 0; y < w; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) raw.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
		}
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
		o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		crc.update(t);
		crc.update(data);
		o.write(ByteBuffer.allocate(4).putInt(data.length).array());
		o.write(t);
		o.write(data);
		o.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---------------------------------------------------------------- small helpers
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> withMsg(Map<String, Object> r) {
		Map<String, Object> c = m("msg", 1);
		c.putAll(r);
		return c;
	}

	public static Map<String, Object> find(List<Map<String, Object>> l, String k, Object v) {
		for (Map<String, Object> r : l) if (String.valueOf(r.get(k)).equals(String.valueOf(v))) return r;
		return null;
	}

	static List<Map<String, Object>> filter(List<Map<String, Object>> l, Predicate<Map<String, Object>> f) {
		return l.stream().filter(f).collect(Collectors.toCollection(ArrayList::new));
	}

	static <T> List<Map<String, Object>> map(List<T> l, java.util.function.Function<T, Map<String, Object>> f) {
		return l.stream().map(f).collect(Collectors.toCollection(ArrayList::new));
	}

	static Map<String, Object> one(List<Map<String, Object>> l) { return l.isEmpty() ? null : l.get(0); }

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> r, String k) { return (List<Map<String, Object>>) r.get(k); }

	static List<Map<String, Object>> sorted(List<Map<String, Object>> l, String k, boolean desc) {
		Comparator<Map<String, Object>> c = Comparator.comparing(r -> r.get(k) instanceof Number
				? String.format("%012d", n(r, k)) : String.valueOf(r.get(k)));
		l.sort(desc ? c.reversed() : c);
		return l;
	}

	static int n(Map<String, Object> r, String k) {
		Object v = r == null ? null : r.get(k);
		return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : (int) pd(Map.of("v", v.toString()), "v");
	}

	static String ps(Map<String, String> p, String k) { return p.getOrDefault(k, "").trim(); }

	static int pi(Map<String, String> p, String k, int def) {
		double d = pd(p, k);
		return Double.isNaN(d) ? def : (int) d;
	}

	static double pd(Map<String, String> p, String k) {
		try {
			return Double.parseDouble(ps(p, k));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static List<Integer> ids(String s) {
		List<Integer> l = new ArrayList<>();
		for (String x : s.split("[,，\\s]+")) if (x.matches("-?\\d+")) l.add(Integer.parseInt(x));
		return l;
	}

	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	long daysFromToday(Object d) {
		LocalDate x = date(String.valueOf(d));
		return x == null ? Long.MIN_VALUE : ChronoUnit.DAYS.between(today, x);
	}

	static double r1(double d) { return Math.round(d * 10) / 10.0; }

	static double r2(double d) { return Math.round(d * 100) / 100.0; }

	static double sum(List<Map<String, Object>> l, String k) {
		return r2(l.stream().mapToDouble(o -> ((Number) o.get(k)).doubleValue()).sum());
	}

	static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

	List<Map<String, Object>> page(List<Map<String, Object>> l, Map<String, String> p) {
		int size = pi(p, "pagesize", 10), pg = Math.min(Math.max(1, pi(p, "page", 1)), 100000);
		if (size <= 0) size = 10;
		int from = (int) Math.min(l.size(), (long) (pg - 1) * size);
		return l.subList(from, (int) Math.min(l.size(), (long) from + size));
	}

	Map<String, Object> pageData(List<Map<String, Object>> l, Map<String, String> p) {
		return m("Total", l.size(), "returnData", page(l, p));
	}

	String list(List<Map<String, Object>> l, Map<String, String> p) {
		Map<String, Object> r = pageData(l, p);
		r.put("msg", 1);
		return js(r);
	}

	static String ok() { return "{\"msg\":1}"; }

	static String err(String why) { return js(m("msg", 0, "ErrorMessage", why)); }

	/** JSON text of maps, lists, strings and numbers; map keys starting with "_" are left out. */
	static String js(Object o) {
		if (o == null) return "null";
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				if (!e.getKey().toString().startsWith("_"))
					b.append(b.length() == 0 ? "{" : ",").append(js(e.getKey().toString())).append(':').append(js(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof Collection) {
			for (Object x : (Collection<?>) o) b.append(b.length() == 0 ? "[" : ",").append(js(x));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		b.append('"');
		for (char c : o.toString().toCharArray())
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		return b.append('"').toString();
	}
}
