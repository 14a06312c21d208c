package com.elnora.ydh.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 易订货开放平台 API 服务端的替身（stand-in），只供本地联调和测试使用，不是真实平台。
 * 同一个服务里还有 K3 Cloud WebAPI 的替身（/k3/），为 FundFlowJob 提供应收余额报表。
 *
 * 启动：java -cp <编译输出>:<依赖> com.elnora.ydh.stub.PlatformStub [端口，默认8090] [数据文件，默认stubs/data.json]
 * 只绑定 127.0.0.1；状态全在内存里，启动时从数据文件读入；每个请求在标准输出打一行：方法 路径 状态码。
 * 平台接口在 /api/ 下（见路由表），除取令牌和授权检查外都要在查询串里带 access_token。
 * 资源 = 带 id 的 JSONObject 列表，新增/修改时表单参数直接成为字段（仓库表单的 default 存作 isDefault）。
 * 默认标记按 SDK 模型读的样子存：仓库为布尔，收货地址为 "1"/"0"；设为默认时同一范围内的其他记录改为非默认。
 * 令牌记着发给了谁：账号或客户（客户记录的 userName/password 也能取令牌）；不带客户的默认地址查询用令牌的客户。
 * 错误应答：非200状态 + {"code":..,"message":..}；未知记录 404，参数有误 400，令牌无效 401。
 * 测试钩子：start(port, dataFile) / stop() / data(资源名) / account() / attachment(付款单id) / newToken()。
 */
public class PlatformStub {

	/** 路由处理 */
	interface Action {
		Object run(Req r) throws Exception;
	}

	/** 业务错误：HTTP 状态码 + 提示信息 */
	static class Err extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Err(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** 一次请求：参数（查询串 + 表单或多段请求的文本段）、上传的文件、Cookie */
	static class Req {
		String method, path, cookie, setCookie, fileName;
		byte[] file;
		final Map<String, String> params = new LinkedHashMap<String, String>();

		String p(String key) {
			return params.get(key);
		}

		boolean has(String key) {
			return params.get(key) != null && params.get(key).trim().length() > 0;
		}

		String need(String key) {
			fail(!has(key), 400, "缺少参数：" + key);
			return params.get(key).trim();
		}

		int intOr(String key, int def) {
			fail(has(key) && !p(key).trim().matches("-?\\d{1,9}"), 400, "参数格式有误：" + key);
			return has(key) ? Integer.parseInt(p(key).trim()) : def;
		}
	}

	private static final String K3_COOKIE = "K3SESSIONID";
	private static final String K3_AR_SERVICE = "Kingdee.K3.FIN.App.Core.WebAPI.ARAPSumWebAPI.GetReportTableName,Kingdee.K3.FIN.App.Core";
	/** 表单里这些键不当作字段保存（令牌、分页、模型基类的属性、由服务端维护的时间） */
	private static final Set<String> SKIP = new HashSet<String>(Arrays.asList("id", "access_token", "page", "pageSize",
			"statusCode", "message", "createTime", "modifyTime", "opTime"));
	/** 取令牌和授权检查不需要令牌 */
	private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("/api/oauth2/token.json",
			"/api/licence/licence_check.json"));
	/** 引用别的资源的字段：给了正整数就必须存在，否则 400 */
	private static final Map<String, String> REFS = new HashMap<String, String>();

	private static final Map<String, Action> ROUTES = new LinkedHashMap<String, Action>();
	private static final Map<String, JSONArray> DATA = new HashMap<String, JSONArray>();
	/** 有效令牌 → 取令牌的用户名（账号或客户的 userName） */
	private static final Map<String, String> TOKENS = new HashMap<String, String>();
	private static final Set<String> K3_SESSIONS = new HashSet<String>();
	private static final Map<Long, byte[]> ATTACHMENTS = new HashMap<Long, byte[]>();
	private static JSONObject account = new JSONObject();
	private static JSONObject k3 = new JSONObject();
	private static HttpServer server;

