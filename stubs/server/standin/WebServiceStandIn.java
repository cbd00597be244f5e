// Stand-in for the app's web service (the maker's server, which can't be had here): a small working
// replacement on the JDK's HttpsServer that serves every path the app calls from its own data file
// (stubs/server/data.json) and keeps registrations, sessions, passwords, learned chapters and study
// and exam records in memory. It speaks HTTPS only, with a certificate for every host the app names
// (stubs/server/standin.p12, made with keytool), which the JVM is told to trust. The app reaches it
// through the JVM's proxy settings: a proxy port of this machine tunnels each CONNECT to the TLS
// side and refuses plain HTTP.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import javax.imageio.ImageIO;

public class WebServiceStandIn {

	static final int PAGE_SIZE = 10;
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter PERIOD = DateTimeFormatter.ofPattern("yyyyMM");

	// ---- the data file ----
	static class Data {
		List<User> users;
		List<Subject> subjects;
		Exam exam;
		List<Notice> notices;
		List<Msg> messages;
		List<Payment> payments;
		List<String> announcements;
		Version version;
		String help;
	}

	static class User {
		String name, pwd, real_name, mobile, sex;
		Map<String, List<Row>> info;
	}

	static class Row {
		String key, value;
	}

	static class Subject {
		String id, course, title;
		int type, months_back, day;
		float score;
		boolean locked;
		List<Chapter> chapters;
	}

	static class Chapter {
		int id, minutes;
		String title, content;
		float score;
		List<Question> questions;
	}

	static class Question {
		int id, type;
		String title, pic, resolve;
		List<Option> options;
	}

	static class Option {
		String letter, content;
		int isAnswer;
	}

	static class Exam {
		String id, name, unit, note;
		int minutes, norm;
		float need_credits;
		List<Question> questions;
	}

	static class Notice {
		String id, title, pub_time, content;
	}

	static class Msg {
		int id, type;
		String title, unit, content, add_time;
	}

	static class Payment {
		String user, pay_time, end_time, money;
	}

	static class Version {
		String version, name, published, remark, file;
	}

	// ---- what it keeps while it runs ----
	static class Learned {
		String answer;
		float score;
	}

	static class StudyRecord {
		int id, type;
		String subject, chapter, study_time, pub_time, study_hour, period;
		float score;
	}

	static class ExamRecord {
		int id;
		String name, score, exam_time;
		boolean passed;
	}

	private final Data data;
	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> appKeys = new ConcurrentHashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<String, String> passwords = new ConcurrentHashMap<>();
	private final Map<String, Map<Integer, Learned>> learned = new ConcurrentHashMap<>();
	private final Map<String, List<StudyRecord>> studies = new ConcurrentHashMap<>();
	private final Map<String, List<ExamRecord>> exams = new ConcurrentHashMap<>();
	private HttpsServer tlsServer;
	private ServerSocket tunnel;
	private final SSLContext tls;

