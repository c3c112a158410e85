// Stand-in for the app's .NET SOAP web service, started in-process on 127.0.0.1 by tests and the start example.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BikeWebService {

	private static final String NS = "http://tempuri.org/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final Pattern APK = Pattern.compile("/download/mybike-(\\d+)\\.apk");
	private static final Pattern PHOTO = Pattern.compile("/photo/([^/]+)\\.jpg");

	static class User {
		String imsi, nick = "骑行者", sex = "", age = "", account = "", pwd = "", hobbies = "", say = "";
		double cal, km;
		List<Map<String, String>> rides = new ArrayList<>();
	}

	private final JSONArray stations;
	private final List<Map<String, Object>> versions = new ArrayList<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private final List<String> suggestions = new ArrayList<>();
	private final List<String> passwordRequests = new ArrayList<>();
	private final DecimalFormat num = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
	private HttpServer server;
	private ExecutorService pool;

	public BikeWebService() throws IOException {
		try (InputStream in = BikeWebService.class.getResourceAsStream("/webservice/data.json")) {
			JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			stations = data.getJSONArray("stations");
			JSONArray v = data.getJSONArray("versions");
			for (int i = 0; i < v.length(); i++) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (Iterator<String> k = v.getJSONObject(i).keys(); k.hasNext();) {
					String name = k.next();
					row.put(name, v.getJSONObject(i).get(name));
				}
				versions.add(row);
			}
			JSONArray us = data.getJSONArray("users");
			for (int i = 0; i < us.length(); i++) {
				JSONObject o = us.getJSONObject(i);
				User u = new User();
				u.imsi = o.getString("imsi");
				u.nick = o.getString("nickname");
				u.sex = o.getString("sex");
				u.age = o.getString("age");
				u.account = o.getString("account");
				u.pwd = o.getString("pwd");
				u.hobbies = o.getString("hobbies");
				u.say = o.getString("say");
				u.cal = o.getDouble("calorie");
				u.km = o.getDouble("km");
				users.put(u.imsi, u);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.start();
		return baseUrl() + "/BikeService.asmx";
	}

	public void stop() {
		server.stop(0);
		pool.shutdown();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void addVersion(int id, String remark) {
		Map<String, Object> row = new LinkedHashMap<>(versions.get(0));
		row.put("id", id);
		row.put("remark", remark);
		versions.add(0, row);
	}

	public synchronized Map<String, String> user(String imsi) {
		User u = users.get(imsi);
		return u == null ? null : row(u);
	}

	public synchronized List<String> suggestions() {
		return new ArrayList<>(suggestions);
	}

	public synchronized List<String> passwordRequests() {
		return new ArrayList<>(passwordRequests);
	}

	private synchronized byte[] photo(String imsi) {
		return photos.get(imsi);
	}

	private Map<String, String> row(User u) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("昵称", u.nick);
		m.put("性别", u.sex);
		m.put("年龄", u.age);
		m.put("串号", u.imsi);
		m.put("密码", u.pwd);
		m.put("账号", u.account);
		m.put("头像", photos.containsKey(u.imsi) ? baseUrl() + "/photo/" + u.imsi + ".jpg" : "");
		m.put("爱好", u.hobbies);
		m.put("宣言", u.say);
		m.put("alorie", num.format(u.cal));
		m.put("km", num.format(u.km));
		return m;
	}

	private static String rows(List<?> list) {
		return new JSONObject(Map.of("rows", new JSONArray(list))).toString();
	}

	private static String or(String value, String old) {
		return value != null ? value : old;
	}

	// Runs one web method; null for an unknown method.
	private synchronized String call(String method, Map<String, String> p) {
		User u = users.get(p.get("imsi"));
		switch (method) {
		case "AddUser":
			if (u != null)
				return "0";
			u = new User();
			u.imsi = p.get("imsi");
			users.put(u.imsi, u);
			return "1";
		case "imsi_UserSelect":
			return rows(u == null ? List.of() : List.of(row(u)));
		case "SelectUser":
			for (User x : users.values())
				if (x.account.equals(p.get("name")) && x.pwd.equals(p.get("pwd")))
					return rows(List.of(row(x)));
			return rows(List.of());
		case "UpdateUser":
			if (u == null)
				return "修改失败，用户不存在";
			u.nick = or(p.get("name"), u.nick);
			u.sex = or(p.get("sex"), u.sex);
			u.age = or(p.get("age"), u.age);
			u.account = or(p.get("username"), u.account);
			u.pwd = or(p.get("userpwd"), u.pwd);
			u.hobbies = or(p.get("hobbies"), u.hobbies);
			u.say = or(p.get("say"), u.say);
			if (p.get("pic") != null)
				photos.put(u.imsi, Base64.getMimeDecoder().decode(p.get("pic")));
			return "修改成功";
		case "versionUpdate":
			List<Map<String, Object>> vs = new ArrayList<>();
			for (Map<String, Object> v : versions) {
				Map<String, Object> r = new LinkedHashMap<>(v);
				r.put("downloadpath", baseUrl() + "/download/mybike-" + v.get("id") + ".apk");
				vs.add(r);
			}
			return rows(vs);
		case "SelectRanking":
			boolean byCal = "1".equals(p.get("memo"));
			List<User> ranked = new ArrayList<>(users.values());
			ranked.sort(Comparator.comparingDouble((User x) -> byCal ? x.cal : x.km).reversed());
			List<Map<String, String>> rs = new ArrayList<>();
			for (User x : ranked)
				rs.add(Map.of("calorie", num.format(x.cal), "km", num.format(x.km), "comname", x.account, "zcname", x.nick));
			return rows(rs);
		case "SelectUserLog":
			return rows(u == null ? List.of() : u.rides);
		case "SuggestBack":
			suggestions.add(p.get("suggest"));
			return "1";
		case "AddCycling":
			if (u == null)
				return "上传失败，用户不存在";
			double cal = Double.parseDouble(p.get("calorie")), km = Double.parseDouble(p.get("km"));
			u.cal += cal;
			u.km += km;
			u.rides.add(0, Map.of("calorie", num.format(cal), "km", num.format(km),
					"systime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return "上传成功";
		case "SelectStation":
			return stations.toString();
		case "FindPassword":
			for (User x : users.values())
				if (x.account.equals(p.get("name"))) {
					passwordRequests.add(p.get("name") + "," + p.get("tel"));
					return "您的找回密码申请已提交，客服将联系您";
				}
			return "该用户名不存在";
		default:
			return null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher m;
			byte[] b;
			if ("POST".equals(ex.getRequestMethod()) && path.equals("/BikeService.asmx"))
				soap(ex);
			else if ((m = APK.matcher(path)).matches()) {
				b = new byte[64 * 1024];
				new Random(Long.parseLong(m.group(1))).nextBytes(b);
				send(ex, 200, "application/vnd.android.package-archive", b);
			} else if ((m = PHOTO.matcher(path)).matches() && (b = photo(m.group(1))) != null)
				send(ex, 200, "image/jpeg", b);
			else
				send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws IOException {
		int code = 500;
		String body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
			f.setNamespaceAware(true);
			Node n = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
			while (!(n instanceof Element))
				n = n.getNextSibling();
			String method = n.getLocalName();
			Map<String, String> p = new HashMap<>();
			for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
				if (c instanceof Element)
					p.put(c.getLocalName(), "true".equals(((Element) c).getAttributeNS(XSI, "nil")) ? null : c.getTextContent());
			String result = call(method, p);
			if (result == null) {
				body = fault("soap:Client", "Unknown method: " + method);
			} else {
				code = 200;
				body = "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + esc(result)
						+ "</" + method + "Result></" + method + "Response>";
			}
		} catch (Exception e) {
			body = fault("soap:Server", e.toString());
		}
		send(ex, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	private static String fault(String code, String text) {
		return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(text) + "</faultstring></soap:Fault>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}
}