	static {
		REFS.put("customerId", "customers");
		REFS.put("customerTypeId", "customerTypes");
		REFS.put("productTypeId", "goodsTypes");
		REFS.put("productUnitId", "units");
		// 授权：取令牌；授权检查一律 403
		api("POST oauth2/token.json", PlatformStub::token);
		api("POST licence/licence_check.json", r -> fail(true, 403, "未授权"));
		// 商品、单位、分类、库存
		api("POST goods/goods_create.json", r -> fillGoods(create("goods", r, "code")));
		api("POST goods/goods_update.json", r -> fillGoods(update("goods", r, "code")));
		api("GET goods/goods_detail.json", r -> must("goods", "id", r.need("id")));
		api("GET goods/goods_list.json", r -> page(data("goods"), r));
		api("POST goods/unit_create.json", r -> create("units", r, "name"));
		api("GET goods/unit_list.json", r -> data("units"));
		api("GET goods/type_list.json", r -> data("goodsTypes"));
		api("POST inventory/inventory_batch_update.json", PlatformStub::inventory);
		// 仓库（create.json 的 id 为空或0时新增，否则修改）
		api("GET inventory/warehouse.json", r -> data("warehouses"));
		api("POST warehouse/warehouse_detail.json", r -> must("warehouses", "id", r.need("id")));
		api("POST warehouse/create.json", r -> defaults("warehouses", save("warehouses", r, "number"), null));
		api("POST warehouse/change_to_default.json", r -> setDefault("warehouses", r, null));
		api("POST warehouse/delete.json", r -> ok(delete("warehouses", r)));
		// 客户、客户类型、收货地址
		api("POST customer/customer_create.json", r -> fillCustomer(create("customers", r, "code")));
		api("POST customer/customer_update.json", r -> fillCustomer(update("customers", r, "code")));
		api("GET customer/customer_detail.json", r -> must("customers", "id", r.need("id")));
		api("GET customer/customer_list.json", r -> page(data("customers"), r));
		api("POST customer/customer_delete.json", r -> ok(delete("customers", r)));
		api("GET customer/customerType_list.json", r -> data("customerTypes"));
		api("POST customer/receive_create.json", r -> defaults("receives", save("receives", r, null), "customerId"));
		api("POST customer/receive_delete.json", r -> ok(delete("receives", r)));
		api("POST customer/receive_default_set.json", r -> setDefault("receives", r, "customerId"));
		api("GET customer/receive_detail.json", r -> must("receives", "id", r.need("id")));
		api("GET customer/receive_default.json", PlatformStub::defaultReceive);
		api("GET customer/receive_list.json", r -> r.has("customerId") ? match("receives", "customerId", r.p("customerId")) : data("receives"));
		// 订单：拉单、标记已拉取、取消
		api("GET order/order_pull_list.json", PlatformStub::pullOrders);
		api("POST order/order_pull_status.json", PlatformStub::pullStatus);
		api("POST order/order_cancel.json", r -> ok(must("orders", "orderNum", r.need("orderNum"))
				.put("status", r.intOr("status", 16)).put("cancelTime", now())));
		// 资金、地区、消息
		api("POST fund/fundFlow_sync.json", PlatformStub::fundFlows);
		api("GET area/region.json", r -> new JSONObject().put("countrys", match("countrys", "countryId", r.p("countryId")))
				.put("provinces", match("provinces", "provinceId", r.p("provinceId")))
				.put("citys", match("citys", "cityId", r.p("cityId")))
				.put("districts", match("districts", "districtId", r.p("districtId"))));
		api("GET message/message_list.json", r -> page(r.has("read") ? match("messages", "read", r.p("read")) : data("messages"), r));
		// 登录用户（账号、密钥、类型不能改）
		api("GET user/user_detail.json", r -> user());
		api("POST user/user_update.json", r -> {
			fill(account, r, "password", "clientId", "clientSecret", "acountType", "userName");
			return user();
		});
		api("GET user/user_logout.json", r -> ok(TOKENS.remove(r.p("access_token"))));
		api("POST user/password_update.json", r -> {
			fail(!account.optString("password").equals(r.need("password")), 400, "原密码错误");
			return ok(account.put("password", r.need("newPassword")));
		});
		// 物流单：出库、发货、签收、查询、作废
		api("POST logistics/outStorage.json", PlatformStub::outStorage);
		api("POST logistics/deliver.json", r -> ok(must("logisticsBills", "billNum", r.need("billNum")).put("sendNumber", r.need("sendNumber"))
				.put("deliverTime", date(r.need("sendDate"))).put("sendCompanyCode", r.need("sendCompanyCode")).put("status", "deliver")));
		api("POST logistics/sign_logisticsBill.json", r -> must("logisticsBills", "billNum", r.need("billNum"))
				.put("status", "signed").put("signTime", now()));
		api("GET logistics/query_logisticsBill.json", r -> match("logisticsBills", "orderNum",
				must("orders", "orderNum", r.need("orderNum")).getString("orderNum")));
		api("POST logistics/discard_bill.json", r -> ok(must("logisticsBills", "billNum", r.need("billNum"))
				.put("status", "discarded").put("remark", r.has("remark") ? r.p("remark") : "")));
		// 物流公司
		api("POST logistics/create_logisticsCompany.json", PlatformStub::createCompanies);
		api("POST logistics/delete_logisticsCompany.json", r -> {
			for (JSONObject company : companies(r)) remove("logisticsCompanies", company);
			return new JSONObject();
		});
		api("GET logistics/query_logisticsCompany.json", r -> r.has("logisticsId")
				? must("logisticsCompanies", "id", r.p("logisticsId")) : must("logisticsCompanies", "code", r.need("code")));
		api("GET logistics/query_logisticsCompany_list.json", r -> page(data("logisticsCompanies"), r).getJSONArray("items"));
		// 付款单及附件
		api("POST payment/orderPayment_create.json", PlatformStub::createPayment);
		api("POST payment/orderPayment_delete.json", r -> ok(ATTACHMENTS.remove(delete("payments", r).getLong("id"))));
		api("GET payment/orderPayment_detail.json", r -> r.has("id")
				? must("payments", "id", r.p("id")) : must("payments", "paymentNo", r.need("paymentNo")));
		api("GET payment/orderPayment_attachment.stream", r -> {
			long id = must("payments", "id", r.need("paymentId")).getLong("id");
			fail(!ATTACHMENTS.containsKey(id), 404, "付款单没有附件：" + id);
			return ATTACHMENTS.get(id);
		});
		api("GET payment/orderPayment_list.json", r -> page(data("payments"), r));
		// K3 Cloud 替身
		ROUTES.put("POST /k3/login.json", PlatformStub::k3Login);
		ROUTES.put("POST /k3/execute.json", PlatformStub::k3Execute);
	}