	public WebServiceStandIn(File dataFile) throws IOException {
		try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data = gson.fromJson(reader, Data.class);
		}
		for (User user : data.users) {
			passwords.put(user.name, user.pwd);
		}
		try (InputStream in = new FileInputStream(new File(dataFile.getParentFile(), "standin.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
			keys.load(in, "standin".toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			keyManagers.init(keys, "standin".toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS", "SunJSSE");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Starts on the given port of this machine (0 for a free one). */
	public WebServiceStandIn start(int port) throws IOException {
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		tlsServer.createContext("/", this::handle);
		tlsServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		tlsServer.start();
		tunnel = new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptTunnels, "stand-in tunnel");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	/** The proxy port, which takes a CONNECT and tunnels it to the TLS side. */
	public int port() {
		return tunnel.getLocalPort();
	}

	/**
	 * Points the JVM's HTTPS proxy, and its HTTP proxy, which is refused, at this server, so that every
	 * host the app names reaches it, and has the JVM trust the stand-in's certificate, as a device
	 * would trust the service's.
	 */
	public void useAsProxy() {
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
		}
		System.setProperty("http.nonProxyHosts", "");
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	public void stop() {
		tlsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				final Socket client = tunnel.accept();
				new Thread(() -> openTunnel(client)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads a proxy's CONNECT request, answers it, then relays the bytes to and from the TLS side. */
	private void openTunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.append((char) b);
			}
			if (!head.toString().startsWith("CONNECT ")) {
				c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			try (Socket target = new Socket(java.net.InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Thread up = new Thread(() -> relay(in, target));
				up.start();
				relay(target.getInputStream(), c);
				up.join();
			}
		} catch (IOException | InterruptedException e) {
			// the connection ended
		}
	}

	private static void relay(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	/** Adds a payment for a user, as the service's billing would. */
	public void addPayment(String user, String payTime, String endTime, String money) {
		Payment payment = new Payment();
		payment.user = user;
		payment.pay_time = payTime;
		payment.end_time = endTime;
		payment.money = money;
		data.payments.add(payment);
	}

	/** Withdraws the exam, as when none is held. */
	public void withdrawExam() {
		data.exam = null;
	}

	/** Takes down all but the first announcements. */
	public void keepAnnouncements(int count) {
		data.announcements = new ArrayList<>(data.announcements.subList(0, count));
	}

	/** Publishes a new latest version. */
	public void release(String version, String remark, String file) {
		data.version.version = version;
		data.version.remark = remark;
		data.version.file = file;
	}

	public static void main(String[] args) throws IOException {
		WebServiceStandIn standIn = new WebServiceStandIn(new File("stubs/server/data.json"))
				.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("web service stand-in: proxy port " + standIn.port());
	}

	// ---- dispatch ----
	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
			Map<String, String> p = params(exchange);
			String[] parts = path.split("/");
			if (path.startsWith("img/")) {
				send(exchange, 200, "image/png", png(path));
				return;
			}
			if (path.equals("about/download")) {
				send(exchange, 200, "application/vnd.android.package-archive",
						data.version.file.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String html = page(path, parts);
			if (html != null) {
				send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object reply = refusal(p);
			if (reply == null) {
				reply = route(path, parts, p);
			}
			if (reply == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String page(String path, String[] parts) {
		if (path.equals("about/help")) {
			return data.help;
		}
		if (path.startsWith("subject/content/id/")) {
			Chapter chapter = chapter(Integer.parseInt(parts[3]));
			return chapter == null ? null : "<html><body><h3>" + chapter.title + "</h3>" + chapter.content + "</body></html>";
		}
		if (path.startsWith("news/content/id/")) {
			for (Notice notice : data.notices) {
				if (notice.id.equals(parts[3])) {
					return "<html><body><h3>" + notice.title + "</h3>" + notice.content + "</body></html>";
				}
			}
		}
		return null;
	}

	/** The sign and session rules that every call keeps; null when the call may go on. */
	private Map<String, Object> refusal(Map<String, String> p) {
		if (p.containsKey("sign")) {
			String key = appKeys.get(p.getOrDefault("app_id", ""));
			if (key == null || !sign(p, key).equals(p.get("sign"))) {
				return fail("签名错误");
			}
		}
		String sid = p.get("sid");
		if (sid != null && !sid.isEmpty() && !sessions.containsKey(sid)) {
			return fail("登录已失效，请重新登录");
		}
		return null;
	}

	static String sign(Map<String, String> p, String key) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
			String value = e.getValue().trim();
			if (!e.getKey().equals("sign") && !value.isEmpty()) {
				text.append(e.getKey().trim()).append('=').append(value).append('&');
			}
		}
		text.append("key=").append(key);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Object route(String path, String[] parts, Map<String, String> p) {
		if (path.equals("about/registere")) {
			String appId = "T" + (appKeys.size() + 1) + Long.toHexString(random.nextLong());
			String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			appKeys.put(appId, key);
			Map<String, Object> reply = ok();
			reply.put("app_id", appId);
			reply.put("key", key);
			return reply;
		}
		if (path.startsWith("about/release/v/")) {
			return release(parts[3]);
		}
		if (path.equals("passport/login")) {
			return login(p.getOrDefault("name", ""), p.getOrDefault("pwd", ""));
		}
		if (path.equals("exam/check_term")) {
			return checkTerm(user(p));
		}
		User user = user(p);
		if (user == null) {
			return path.startsWith("news/") ? newsList(parts) : fail("请先登录");
		}
		switch (parts[0] + "/" + parts[1]) {
		case "passport/logout":
			sessions.remove(p.get("sid"));
			return ok();
		case "passport/modify":
			return modify(user, p.getOrDefault("oldpwd", ""), p.getOrDefault("pwd", ""));
		case "passport/index":
			return index(user, p.getOrDefault("msg_id", "0"));
		case "passport/index_info":
			return indexInfo(user);
		case "passport/exam":
			return list("exam", examsOf(user), page(parts));
		case "passport/msg": {
			List<Msg> messages = messagesNewestFirst();
			Map<String, Object> reply = list("message", messages, page(parts));
			reply.put("max_msg_id", messages.isEmpty() ? 0 : messages.get(0).id);
			return reply;
		}
		case "passport/payment":
			return list("payment", paymentsOf(user), page(parts));
		case "passport/common": {
			List<Row> rows = user.info.get(parts[3]);
			if (rows == null) {
				return fail("没有此类信息");
			}
			Map<String, Object> reply = ok();
			reply.put("info", rows);
			return reply;
		}
		case "passport/study":
			return studyRecord(user, p.getOrDefault("period", YearMonth.now().format(PERIOD)));
		case "news/to_list":
			return newsList(parts);
		case "exam/to_list":
			return examPaper(user);
		case "exam/commit":
			return examCommit(user, p);
		case "subject/to_list":
			return subjects(user, parts[3], p.getOrDefault("period", YearMonth.now().format(PERIOD)));
		case "subject/question":
			return questions(user, parts[3]);
		case "subject/chapter":
			return chapters(user, parts[3]);
		case "subject/study_commit":
			return studyCommit(user, p);
		default:
			return null;
		}
	}

	// ---- account ----
	private Object release(String current) {
		Map<String, Object> reply = ok();
		reply.put("version", data.version.version);
		reply.put("name", data.version.name);
		reply.put("published", data.version.published);
		reply.put("remark", data.version.remark);
		if (newer(data.version.version, current)) {
			reply.put("download_url", "https://app.example/about/download");
		}
		return reply;
	}

	static boolean newer(String latest, String current) {
		String[] a = latest.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private Object login(String name, String pwd) {
		User user = userNamed(name);
		if (user == null || !pwd.equals(passwords.get(name))) {
			return fail("用户名或密码错误");
		}
		String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(sid, name);
		Map<String, Object> reply = ok();
		reply.put("session", sid);
		reply.put("real_name", user.real_name);
		reply.put("avatars", avatar(user));
		reply.put("mobile", user.mobile);
		reply.put("sex", user.sex);
		return reply;
	}

	private Object modify(User user, String oldPwd, String pwd) {
		if (!oldPwd.equals(passwords.get(user.name))) {
			return fail("原密码错误");
		}
		if (pwd.isEmpty()) {
			return fail("新密码不能为空");
		}
		passwords.put(user.name, pwd);
		return ok();
	}

	private Object index(User user, String msgId) {
		int since = msgId.isEmpty() ? 0 : Integer.parseInt(msgId);
		int count = 0;
		for (Msg msg : data.messages) {
			if (msg.id > since) {
				count++;
			}
		}
		Map<String, Object> reply = ok();
		reply.put("real_name", user.real_name);
		reply.put("avatars", avatar(user));
		reply.put("msgs", count);
		return reply;
	}

	private Object indexInfo(User user) {
		Map<String, Object> reply = ok();
		float[] credits = credits(user, null);
		boolean paid = false;
		for (Payment payment : paymentsOf(user)) {
			paid |= !LocalDate.parse(payment.end_time).isBefore(LocalDate.now());
		}
		reply.put("is_pay", paid ? 1 : 0);
		reply.put("must_score", String.valueOf(credits[0]));
		reply.put("optional_score", String.valueOf(credits[1]));
		reply.put("avatars", avatar(user));
		List<Map<String, String>> infoSet = new ArrayList<>();
		for (String line : data.announcements) {
			infoSet.add(Collections.singletonMap("info", line));
		}
		reply.put("infoSet", infoSet);
		return reply;
	}

	/** Required and elective credits learned, in one period or in all. */
	private float[] credits(User user, String period) {
		float[] credits = new float[3];
		for (StudyRecord record : studiesOf(user)) {
			if (period == null || period.equals(record.period)) {
				credits[record.type == 1 ? 0 : 1] += record.score;
				credits[2] += Float.parseFloat(record.study_hour);
			}
		}
		return credits;
	}

	// ---- exam ----
	private int examStatus(User user) {
		if (data.exam == null) {
			return 0;
		}
		boolean failed = false;
		for (ExamRecord record : examsOf(user)) {
			if (record.passed) {
				return 2;
			}
			failed = true;
		}
		if (credits(user, null)[0] < data.exam.need_credits) {
			return 4;
		}
		return failed ? 3 : 1;
	}

	private Object checkTerm(User user) {
		Map<String, Object> reply = ok();
		reply.put("exam_status", user == null ? 5 : examStatus(user));
		if (data.exam != null) {
			reply.put("exam_id", data.exam.id);
			reply.put("exam_name", data.exam.name);
		}
		List<Notice> notices = noticesNewestFirst();
		if (!notices.isEmpty()) {
			reply.put("news_id", notices.get(0).id);
			reply.put("news_title", notices.get(0).title);
		}
		return reply;
	}

	private Object examPaper(User user) {
		int status = examStatus(user);
		if (status != 1 && status != 3) {
			return fail("当前不能参加考试");
		}
		Map<String, Object> reply = ok();
		reply.put("exam_id", data.exam.id);
		reply.put("exam_name", data.exam.name);
		reply.put("duration", String.valueOf(data.exam.minutes));
		reply.put("unit", data.exam.unit);
		reply.put("memo", data.exam.note);
		reply.put("norm", data.exam.norm);
		reply.put("question", data.exam.questions);
		return reply;
	}

	private Object examCommit(User user, Map<String, String> p) {
		if (data.exam == null || !data.exam.id.equals(p.get("exam_id"))) {
			return fail("没有此考试");
		}
		List<ExamRecord> records = exams.computeIfAbsent(user.name, k -> Collections.synchronizedList(new ArrayList<>()));
		ExamRecord record = new ExamRecord();
		record.id = records.size() + 1;
		record.name = data.exam.name;
		record.score = p.getOrDefault("score", "0");
		record.passed = Integer.parseInt(record.score) >= data.exam.norm;
		String time = p.get("exam_time");
		record.exam_time = (time == null ? LocalDateTime.now()
				: LocalDateTime.ofEpochSecond(Long.parseLong(time), 0, ZoneOffset.ofHours(8))).format(MINUTE);
		records.add(record);
		return ok();
	}

	// ---- learning ----
	private Object subjects(User user, String course, String period) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Subject subject : data.subjects) {
			if (subject.course.equals(course) && period.equals(month(subject).format(PERIOD))) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("id", subject.id);
				row.put("title", subject.title);
				row.put("score", String.valueOf(subject.score));
				int done = 0;
				for (Chapter chapter : subject.chapters) {
					done += learnedOf(user).containsKey(chapter.id) ? 1 : 0;
				}
				row.put("ratio", done + "/" + subject.chapters.size());
				row.put("is_permit", subject.locked ? 0 : 1);
				row.put("pub_time", pubTime(subject));
				row.put("type", subject.type);
				rows.add(row);
			}
		}
		Map<String, Object> reply = ok();
		reply.put("subject", rows);
		return reply;
	}

	private Object questions(User user, String subjectId) {
		Subject subject = subject(subjectId);
		if (subject == null) {
			return fail("没有此课程");
		}
		Map<Integer, Learned> done = learnedOf(user);
		int complete = 0;
		while (complete < subject.chapters.size() && done.containsKey(subject.chapters.get(complete).id)) {
			complete++;
		}
		List<Map<String, Object>> pages = new ArrayList<>();
		for (Chapter chapter : subject.chapters) {
			Map<String, Object> page = new LinkedHashMap<>();
			page.put("id", chapter.id);
			page.put("title", chapter.title);
			page.put("url", "https://study.example/subject/content/id/" + chapter.id);
			page.put("score", chapter.score);
			Learned learnedChapter = done.get(chapter.id);
			if (learnedChapter != null && learnedChapter.answer != null) {
				page.put("answer", learnedChapter.answer);
			}
			page.put("question", chapter.questions);
			pages.add(page);
		}
		Map<String, Object> reply = ok();
		reply.put("title", subject.title);
		reply.put("chapter_count", subject.chapters.size());
		reply.put("complete_count", complete);
		reply.put("page", pages);
		return reply;
	}

	private Object chapters(User user, String subjectId) {
		Subject subject = subject(subjectId);
		if (subject == null) {
			return fail("没有此课程");
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Chapter chapter : subject.chapters) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", String.valueOf(chapter.id));
			row.put("title", chapter.title);
			row.put("score", String.valueOf(chapter.score));
			row.put("total_time", String.valueOf(chapter.minutes));
			row.put("learn_status", learnedOf(user).containsKey(chapter.id) ? 1 : 0);
			rows.add(row);
		}
		Map<String, Object> reply = ok();
		reply.put("chapter", rows);
		return reply;
	}

	private Object studyCommit(User user, Map<String, String> p) {
		Subject subject = subject(p.getOrDefault("subject_id", ""));
		if (subject == null) {
			return fail("没有此课程");
		}
		String chapterId = p.get("chapter_id");
		if (chapterId == null || chapterId.isEmpty()) {
			return ok();
		}
		Chapter chapter = chapter(Integer.parseInt(chapterId));
		if (chapter == null || !subject.chapters.contains(chapter)) {
			return fail("没有此章节");
		}
		Map<Integer, Learned> done = learnedOf(user);
		boolean first = !done.containsKey(chapter.id);
		Learned learnedChapter = done.computeIfAbsent(chapter.id, k -> new Learned());
		if (p.containsKey("answer")) {
			learnedChapter.answer = p.get("answer");
		}
		if (p.containsKey("score")) {
			learnedChapter.score = Float.parseFloat(p.get("score"));
		}
		if (first) {
			StudyRecord record = new StudyRecord();
			List<StudyRecord> records = studies.computeIfAbsent(user.name, k -> Collections.synchronizedList(new ArrayList<>()));
			record.id = records.size() + 1;
			record.subject = subject.title;
			record.chapter = chapter.title;
			record.study_time = LocalDateTime.now().format(MINUTE);
			record.score = chapter.score;
			record.type = subject.type;
			record.pub_time = pubTime(subject);
			record.study_hour = String.valueOf(chapter.minutes);
			String period = p.get("period");
			record.period = period == null || period.isEmpty() ? YearMonth.now().format(PERIOD) : period;
			records.add(record);
		}
		return ok();
	}

	private Object studyRecord(User user, String period) {
		List<StudyRecord> rows = new ArrayList<>();
		for (StudyRecord record : studiesOf(user)) {
			if (period.equals(record.period)) {
				rows.add(0, record);
			}
		}
		float[] credits = credits(user, period);
		YearMonth month = YearMonth.parse(period, PERIOD);
		Map<String, Object> reply = ok();
		reply.put("must_score", credits[0]);
		reply.put("optional_score", credits[1]);
		reply.put("study_hour", String.valueOf((int) credits[2]));
		reply.put("beginTime", month.atDay(1).format(DAY));
		reply.put("endTime", month.atEndOfMonth().format(DAY));
		if (!rows.isEmpty()) {
			reply.put("study", rows);
		}
		return reply;
	}

	// ---- lists ----
	private Object newsList(String[] parts) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Notice notice : noticesNewestFirst()) {
			Map<String, String> row = new LinkedHashMap<>();
			row.put("id", notice.id);
			row.put("title", notice.title);
			row.put("pub_time", notice.pub_time);
			rows.add(row);
		}
		return list("news", rows, page(parts));
	}

	private Map<String, Object> list(String field, List<?> all, int page) {
		Map<String, Object> reply = ok();
		int from = page * PAGE_SIZE;
		if (page >= 0 && from < all.size()) {
			reply.put(field, new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
		}
		return reply;
	}

	private static int page(String[] parts) {
		return Integer.parseInt(parts[parts.length - 1]);
	}

	private List<Notice> noticesNewestFirst() {
		List<Notice> notices = new ArrayList<>(data.notices);
		notices.sort((a, b) -> Integer.parseInt(b.id) - Integer.parseInt(a.id));
		return notices;
	}

	private List<Msg> messagesNewestFirst() {
		List<Msg> messages = new ArrayList<>(data.messages);
		messages.sort((a, b) -> b.id - a.id);
		return messages;
	}

	private List<Payment> paymentsOf(User user) {
		List<Payment> rows = new ArrayList<>();
		for (Payment payment : data.payments) {
			if (payment.user.equals(user.name)) {
				rows.add(payment);
			}
		}
		rows.sort((a, b) -> b.pay_time.compareTo(a.pay_time));
		return rows;
	}

	private List<ExamRecord> examsOf(User user) {
		List<ExamRecord> rows = new ArrayList<>(exams.getOrDefault(user.name, Collections.emptyList()));
		Collections.reverse(rows);
		return rows;
	}

	private List<StudyRecord> studiesOf(User user) {
		return new ArrayList<>(studies.getOrDefault(user.name, Collections.emptyList()));
	}

	private Map<Integer, Learned> learnedOf(User user) {
		return learned.computeIfAbsent(user.name, k -> new ConcurrentHashMap<>());
	}

	// ---- look-ups ----
	private User user(Map<String, String> p) {
		String name = sessions.get(p.getOrDefault("sid", ""));
		return name == null ? null : userNamed(name);
	}

	private User userNamed(String name) {
		for (User user : data.users) {
			if (user.name.equals(name)) {
				return user;
			}
		}
		return null;
	}

	private Subject subject(String id) {
		for (Subject subject : data.subjects) {
			if (subject.id.equals(id)) {
				return subject;
			}
		}
		return null;
	}

	private Chapter chapter(int id) {
		for (Subject subject : data.subjects) {
			for (Chapter chapter : subject.chapters) {
				if (chapter.id == id) {
					return chapter;
				}
			}
		}
		return null;
	}

	private static YearMonth month(Subject subject) {
		return YearMonth.now().minusMonths(subject.months_back);
	}

	private static String pubTime(Subject subject) {
		YearMonth month = month(subject);
		return month.atDay(Math.min(subject.day, month.lengthOfMonth())).format(DAY);
	}

	private static String avatar(User user) {
		return "https://app.example/img/avatar-" + user.name + ".png";
	}

	private static Map<String, Object> ok() {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", 0);
		return reply;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", 1);
		reply.put("msg", msg);
		return reply;
	}

	// ---- HTTP ----
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** A small solid picture whose colour follows its name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
		g.fillRect(0, 0, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
