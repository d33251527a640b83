/*
 * Answers the app's bank form-POST calls under /Api/ and its mobile-number SOAP lookup on a local
 * HttpServer, building each reply from the request and the stub-data.json resource; it also serves
 * placeholder PNGs, small HTML pages and an update file. handle routes by path: api decodes the
 * form body, answer dispatches on the last path segment, and a Refuse thrown while answering
 * becomes a Status 0 reply carrying its message. The running server, its thread pool and the
 * activation codes live in one map kept in the JVM's system properties, so copies of the class
 * loaded by different class loaders share them. getapplicationcode stores a six-digit code per
 * phone, which getverification checks and lastCode returns. start must run before baseUrl reports
 * the bound port instead of the configured one.
 */
package cc.android.nonghang.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 替身服务: 代替银行的 HTTP 接口 (NHConstant 的 /Api/*) 和手机号归属地 SOAP 网络服务 (MobileInfoService),
 * 两者在这里都拿不到. 在 127.0.0.1:stub.port (默认 18080) 上应答, 数据来自类路径上的 stub-data.json,
 * 每个应答都由请求和这些数据算出. 另供图片 /img、网页 /web 和升级文件 /download.
 */
public final class StubServer
{
	// JVM 内共享的状态 (Robolectric 可能用不同类加载器多次加载本类)
	private static final String KEY = StubServer.class.getName();
	// 字符串型 Status 的接口 (其 bean 的 Status 为 String)
	private static final List<String> STR_STATUS = Arrays.asList("getapplicationcode", "getverification",
			"getrandomcode", "getbalance", "getappupdate", "getmessagechannel");
	private static final Random RND = new Random();
	private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<String, byte[]>();
	private static JsonObject sData;

	private StubServer()
	{
	}

	/** 拒绝: Status 0, Message 为原因 */
	private static final class Refuse extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		Refuse(String why)
		{
			super(why);
		}
	}

	/** 启动 (每个 JVM 一次, 已在运行则直接返回) */
	public static void start()
	{
		Map<String, Object> s = shared();
		synchronized (s)
		{
			if (s.get("server") != null)
				return;
			try
			{
				data();
				HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 18080)), 0);
				ExecutorService pool = Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				});
				h.setExecutor(pool);
				h.createContext("/", StubServer::handle);
				h.start();
				s.put("server", h);
				s.put("pool", pool);
				System.out.println("[stub] listening on " + baseUrl());
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	/** 停止 (之后 start() 可再次启动) */
	public static void stop()
	{
		Map<String, Object> s = shared();
		synchronized (s)
		{
			HttpServer h = (HttpServer) s.remove("server");
			if (h != null)
			{
				h.stop(0);
				((ExecutorService) s.remove("pool")).shutdownNow();
			}
		}
	}

	public static String baseUrl()
	{
		HttpServer h = (HttpServer) shared().get("server");
		return "http://127.0.0.1:" + (h != null ? h.getAddress().getPort() : Integer.getInteger("stub.port", 18080));
	}

	/** 最后一次发给该手机号的激活验证码, 没有则 null */
	public static String lastCode(String phone)
	{
		return codes().get(phone);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> shared()
	{
		Properties p = System.getProperties();
		synchronized (p)
		{
			Object o = p.get(KEY);
			if (o == null)
				p.put(KEY, o = new ConcurrentHashMap<String, Object>());
			return (Map<String, Object>) o;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> codes()
	{
		return (Map<String, String>) shared().computeIfAbsent("codes", k -> new ConcurrentHashMap<String, String>());
	}

	private static synchronized JsonObject data()
	{
		if (sData == null)
		{
			try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8))
			{
				sData = JsonParser.parseReader(r).getAsJsonObject();
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		return sData;
	}

	private static void handle(HttpExchange x) throws IOException
	{
		try
		{
			String p = x.getRequestURI().getPath();
			String name = p.substring(p.indexOf('/', 1) + 1);
			String body = new String(readAll(x), StandardCharsets.UTF_8);
			System.out.println("[stub] " + x.getRequestMethod() + " " + p + (body.length() > 200 ? "" : " " + body));
			JsonObject d = data();
			if (p.startsWith("/Api/"))
				api(x, name, body);
			else if (p.equals("/mobilews"))
				soap(x, body);
			else if (p.startsWith("/img/") && d.getAsJsonObject("Images").has(name.replace(".png", "")))
				send(x, 200, "image/png", png(name.replace(".png", "")));
			else if (p.startsWith("/web/") && d.getAsJsonObject("Pages").has(name))
			{
				JsonArray a = d.getAsJsonObject("Pages").getAsJsonArray(name);
				send(x, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + a.get(0).getAsString()
						+ "</title></head><body><h3>" + a.get(0).getAsString() + "</h3><p>" + a.get(1).getAsString() + "</p></body></html>")
						.getBytes(StandardCharsets.UTF_8));
			}
			else if (p.startsWith("/download/") && name.equals(str(d.getAsJsonObject("Update"), "File")))
				send(x, 200, "application/vnd.android.package-archive", updateFile());
			else
				send(x, 404, "text/plain", ("no such resource: " + p).getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(x, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			x.close();
		}
	}

	private static byte[] readAll(HttpExchange x) throws IOException
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = x.getRequestBody().read(b)) > 0;)
			o.write(b, 0, n);
		return o.toByteArray();
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException
	{
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
	}

	// ---- 银行接口 ----

	private static void api(HttpExchange x, String name, String body) throws IOException
	{
		JsonObject r;
		int code = 200;
		if (!"POST".equals(x.getRequestMethod()))
		{
			r = result(0, "只接受POST请求");
			code = 405;
		}
		else
		{
			Map<String, String> f = new HashMap<String, String>();
			for (String kv : body.split("&"))
			{
				int i = kv.indexOf('=');
				if (i > 0)
					f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8").trim());
			}
			try
			{
				r = answer(name, f);
			}
			catch (Refuse e)
			{
				r = result(0, e.getMessage());
			}
			if (r == null)
			{
				r = result(0, "未知接口: " + name);
				code = 404;
			}
		}
		if (STR_STATUS.contains(name))
			r.addProperty("Status", r.get("Status").getAsString());
		send(x, code, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject answer(String name, Map<String, String> f)
	{
		JsonObject d = data(), r = result(1, ""), c;
		JsonArray list = new JsonArray();
		switch (name)
		{
		case "getboot":
			JsonObject boot = new JsonObject();
			boot.addProperty("ImagePath", img(str(d, "Boot")));
			list.add(boot);
			r.add("Data", list);
			return r;
		case "getcarousel":
			for (JsonElement e : d.getAsJsonArray("Carousel"))
			{
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("WebUrl", str(o, "WebUrl").isEmpty() ? "" : web(str(o, "WebUrl")));
				o.addProperty("ImagePath", img(str(o, "ImagePath")));
				list.add(o);
			}
			r.add("Data", list);
			return r;
		case "getweburl":
			JsonObject urls = new JsonObject();
			for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("Web").entrySet())
				urls.addProperty(e.getKey(), web(e.getValue().getAsString()));
			r.add("Data", urls);
			return r;
		case "getappupdate":
			JsonObject u = d.getAsJsonObject("Update"), a = new JsonObject();
			if (!need(f, "DeviceType").equalsIgnoreCase("Android"))
				throw new Refuse("不支持的设备类型: " + f.get("DeviceType"));
			String v = need(f, "Version");
			if (!v.matches("\\d+(\\.\\d+)*"))
				throw new Refuse("版本号格式错误: " + v);
			boolean newer = compareVersion(v, str(u, "Version")) < 0;
			a.addProperty("IsUpdate", String.valueOf(newer));
			a.addProperty("ForcedUpdate", str(u, "ForcedUpdate"));
			a.addProperty("UpdateUrl", baseUrl() + "/download/" + str(u, "File"));
			a.addProperty("UpdateInfo", newer ? str(u, "UpdateInfo") : "当前已是最新版本" + v);
			r.add("Data", a);
			return r;
		case "getmessagechannel":
			r.add("Data", d.get("Channel"));
			return r;
		case "geteasyfinance":
			String type = need(f, "ProductType");
			if (!type.equals("1") && !type.equals("2"))
				throw new Refuse("ProductType只能是1(在售)或2(待售)");
			for (JsonElement e : d.getAsJsonArray("Products"))
			{
				JsonObject o = d.getAsJsonObject("ProductDefaults").deepCopy();
				for (Map.Entry<String, JsonElement> pe : e.getAsJsonObject().entrySet())
					o.add(pe.getKey(), pe.getValue());
				if (o.remove("Type").getAsString().equals(type))
				{
					o.addProperty("ProductImg", img(str(o, "ProductImg")));
					list.add(o);
				}
			}
			r.add("Data", list);
			return r;
		case "getinformation":
			c = customer(need(f, "PhoneNumber"));
			JsonObject ag = new JsonObject();
			for (String k : new String[] { "PhoneNumber", "Account", "UserName", "IdentityID", "RiskRank", "EndDate", "MiniAmount", "OpenDate" })
				ag.add(k, c.get(k));
			r.add("Data", ag);
			return r;
		case "getapplicationcode":
			c = customer(need(f, "PhoneNumber"));
			String cid = need(f, "CardID");
			if (!cid.equals(str(c, "Account")) && !c.getAsJsonObject("Cards").has(cid))
				throw new Refuse("卡号与预留手机号不符");
			if (!need(f, "IdentityID").equalsIgnoreCase(str(c, "IdentityID")))
				throw new Refuse("身份证号与预留信息不符");
			String ac = String.format("%06d", RND.nextInt(1000000));
			codes().put(f.get("PhoneNumber"), ac);
			System.out.println("[stub] activation code for " + f.get("PhoneNumber") + ": " + ac);
			r.addProperty("Message", "验证码已发送至" + f.get("PhoneNumber"));
			return r;
		case "getverification":
			String code = need(f, "ActivationCode"), last = codes().get(need(f, "PhoneNumber"));
			customer(f.get("PhoneNumber"));
			if (last == null)
				throw new Refuse("请先获取验证码");
			if (!last.equals(code))
				throw new Refuse("验证码错误");
			r.addProperty("Message", "激活成功");
			return r;
		case "getrandomcode":
			c = customer(need(f, "PhoneNumber"));
			if (!need(f, "InstructionCode").matches("[A-Z]{4}"))
				throw new Refuse("交易指令错误: " + f.get("InstructionCode"));
			balance(c, need(f, "CardID"));
			r.addProperty("Result", String.format("%06d", RND.nextInt(1000000)) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			return r;
		case "getbalance":
			String card = need(f, "CardID");
			r.addProperty("Balance", balance(customer(need(f, "PhoneNumber")), card));
			return r;
		case "getfinancialrecord":
			return records(need(f, "RecordType"), customer(need(f, "PhoneNumber")), r);
		case "getsystemmessage":
			return messages(d, f, r);
		case "getproblem":
			r.add("Data", d.get("Help"));
			return r;
		default:
			return null;
		}
	}

	/** 该手机号的记录中 RecordType 那一类, 按年月分组, 新的在前 */
	private static JsonObject records(String type, JsonObject c, JsonObject r)
	{
		if (!type.equals("1") && !type.equals("2"))
			throw new Refuse("RecordType只能是1或2");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : c.getAsJsonArray("Records"))
			if (e.getAsJsonObject().get("Type").getAsString().equals(type))
				all.add(e.getAsJsonObject());
		all.sort((p, q) -> (str(q, "Date") + str(q, "Time")).compareTo(str(p, "Date") + str(p, "Time")));
		Map<String, JsonObject> months = new LinkedHashMap<String, JsonObject>();
		for (JsonObject e : all)
		{
			String[] ymd = str(e, "Date").split("-");
			JsonObject m = months.get(ymd[0] + ymd[1]);
			if (m == null)
			{
				months.put(ymd[0] + ymd[1], m = new JsonObject());
				m.addProperty("Year", ymd[0]);
				m.addProperty("Month", String.valueOf(Integer.parseInt(ymd[1])));
				m.add("Info", new JsonArray());
			}
			JsonObject o = e.deepCopy();
			o.remove("Type");
			o.addProperty("CardID", str(c, "Account"));
			m.getAsJsonArray("Info").add(o);
		}
		JsonArray list = new JsonArray();
		for (JsonObject m : months.values())
			list.add(m);
		r.add("Data", list);
		if (list.size() == 0)
			r.addProperty("Message", "暂无记录");
		return r;
	}

	/** 系统消息分页: CurrentIndex 为从 1 起的页码, IndexCount 为每页条数 */
	private static JsonObject messages(JsonObject d, Map<String, String> f, JsonObject r)
	{
		int page, count;
		try
		{
			page = Integer.parseInt(need(f, "CurrentIndex"));
			count = Integer.parseInt(need(f, "IndexCount"));
		}
		catch (NumberFormatException e)
		{
			throw new Refuse("CurrentIndex和IndexCount须为数字");
		}
		if (page < 1 || count < 1)
			throw new Refuse("CurrentIndex和IndexCount须大于0");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : d.getAsJsonArray("Messages"))
			all.add(e.getAsJsonObject());
		all.sort((p, q) -> str(q, "MessageTime").compareTo(str(p, "MessageTime")));
		int from = (page - 1) * count;
		if (from >= all.size())
			throw new Refuse("没有更多消息了");
		JsonArray list = new JsonArray();
		for (JsonObject e : all.subList(from, Math.min(all.size(), from + count)))
		{
			JsonObject o = e.deepCopy();
			String text = str(o, "MessageContent");
			o.addProperty("MessageDescription", text.length() > 20 ? text.substring(0, 20) + "…" : text);
			o.addProperty("MessageImg", str(o, "MessageImg").isEmpty() ? "" : img(str(o, "MessageImg")));
			list.add(o);
		}
		JsonObject page1 = new JsonObject();
		page1.addProperty("AllCount", all.size());
		page1.addProperty("CurrentPage", page);
		page1.add("MessageData", list);
		r.add("Data", page1);
		return r;
	}

	private static JsonObject result(int status, String message)
	{
		JsonObject r = new JsonObject();
		r.addProperty("Status", status);
		r.addProperty("Message", message);
		return r;
	}

	private static String need(Map<String, String> f, String key)
	{
		String v = f.get(key);
		if (v == null || v.isEmpty())
			throw new Refuse("缺少字段" + key);
		return v;
	}

	private static String str(JsonObject o, String key)
	{
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static JsonObject customer(String phone)
	{
		for (JsonElement e : data().getAsJsonArray("Customers"))
			if (str(e.getAsJsonObject(), "PhoneNumber").equals(phone))
				return e.getAsJsonObject();
		throw new Refuse("手机号" + phone + "未在本行登记");
	}

	/** 该客户名下卡的余额; 不是其名下的卡则拒绝 */
	private static String balance(JsonObject c, String card)
	{
		if (card.equals(str(c, "Account")))
			return str(c, "Balance");
		if (c.getAsJsonObject("Cards").has(card))
			return str(c.getAsJsonObject("Cards"), card);
		throw new Refuse("卡号" + card + "不属于该手机号的客户");
	}

	private static int compareVersion(String a, String b)
	{
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static String img(String name)
	{
		return baseUrl() + "/img/" + name + ".png";
	}

	private static String web(String name)
	{
		return baseUrl() + "/web/" + name;
	}

	// ---- 归属地 SOAP 服务 ----

	private static void soap(HttpExchange x, String body) throws IOException
	{
		Matcher m = Pattern.compile("<(?:\\w+:)?mobileCode>\\s*(\\d{7,11})\\s*<").matcher(body);
		Matcher ns = Pattern.compile("<(?:\\w+:)?getMobileCodeInfo\\s+xmlns=\"([^\"]*)\"").matcher(body);
		String env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>";
		if (!m.find())
		{
			send(x, 500, "application/soap+xml; charset=utf-8", (env + "<soap12:Fault><soap12:Code><soap12:Value>soap12:Sender</soap12:Value></soap12:Code>"
					+ "<soap12:Reason><soap12:Text xml:lang=\"zh\">缺少mobileCode或号码错误</soap12:Text></soap12:Reason></soap12:Fault></soap12:Body></soap12:Envelope>")
					.getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject prefixes = data().getAsJsonObject("Prefixes");
		String num = m.group(1), res = str(data(), "NoRecord");
		for (int n = 7; n >= 3; n--)
			if (prefixes.has(num.substring(0, n)))
			{
				res = str(prefixes, num.substring(0, n));
				break;
			}
		send(x, 200, "application/soap+xml; charset=utf-8", (env + "<getMobileCodeInfoResponse xmlns=\"" + (ns.find() ? ns.group(1) : "urn:mobilews")
				+ "\"><getMobileCodeInfoResult>" + res + "</getMobileCodeInfoResult></getMobileCodeInfoResponse></soap12:Body></soap12:Envelope>")
				.getBytes(StandardCharsets.UTF_8));
	}

	// ---- 图片与升级文件 ----

	/** 纯色占位 PNG, 颜色与尺寸来自数据 */
	private static byte[] png(String name) throws IOException
	{
		byte[] b = IMAGES.get(name);
		if (b == null)
		{
			JsonArray a = data().getAsJsonObject("Images").getAsJsonArray(name);
			int w = a.get(1).getAsInt(), h = a.get(2).getAsInt();
			int[] px = new int[w * h];
			Arrays.fill(px, Integer.parseInt(a.get(0).getAsString(), 16));
			BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			im.setRGB(0, 0, w, h, px, 0, w);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(im, "png", o);
			IMAGES.put(name, b = o.toByteArray());
		}
		return b;
	}

	/** 升级文件: 数据中给定大小的字节 */
	private static byte[] updateFile()
	{
		JsonObject u = data().getAsJsonObject("Update");
		// The bytes served as an Android package are a text line followed by filler, not a ZIP
		// archive as a real APK is, so a client that tries to install them will fail.
		byte[] head = ("stub update package " + str(u, "Version") + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] b = new byte[u.get("Size").getAsInt()];
		for (int i = 0; i < b.length; i++)
			b[i] = i < head.length ? head[i] : (byte) (i * 31);
		return b;
	}
}