	private static void api(String methodAndPath, Action action) {
		String[] parts = methodAndPath.split(" ");
		ROUTES.put(parts[0] + " /api/" + parts[1], action);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		String dataFile = args.length > 1 ? args[1] : "stubs/data.json";
		start(port, dataFile);
		System.out.println("易订货平台替身已启动：http://127.0.0.1:" + port + "/api/ ，K3替身：http://127.0.0.1:" + port
				+ "/k3/ ，数据文件：" + dataFile);
	}

	// ---------------------------------------------------------------- 测试钩子

	/** 读入数据文件并在 127.0.0.1:port 启动（先停掉本类已启动的服务）；port 为 0 时由系统分配，见返回值的 getAddress() */
	public static HttpServer start(int port, String dataFile) throws IOException {
		stop();
		synchronized (PlatformStub.class) {
			load(dataFile);
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", PlatformStub::handle);
			server.start();
			return server;
		}
	}

	/** 停止服务；不拿着类锁等：HttpServer.stop 要等正在处理的请求，而 handle 处理请求要这把锁 */
	public static void stop() {
		HttpServer old;
		synchronized (PlatformStub.class) {
			old = server;
			server = null;
		}
		if (old != null) old.stop(0);
	}

	/** 内存中某个资源的记录（活的数组），如 goods、customers、orders、logisticsBills、payments、inventories、fundFlows */
	public static synchronized JSONArray data(String name) {
		if (!DATA.containsKey(name)) DATA.put(name, new JSONArray());
		return DATA.get(name);
	}

	/** 平台账号（登录用户，含密码） */
	public static synchronized JSONObject account() {
		return account;
	}

	/** 付款单附件内容，没有时为 null */
	public static synchronized byte[] attachment(long paymentId) {
		return ATTACHMENTS.get(paymentId);
	}

	/** 直接发一个账号的有效令牌 */
	public static synchronized String newToken() {
		return newToken(account.optString("userName"));
	}

