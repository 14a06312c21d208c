/*
 * Every response, including failed ones, can add or overwrite cookies by name in the shared map,
 * and later calls on the same instance send them back, so a successful login must come before
 * execute for the server to see a session.
 */
package kingdee.bos.webapi.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 金蝶 K3 Cloud WebAPI 客户端库的替身（stubs/），不是金蝶发布的客户端。
 * 只实现同步器用到的 login / execute：表单 POST 到 url + "login.json" / url + "execute.json"，
 * 登录得到的 Cookie 留在本对象里，之后的调用都带上。应答用 Jackson 解析，
 * 取 Object.class 时得到 ArrayList / LinkedHashMap，金额为 Double。
 */
public class K3CloudApiClient {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final String url;

	/** 会话 Cookie：名称 -> 值 */
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public K3CloudApiClient(String url) {
		this.url = url.endsWith("/") ? url : url + "/";
	}

	/**
	 * 登录，成功返回 true；账号不对（非200或 success 不为 true）返回 false，连不上时抛出异常
	 */
	public boolean login(String dbid, String user, String password, int lcid) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("dbid", dbid);
		form.put("user", user);
		form.put("password", password);
		form.put("lcid", String.valueOf(lcid));
		String[] answer = post("login.json", form);
		if (!"200".equals(answer[0])) {
			return false;
		}
		return MAPPER.readTree(answer[1]).path("success").asBoolean(false);
	}

	/**
	 * 调用服务，parameters 以 JSON 数组文本发送，应答按 type 解析；非200时抛出异常
	 */
	public <T> T execute(String serviceName, Object[] parameters, Class<T> type) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("service", serviceName);
		form.put("parameters", MAPPER.writeValueAsString(parameters == null ? new Object[0] : parameters));
		String[] answer = post("execute.json", form);
		if (!"200".equals(answer[0])) {
			throw new Exception("K3 Cloud 调用失败（" + answer[0] + "）：" + answer[1]);
		}
		return MAPPER.readValue(answer[1], type);
	}

	/** 发送表单，返回 {状态码, 应答正文}，并记下应答里的 Cookie */
	private String[] post(String path, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url + path).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			if (!cookies.isEmpty()) {
				StringBuilder cookie = new StringBuilder();
				for (Map.Entry<String, String> e : cookies.entrySet()) {
					cookie.append(cookie.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
				}
				conn.setRequestProperty("Cookie", cookie.toString());
			}
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
			os.close();
			int status = conn.getResponseCode();
			// 头名的大小写因服务端而异（如 Set-cookie），逐个比较
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
					continue;
				}
				for (String setCookie : header.getValue()) {
					String pair = setCookie.split(";")[0];
					int eq = pair.indexOf('=');
					if (eq > 0) {
						cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			return new String[] { String.valueOf(status), new String(out.toByteArray(), StandardCharsets.UTF_8) };
		} finally {
			conn.disconnect();
		}
	}
}