	private static String newToken(String userName) {
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, userName);
		return token;
	}

	private static void load(String dataFile) throws IOException {
		JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		DATA.clear();
		K3_SESSIONS.clear();
		ATTACHMENTS.clear();
		account = root.getJSONObject("account");
		k3 = root.has("k3") ? root.getJSONObject("k3") : new JSONObject();
		JSONObject regions = root.has("regions") ? root.getJSONObject("regions") : new JSONObject();
		for (String key : regions.keySet()) DATA.put(key, regions.getJSONArray(key));
		for (String key : root.keySet()) {
			if (root.get(key) instanceof JSONArray) DATA.put(key, root.getJSONArray(key));
		}
	}

	// ---------------------------------------------------------------- 请求处理

	private static void handle(HttpExchange ex) throws IOException {
		Req r = new Req();
		Object out;
		try {
			synchronized (PlatformStub.class) {
				out = dispatch(parse(ex, r));
			}
		} catch (Err e) {
			out = e;
		} catch (JSONException | NumberFormatException e) {
			out = new Err(400, "参数有误：" + e.getMessage());
		} catch (Exception e) {
			out = new Err(500, "服务器内部错误：" + e);
		}
		int status = out instanceof Err ? ((Err) out).status : 200;
		if (out instanceof Err) out = new JSONObject().put("code", status).put("message", ((Err) out).getMessage());
		// byte[] 是附件流，其余都是 JSON（JSONObject、JSONArray 或已写好的 JSON 文本）
		byte[] body = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
		if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + status);
	}

	private static Object dispatch(Req r) throws Exception {
		Action action = ROUTES.get(r.method + " " + r.path);
		if (action == null) {
			for (String key : ROUTES.keySet()) fail(key.endsWith(" " + r.path), 405, "不支持的请求方法：" + r.method);
			throw new Err(404, "接口不存在：" + r.path);
		}
		fail(r.path.startsWith("/api/") && !OPEN.contains(r.path) && !TOKENS.containsKey(r.p("access_token")), 401, "token无效");
		return action.run(r);
	}

	private static Req parse(HttpExchange ex, Req r) throws IOException {
		r.method = ex.getRequestMethod().toUpperCase();
		r.path = ex.getRequestURI().getPath();
		r.cookie = ex.getRequestHeaders().getFirst("Cookie");
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) buf.write(chunk, 0, n);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(buf.toByteArray(), type, r);
		} else {
			parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), r.params);
		}
		return r;
	}

	private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** 多段请求：文本段进参数，带文件名的段（file）作为上传文件；按 ISO-8859-1 逐字节切分，不损坏二进制内容 */
	private static void parseMultipart(byte[] body, String type, Req r) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("(\r\n)?--" + Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) continue;
			String head = new String(part.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] content = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
			String name = headerValue(head, "name"), fileName = headerValue(head, "filename");
			if (fileName != null) {
				r.file = content;
				r.fileName = fileName;
			} else if (name != null) {
				r.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	private static String headerValue(String head, String key) {
		for (String item : head.split("[;\r\n]")) {
			if (item.trim().startsWith(key + "=")) return item.trim().substring(key.length() + 1).replace("\"", "");
		}
		return null;
	}

	/** 条件成立时以该状态应答错误；不成立时返回 null（便于写在表达式里） */
	private static Object fail(boolean condition, int status, String message) {
		if (condition) throw new Err(status, message);
		return null;
	}

	/** 只需应答 {} 的操作 */
	private static JSONObject ok(Object ignored) {
		return new JSONObject();
	}

	// ---------------------------------------------------------------- 通用资源操作

	private static List<JSONObject> each(String name) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < data(name).length(); i++) list.add(data(name).getJSONObject(i));
		return list;
	}

	/** 字段值（按字符串比较）相同的全部记录；value 为空时为空数组 */
	private static JSONArray match(String name, String key, String value) {
		JSONArray out = new JSONArray();
		for (JSONObject o : each(name)) {
			if (value != null && !o.isNull(key) && String.valueOf(o.get(key)).equals(value.trim())) out.put(o);
		}
		return out;
	}

	/** 找一条记录，找不到为 null */
	private static JSONObject find(String name, String key, String value) {
		JSONArray found = match(name, key, value);
		return found.length() == 0 ? null : found.getJSONObject(0);
	}

	/** 找一条记录：id 不是数字 400，找不到 404 */
	private static JSONObject must(String name, String key, String value) {
		fail("id".equals(key) && !String.valueOf(value).trim().matches("-?\\d+"), 400, "id格式有误：" + value);
		JSONObject o = find(name, key, value);
		fail(o == null, 404, "记录不存在：" + name + "." + key + "=" + value);
		return o;
	}

	/** 表单参数写进记录：*Id 的数字存长整型，其余存字符串，default 改名 isDefault（由 defaults 再定存法）；引用的记录必须存在 */
	private static JSONObject fill(JSONObject o, Req r, String... skip) {
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			String key = "default".equals(e.getKey()) ? "isDefault" : e.getKey(), value = e.getValue().trim(), ref = REFS.get(key);
			if (SKIP.contains(key) || Arrays.asList(skip).contains(key)) continue;
			fail(ref != null && value.matches("[1-9]\\d*") && find(ref, "id", value) == null, 400, "关联记录不存在：" + key + "=" + value);
			o.put(key, key.endsWith("Id") && value.matches("-?\\d+") ? (Object) Long.valueOf(value) : e.getValue());
		}
		return o.put("modifyTime", now());
	}

	private static long nextId(String name) {
		long max = 0;
		for (JSONObject o : each(name)) max = Math.max(max, o.optLong("id"));
		return max + 1;
	}

	/** 新增：unique 为唯一字段（必填，重复 400） */
	private static JSONObject create(String name, Req r, String unique) {
		fail(unique != null && find(name, unique, r.need(unique)) != null, 400, "已存在：" + unique + "=" + r.p(unique));
		JSONObject o = fill(new JSONObject().put("id", nextId(name)).put("createTime", now()), r);
		data(name).put(o);
		return o;
	}

	/** 修改：按 id 找（404），改后 unique 不能和别的记录重复；先校验再整体写入 */
	private static JSONObject update(String name, Req r, String unique) {
		JSONObject o = must(name, "id", r.need("id"));
		JSONObject other = unique != null && r.has(unique) ? find(name, unique, r.p(unique)) : null;
		fail(other != null && other != o, 400, "已存在：" + unique + "=" + r.p(unique));
		JSONObject changes = fill(new JSONObject(), r);
		for (String key : changes.keySet()) o.put(key, changes.get(key));
		return o;
	}

	/** id 为空或 0 时新增，否则修改 */
	private static JSONObject save(String name, Req r, String unique) {
		return !r.has("id") || "0".equals(r.p("id").trim()) ? create(name, r, unique) : update(name, r, unique);
	}

	/** 按 id 删除（404），返回删掉的记录 */
	private static JSONObject delete(String name, Req r) {
		JSONObject o = must(name, "id", r.need("id"));
		remove(name, o);
		return o;
	}

	private static void remove(String name, JSONObject o) {
		for (int i = 0; i < data(name).length(); i++) {
			if (data(name).get(i) == o) {
				data(name).remove(i);
				return;
			}
		}
	}

	/** 设为默认 */
	private static JSONObject setDefault(String name, Req r, String scope) {
		return ok(defaults(name, must(name, "id", r.need("id")).put("isDefault", true), scope));
	}

	/** 默认标记的存法：收货地址 "1"/"0"（Receive 的 isDefault 是字符串），其余布尔（WareHouse 按 optBoolean 读） */
	private static Object flag(String name, boolean on) {
		return "receives".equals(name) ? (on ? "1" : "0") : (Object) on;
	}

	/** 记录带默认标记（true/1 为是）时按存法存；为是时 scope 不为空则只在同一 scope 值（如同一客户）的记录里，把其他记录改为否 */
	private static JSONObject defaults(String name, JSONObject chosen, String scope) {
		boolean on = String.valueOf(chosen.opt("isDefault")).trim().matches("true|1");
		for (JSONObject o : each(name)) {
			if (chosen.has("isDefault") && o == chosen
					|| on && (scope == null || String.valueOf(o.opt(scope)).equals(String.valueOf(chosen.opt(scope))))) {
				o.put("isDefault", flag(name, o == chosen && on));
			}
		}
		return chosen;
	}

	/** 分页应答：page 从 1 开始，pageSize 默认 20 */
	private static JSONObject page(JSONArray list, Req r) {
		int page = Math.max(1, r.intOr("page", 1));
		int size = r.intOr("pageSize", 20) > 0 ? r.intOr("pageSize", 20) : 20;
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(list.length(), page * size); i++) items.put(list.get(i));
		return new JSONObject().put("items", items).put("totalCount", list.length())
				.put("totalPage", (list.length() + size - 1) / size).put("currentPage", page).put("pageSize", size);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 校验日期格式 yyyy-MM-dd HH:mm:ss，不对 400 */
	private static String date(String text) {
		try {
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
			return text;
		} catch (ParseException e) {
			throw new Err(400, "日期格式有误：" + text);
		}
	}

	/** 参数里的 JSON 数组文本，不是数组 400 */
	private static JSONArray jsonArray(Req r, String key) {
		try {
			return new JSONArray(r.need(key));
		} catch (JSONException e) {
			throw new Err(400, "参数不是JSON数组：" + key);
		}
	}

	// ---------------------------------------------------------------- 各接口的专门处理

	/** 取令牌：账号或某个客户（客户记录的 userName/password）登录 */
	private static Object token(Req r) {
		fail(!account.optString("clientId").equals(r.p("client_id")) || !account.optString("clientSecret").equals(r.p("client_secret")),
				401, "客户端认证失败");
		JSONObject user = account.optString("userName").equals(r.p("username")) ? account : find("customers", "userName", r.p("username"));
		fail(user == null || !user.has("password") || !user.optString("password").equals(r.p("password")), 401, "用户名或密码错误");
		return new JSONObject().put("access_token", newToken(r.p("username"))).put("refresh_token", UUID.randomUUID().toString())
				.put("scope", "read,write").put("expires_in", 7200).put("create_time", System.currentTimeMillis());
	}

	/** 登录用户：账号去掉密码和客户端密钥 */
	private static JSONObject user() {
		JSONObject user = new JSONObject(account.toString());
		for (String secret : new String[] { "password", "clientId", "clientSecret" }) user.remove(secret);
		return user;
	}

	/** 商品：价格缺省为 0（SDK 按数字读价格），分类名和单位名按 id 补上 */
	private static JSONObject fillGoods(JSONObject goods) {
		for (String price : new String[] { "marketPrice", "orderPrice" }) {
			goods.put(price, goods.optString(price).trim().isEmpty() ? 0 : goods.get(price));
		}
		JSONObject type = find("goodsTypes", "id", goods.optString("productTypeId", null));
		JSONObject unit = find("units", "id", goods.optString("productUnitId", null));
		if (type != null) goods.put("productTypeName", type.getString("name"));
		return unit != null ? goods.put("productUnitName", unit.getString("name")) : goods;
	}

	private static JSONObject fillCustomer(JSONObject customer) {
		JSONObject type = find("customerTypes", "id", customer.optString("customerTypeId", null));
		return type != null ? customer.put("customerTypeName", type.getString("name")) : customer;
	}

	/** 库存批量更新（不给仓库时用默认仓库，没有默认仓库 400）：商品编码或仓库不存在、数量不是数字的条目放进 data 应答，其余按（商品编码, 仓库）保存 */
	private static Object inventory(Req r) {
		JSONArray entries = jsonArray(r, "inventories"), failed = new JSONArray();
		JSONObject home = r.has("wareHouseId") ? null : find("warehouses", "isDefault", "true");
		fail(!r.has("wareHouseId") && home == null, 400, "缺少参数：wareHouseId（没有默认仓库）");
		String wareHouseId = home == null ? r.need("wareHouseId") : home.optString("id");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.optJSONObject(i) == null ? new JSONObject() : entries.getJSONObject(i);
			String code = entry.optString("code");
			String msg = find("warehouses", "id", wareHouseId) == null ? "仓库不存在：" + wareHouseId
					: find("goods", "code", code) == null ? "商品不存在：" + code
					: !String.valueOf(entry.opt("count")).matches("-?\\d+(\\.\\d+)?") ? "库存数量有误：" + entry.opt("count") : null;
			if (msg != null) {
				failed.put(new JSONObject().put("code", code).put("productEntrie", entry.toString()).put("msg", msg));
				continue;
			}
			JSONObject stock = null;
			for (JSONObject o : each("inventories")) {
				stock = code.equals(o.optString("goodsCode")) && wareHouseId.equals(o.optString("wareHouseId")) ? o : stock;
			}
			if (stock == null) {
				stock = new JSONObject().put("id", nextId("inventories")).put("goodsCode", code).put("wareHouseId", Long.parseLong(wareHouseId));
				data("inventories").put(stock);
			}
			stock.put("count", new BigDecimal(String.valueOf(entry.get("count")))).put("type", r.has("type") ? r.p("type") : "")
					.put("modifyTime", now());
		}
		return new JSONObject().put("data", failed);
	}

	/** 客户的默认收货地址：按 customerId 或 customerCode，都不给时按令牌的客户（账号的令牌 400），没有默认地址 404 */
	private static Object defaultReceive(Req r) {
		JSONObject own = r.has("customerId") || r.has("customerCode") ? null : find("customers", "userName", TOKENS.get(r.p("access_token")));
		fail(!r.has("customerId") && !r.has("customerCode") && own == null, 400, "缺少参数：customerCode（令牌不是客户的）");
		String customerId = r.has("customerId") ? r.p("customerId").trim()
				: String.valueOf((own != null ? own : must("customers", "code", r.need("customerCode"))).getLong("id"));
		for (JSONObject o : each("receives")) {
			if (customerId.equals(o.optString("customerId")) && "1".equals(o.optString("isDefault"))) return o;
		}
		throw new Err(404, "客户没有默认收货地址：" + customerId);
	}

	/** 拉单：只给还没标记为已拉取（pulled）的订单，最多 size 条 */
	private static Object pullOrders(Req r) {
		int size = r.intOr("size", 100);
		JSONArray out = new JSONArray();
		for (JSONObject order : each("orders")) {
			if (!order.optBoolean("pulled") && out.length() < size) out.put(order);
		}
		return out;
	}

	/** 标记已拉取：先校验全部单号（未知 404），再一起标记 */
	private static Object pullStatus(Req r) {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (String orderNum : r.need("orderNums").split(",")) {
			if (!orderNum.trim().isEmpty()) orders.add(must("orders", "orderNum", orderNum));
		}
		for (JSONObject order : orders) order.put("pulled", true).put("pullTime", now());
		return new JSONObject();
	}

	/** 资金余额同步：客户 id 全部存在且都有金额才保存（否则 400）；每条记进 fundFlows，客户记录的 balance 为最新余额 */
	private static Object fundFlows(Req r) {
		JSONArray flows = jsonArray(r, "fundFlows");
		for (int i = 0; i < flows.length(); i++) {
			JSONObject flow = flows.getJSONObject(i);
			fail(find("customers", "id", String.valueOf(flow.optLong("customerId"))) == null, 400, "客户不存在：" + flow.opt("customerId"));
			fail(flow.isNull("money"), 400, "缺少金额：" + flow.opt("customerId"));
		}
		for (int i = 0; i < flows.length(); i++) {
			JSONObject flow = flows.getJSONObject(i);
			BigDecimal money = new BigDecimal(String.valueOf(flow.get("money")));
			find("customers", "id", String.valueOf(flow.optLong("customerId"))).put("balance", money);
			data("fundFlows").put(new JSONObject().put("id", nextId("fundFlows")).put("customerId", flow.optLong("customerId"))
					.put("customerCode", flow.optString("customerCode")).put("money", money)
					.put("fundAccountAttributeCode", flow.optString("fundAccountAttributeCode")).put("syncTime", now()));
		}
		return new JSONObject().put("count", flows.length());
	}

	/** 出库：生成物流单（单号用 newBillNum，没有就按时间和序号生成，重复 400），明细用 billEntries，没有就用订单明细 */
	private static Object outStorage(Req r) {
		JSONObject order = must("orders", "orderNum", r.need("orderNum"));
		String billNum = r.has("newBillNum") ? r.p("newBillNum").trim() : "FH" + System.currentTimeMillis() + nextId("logisticsBills");
		fail(find("logisticsBills", "billNum", billNum) != null, 400, "发货单号已存在：" + billNum);
		JSONArray entries = r.has("billEntries") ? jsonArray(r, "billEntries") : new JSONArray();
		JSONArray details = r.has("billEntries") ? null : order.optJSONArray("orderDetails");
		for (int i = 0; details != null && i < details.length(); i++) {
			entries.put(new JSONObject().put("productCode", details.getJSONObject(i).opt("productCode"))
					.put("count", details.getJSONObject(i).opt("count")));
		}
		data("logisticsBills").put(new JSONObject().put("id", nextId("logisticsBills")).put("orderNum", order.get("orderNum"))
				.put("billNum", billNum).put("sendNumber", r.has("sendNumber") ? r.p("sendNumber") : "")
				.put("deliverTime", r.has("sendDate") ? date(r.p("sendDate")) : null)
				.put("status", "outStorage").put("billEntries", entries).put("createTime", now()));
		return new JSONObject();
	}

	/** 物流公司：按 ids 或 codes（逗号分隔）取记录，未知 404 */
	private static List<JSONObject> companies(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		boolean byId = r.has("ids");
		for (String one : (byId ? r.p("ids") : r.need("codes")).split(",")) {
			if (!one.trim().isEmpty()) list.add(must("logisticsCompanies", byId ? "id" : "code", one));
		}
		return list;
	}

	/** 启用物流公司：按编码时不存在就新建（名称先用编码），按 id 时必须存在；应答这些公司 */
	private static Object createCompanies(Req r) {
		for (String code : r.has("ids") ? new String[0] : r.need("codes").split(",")) {
			if (!code.trim().isEmpty() && find("logisticsCompanies", "code", code) == null) {
				data("logisticsCompanies").put(new JSONObject().put("id", nextId("logisticsCompanies"))
						.put("code", code.trim()).put("name", code.trim()));
			}
		}
		return new JSONArray(companies(r));
	}

	/** 新建付款单：可带附件（多段请求的 file 段，应答里 attachment 为文件名）；给了订单号就必须存在 */
	private static Object createPayment(Req r) {
		fail(r.has("orderNum") && find("orders", "orderNum", r.p("orderNum")) == null, 400, "订单不存在：" + r.p("orderNum"));
		JSONObject payment = create("payments", r, null);
		if (!r.has("paymentNo")) {
			payment.put("paymentNo", "PAY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + payment.getLong("id"));
		}
		if (r.file != null) {
			ATTACHMENTS.put(payment.getLong("id"), r.file);
			payment.put("attachment", r.fileName);
		}
		return payment;
	}

	// ---------------------------------------------------------------- K3 Cloud 替身

	/** 登录：核对数据文件 k3 段的账套、用户、密码，成功后用 Cookie 发会话号 */
	private static Object k3Login(Req r) {
		fail(!k3.optString("dbid").equals(r.p("dbid")) || !k3.optString("user").equals(r.p("user"))
				|| !k3.optString("password").equals(r.p("password")), 401, "K3登录失败：账套、用户名或密码错误");
		String session = UUID.randomUUID().toString();
		K3_SESSIONS.add(session);
		r.setCookie = K3_COOKIE + "=" + session + "; Path=/k3/";
		return new JSONObject().put("success", true);
	}

	/** 应收余额报表：该组织每条台账一行明细，每个客户再加一行“小计”（金额为合计）；用 Jackson 写出，金额总带小数 */
	private static Object k3Execute(Req r) throws Exception {
		String session = r.cookie == null ? null : r.cookie.replaceAll("(^|.*;)\\s*" + K3_COOKIE + "=([^;]*).*", "$2");
		fail(!K3_SESSIONS.contains(session), 401, "K3会话无效，请先登录");
		fail(!K3_AR_SERVICE.equals(r.need("service")), 400, "不支持的服务：" + r.p("service"));
		String org = String.valueOf(jsonArray(r, "parameters").opt(0));
		JSONArray entries = k3.has("entries") ? k3.getJSONArray("entries") : new JSONArray();
		Set<String> codes = new LinkedHashSet<String>();
		for (int i = 0; i < entries.length(); i++) {
			if (org.equals(String.valueOf(entries.getJSONObject(i).opt("org")))) codes.add(entries.getJSONObject(i).getString("customerCode"));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String code : codes) {
			BigDecimal sum = BigDecimal.ZERO;
			String name = "";
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				if (org.equals(String.valueOf(entry.opt("org"))) && code.equals(entry.getString("customerCode"))) {
					name = entry.optString("customerName");
					sum = sum.add(entry.getBigDecimal("amount"));
					rows.add(k3Row(name, code, entry.getBigDecimal("amount")));
				}
			}
			rows.add(k3Row(name + "小计", code, sum));
		}
		return new ObjectMapper().writeValueAsString(rows);
	}

	private static Map<String, Object> k3Row(String name, String code, BigDecimal amount) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("FCONTACTUNITNAME", name);
		row.put("fcontactunitnumber", code);
		row.put("fleftamountfor", Double.valueOf(amount.doubleValue()));
		return row;
	}
}
