/*
 * Calls each sdk4j service against the platform stub and checks both return values and the stub's
 * in-memory records, account and attachments. login runs after SyncTestSupport's reload, so every
 * test starts from the stub's data file; the ids and counts below follow from that file plus what
 * the test creates. refused runs a call that must throw YDHException and returns the exception so
 * its code can be checked, and s attaches the current token to a service.
 */
package com.elnora.ydh.sdk4j;

import static org.junit.Assert.*;

import com.elnora.ydh.exchange.job.SyncTestSupport;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.*;
import com.elnora.ydh.sdk4j.model.area.Region;
import com.elnora.ydh.stub.PlatformStub;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * sdk4j 各服务对平台替身的调用：令牌来自 OauthService，结果看返回值和替身的内存数据
 */
public class SdkServicesTest extends SyncTestSupport {

	/**
	 * Like Runnable but allowed to throw checked exceptions, so lambdas and method references to
	 * service calls can go to refused.
	 */
	interface Call {
		void run() throws Exception;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String token;

	/**
	 * One fixed instant is reused as pay and delivery time, so round trips can be compared with
	 * equals.
	 */
	private final Date date = at("2026-03-01 08:00:00");

	@Before
	public void login() throws Exception {
		token = new OauthService("ydh-client", "ydh-secret").getAccessTokenByClient("erp_sync", "erp_pass").getAccess_token();
	}

	private <T extends YDHService> T s(T service) {
		service.setToken(token);
		return service;
	}

	/**
	 * Parses in the JVM's default time zone and turns a parse error into an unchecked exception so
	 * it can initialise a field.
	 */
	private static Date at(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Any exception other than YDHException propagates; a call that throws nothing fails the test.
	 */
	private static YDHException refused(Call call) throws Exception {
		try {
			call.run();
		} catch (YDHException e) {
			return e;
		}
		throw new AssertionError("应被拒绝");
	}

	private static Licence licence(String status, long dbid) throws Exception {
		return new Licence(new JSONObject().put("status", status).put("dbid", dbid));
	}

	@Test
	public void oauthRefusesWrongSecretOrPassword() throws Exception {
		// A wrong client secret, a wrong user password and an unknown token are each answered with
		// 401.
		assertEquals(401, refused(() -> new OauthService("ydh-client", "bad").getAccessTokenByClient("erp_sync", "erp_pass")).getErrorCode());
		assertEquals(401, refused(() -> new OauthService("ydh-client", "ydh-secret").getAccessTokenByClient("erp_sync", "bad")).getErrorCode());
		GoodsTypeService types = new GoodsTypeService();
		types.setToken("bad");
		assertEquals(401, refused(types::getGoodsTypeList).getErrorCode());
	}

	@Test
	public void licenceCheckAndRules() throws Exception {
		LicenceService ls = s(new LicenceService());
		// The shown account has no valid licence, and a null licence is rejected.
		assertFalse(ls.LicenceCheck("erp_sync"));
		assertFalse(ls.validateLicence(null));
		// The status is passed through LicenceService.base64Encoder. Only the first pair passes;
		// changing the encoded value or the dbid fails, as do status text that is not base64 and
		// an empty status.
		assertTrue(ls.validateLicence(licence(LicenceService.base64Encoder("20260308"), 7)));
		assertFalse(ls.validateLicence(licence(LicenceService.base64Encoder("20260307"), 8)));
		assertFalse(ls.validateLicence(licence(LicenceService.base64Encoder("20260308"), 20260308)));
		assertFalse(ls.validateLicence(licence("!!不是base64", 7)));
		assertFalse(ls.validateLicence(licence("", 7)));
	}

	@Test
	public void messagesAllOrRead() throws Exception {
		MessageService ms = s(new MessageService());
		// The stub holds three messages; asking for read ones only leaves one.
		assertEquals(3, ms.getMessageList(new Paging(1)).getTotalCount());
		List<Message> read = ms.getMessageList(new Paging(1), true).getItems();
		assertEquals(1, read.size());
		assertEquals("系统公告", read.get(0).getTitle());
	}

	@Test
	public void wareHouses() throws Exception {
		WareHouseService ws = s(new WareHouseService());
		assertEquals(2, ws.getWarehouseList().size());
		assertEquals("WH02", ws.wareHouseDetails(2L).getNumber());
		WareHouse w = new WareHouse();
		w.setName("深圳仓");
		w.setNumber("WH03");
		WareHouse created = ws.createWareHouse(w);
		// The stub starts with two warehouses, so the new one gets id 3.
		assertEquals(3L, created.getId().longValue());
		created.setName("深圳南山仓");
		assertEquals("深圳南山仓", ws.updateWareHouse(created).getName());
		assertEquals(3, ws.getWarehouseList().size());
		ws.changeToDefault(3L);
		// Making id 3 the default clears the flag on id 1.
		assertTrue(ws.wareHouseDetails(3L).isDefault());
		assertFalse(ws.wareHouseDetails(1L).isDefault());
		ws.deleteWareHouse(3L);
		// A deleted id gives 404. Id 0 is refused too, with no particular code checked.
		assertEquals(404, refused(() -> ws.wareHouseDetails(3L)).getErrorCode());
		refused(() -> ws.wareHouseDetails(0L));
	}

	@Test
	public void wareHouseModifyTime() throws Exception {
		platform("warehouses", "id", "2").put("modifyTime", "2026-03-01 08:00:00");
		// The modifyTime text on the stub is parsed back into a Date equal to the fixed instant.
		assertEquals(date, s(new WareHouseService()).wareHouseDetails(2L).getModifyTime());
	}

	@Test
	public void loginUser() throws Exception {
		LoginUserService us = s(new LoginUserService());
		CompanyUser user = (CompanyUser) us.getLoginUser();
		assertEquals("erp_sync", user.getUserName());
		assertEquals("示例商贸有限公司", user.getName());
		user.setRealName("同步员");
		user.setPhone("020-66660000");
		assertEquals("同步员", us.updateLoginUser(user).getRealName());
		// The update is stored in the stub's account record, not only returned.
		assertEquals("020-66660000", PlatformStub.account().getString("phone"));
		YDHException wrong = refused(() -> us.updateLoginUserPassword("bad", "x"));
		assertEquals(400, wrong.getErrorCode());
		assertEquals("原密码错误", wrong.getError());
		us.updateLoginUserPassword("erp_pass", "new_pass");
		assertEquals("new_pass", PlatformStub.account().getString("password"));
		us.logoutUser();
		// After logout the same token is rejected with 401.
		assertEquals(401, refused(us::getLoginUser).getErrorCode());
	}

	@Test
	public void logisticsBills() throws Exception {
		LogisticsService ls = s(new LogisticsService());
		Logistics.LogisticsParam p = new Logistics.LogisticsParam();
		p.setProductCode("G001");
		p.setCount(new BigDecimal("2"));
		List<Logistics.LogisticsParam> one = Collections.singletonList(p);
		Logistics bill = new Logistics();
		bill.setOrderNum("DH202601150001");
		bill.setBillNum("FH-A");
		bill.setSendNumber("SF-A");
		bill.setDeliverTime(date);
		ls.outStorage(bill);
		bill.setBillNum("FH-B");
		ls.outStorage(bill, one);
		ls.outStorage("DH202602010001");
		ls.outStorage("DH202602010001", "FH-C");
		ls.outStorage("DH202602010001", one);
		ls.outStorage("DH202602010001", "FH-D", one);
		// Each of the six outStorage overloads creates one bill, so a total of 7 means the data
		// file already held one.
		assertEquals(7, PlatformStub.data("logisticsBills").length());
		JSONObject a = platform("logisticsBills", "billNum", "FH-A");
		assertEquals("SF-A", a.getString("sendNumber"));
		assertEquals("2026-03-01 08:00:00", a.getString("deliverTime"));
		// Overloads without a parameter list send every detail of the order, which gives two
		// entries for each of these orders. A given list sends only its own entry, as FH-D shows.
		assertEquals(2, a.getJSONArray("billEntries").length());
		assertEquals(2, platform("logisticsBills", "billNum", "FH-C").getJSONArray("billEntries").length());
		JSONObject d = platform("logisticsBills", "billNum", "FH-D").getJSONArray("billEntries").getJSONObject(0);
		assertEquals("G001", d.getString("productCode"));
		// compareTo ignores scale, so a count of 2 and 2.00 both pass.
		assertEquals(0, new BigDecimal("2").compareTo(d.getBigDecimal("count")));

		ls.deliver("FH-A", "YT-1", date, "YTO");
		// a is the stub's live record, so deliver's changes are read from it directly.
		assertEquals("YTO", a.getString("sendCompanyCode"));
		assertEquals("YT-1", a.getString("sendNumber"));
		assertEquals("FH-A", ls.signLogisticsBill("FH-A").getBillNum());
		assertEquals("signed", a.getString("status"));
		List<Logistics> ofOrder = ls.getLogisticsByOrderNum("DH202601150001");
		// The first order has FH-A, FH-B and the bill from the data file.
		assertEquals(3, ofOrder.size());
		assertEquals("G002", ofOrder.get(0).toLogisticsParams().get(1).getProductCode());
		ls.discardBill("FH-B", "错发");
		assertEquals("discarded", platform("logisticsBills", "billNum", "FH-B").getString("status"));
		assertEquals(404, refused(() -> ls.discardBill("FH-NONE", "")).getErrorCode());
	}

	@Test
	public void datesSentFromManyThreadsStayTheirOwn() throws Exception {
		List<Thread> threads = new ArrayList<Thread>();
		List<String> wrong = new CopyOnWriteArrayList<String>();
		for (int t = 0; t < 8; t++) {
			String bill = "FH-T" + t;
			LogisticsService ls = s(new LogisticsService());
			ls.outStorage("DH202601150001", bill);
			// Threads start 400000000000 ms apart, about 12.7 years. Each step adds 86461000 ms,
			// one day plus 61 seconds, so every send in every thread has a different timestamp
			// text.
			long base = date.getTime() + t * 400000000000L;
			// Each thread has its own service and bill. Any exception message or any time read
			// back that differs from what this thread just sent is recorded.
			threads.add(new Thread(() -> {
				for (int i = 0; i < 50; i++) {
					Date sent = new Date(base + i * 86461000L);
					try {
						ls.deliver(bill, "S" + i, sent, "SF");
					} catch (YDHException e) {
						wrong.add(e.getMessage());
					}
					String got = platform("logisticsBills", "billNum", bill).getString("deliverTime");
					// SimpleDateFormat is not thread-safe, so a new one is made for each
					// comparison.
					if (!got.equals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sent))) {
						wrong.add(got);
					}
				}
			}));
		}
		threads.forEach(Thread::start);
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals("[]", wrong.toString());
	}

	@Test
	public void orderPayments() throws Exception {
		OrderPaymentService ps = s(new OrderPaymentService());
		OrderPayment p = new OrderPayment();
		p.setOrderNum("DH202601150001");
		p.setMoney(new BigDecimal("50"));
		p.setPayTime(date);
		OrderPayment plain = ps.createOrderPayment(p);
		assertEquals(date, plain.getPayTime());
		assertEquals(0, new BigDecimal("50").compareTo(plain.getMoney()));
		File file = tmp.newFile("回单.bin");
		// The content includes a zero byte and a character that UTF-8 encodes as two bytes, so
		// upload and download must keep raw bytes.
		byte[] bytes = "付款回单\0\u00ff".getBytes("UTF-8");
		Files.write(file.toPath(), bytes);
		OrderPayment attached = ps.createOrderPaymentWithAttachment(p, file);
		assertEquals(date, attached.getPayTime());
		assertArrayEquals(bytes, PlatformStub.attachment(attached.getId()));
		// The stub records the attachment under the uploaded file's name.
		assertEquals("回单.bin", platform("payments", "id", String.valueOf(attached.getId())).getString("attachment"));
		assertEquals("PAY202601150001", ps.getOrderPaymentById(1L).getPaymentNo());
		assertEquals(attached.getId(), ps.getOrderPaymentByNo(attached.getPaymentNo()).getId());
		File out = tmp.newFile();
		ps.downloadOrderPaymentAttachment(attached.getId(), out);
		assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
		// One payment from the data file plus the two created makes three.
		assertEquals(3, ps.getOrderPaymentList(new Paging(1)).getTotalCount());
		ps.deleteOrderPaymentId(plain.getId());
		assertEquals(404, refused(() -> ps.getOrderPaymentById(plain.getId())).getErrorCode());
	}

	@Test
	public void receives() throws Exception {
		ReceiveService rs = s(new ReceiveService());
		Receive r = new Receive();
		r.setCustomerId(2001L);
		r.setCityId(440100L);
		r.setAddress("体育东路9号");
		r.setContact("赵六");
		Receive created = rs.createReceive(r);
		// The stub holds three addresses, so the new one gets id 3004.
		assertEquals(3004L, created.getId().longValue());
		created.setAddress("体育东路10号");
		assertEquals("体育东路10号", rs.updateReceive(created).getAddress());
		rs.setDefaultReceiveById(3004L);
		assertEquals("体育东路10号", rs.getReceiveById(3004L).getAddress());
		assertEquals(3004L, rs.getDefaultReceiveById(2001L).getId().longValue());
		assertEquals(3004L, rs.getDefaultReceiveByCode("C001").getId().longValue());
		// Setting 3004 as default clears the flag on 3001.
		assertEquals("0", rs.getReceiveById(3001L).getIsDefault());
		// 公司账号没有“当前客户”，不带客户的默认地址被拒绝
		assertEquals(400, refused(rs::getDefaultReceiveById).getErrorCode());
		assertEquals(400, refused(rs::getDefaultReceiveByCode).getErrorCode());
		assertEquals(2, rs.getReceiveList(2001L).size());
		assertEquals(4, rs.getReceiveList().size());
		rs.deleteReceiveById(3004L);
		assertEquals(1, rs.getReceiveList(2001L).size());
	}

	@Test
	public void logisticsCompanies() throws Exception {
		LogisticsCompanyService cs = s(new LogisticsCompanyService());
		// Creating by code returns a list whose first entry has id 3; creating by id 2 returns
		// that company.
		assertEquals(3L, cs.createLogisticsCompany("ZTO").get(0).getId().longValue());
		assertEquals("YTO", cs.createLogisticsCompany(2L).get(0).getCode());
		assertEquals("顺丰速运", cs.getLogisticsCompany(1L).getName());
		assertEquals(3L, cs.getLogisticsCompany("ZTO").getId().longValue());
		assertEquals(3, cs.getLogisticsCompanyList(new Paging(1)).size());
		cs.deleteLogisticsCompany(3L);
		cs.deleteLogisticsCompany("SF");
		List<LogisticsCompany> left = cs.getLogisticsCompanyList(new Paging(1));
		// Deleting one company by id and one by code leaves only the company with id 2.
		assertEquals(1, left.size());
		assertEquals("YTO", left.get(0).getCode());
	}

	@Test
	public void goods() throws Exception {
		GoodsService gs = s(new GoodsService());
		Goods g = new Goods();
		g.setCode("G100");
		g.setName("柠檬汁");
		g.setProductTypeId(3L);
		g.setProductUnitId(2L);
		Goods created = gs.createGoods(g);
		// The unit name is filled in from the stub's unit with id 2.
		assertEquals("箱", created.getProductUnitName());
		assertEquals(4, gs.getGoodsList(new Paging(1)).getTotalCount());
		// A second page is empty, so page 1 holds all four goods.
		assertTrue(gs.getGoodsList(new Paging(2)).getItems().isEmpty());
		created.setName("柠檬汁 大瓶");
		gs.updateGoods(created);
		assertEquals("柠檬汁 大瓶", gs.getGoodsById(created.getId()).getName());
		JSONArray batch = new JSONArray().put(new JSONObject().put("code", "G100").put("count", 5))
				.put(new JSONObject().put("code", "G999").put("count", 1));
		// The data array lists only entries that failed: the unknown code. The known code is
		// recorded in the stub's inventories.
		JSONArray failed = gs.updateGoodsInventoryBatch(batch, null, 1L).asJSONObject().getJSONArray("data");
		assertEquals(1, failed.length());
		assertEquals("G999", failed.getJSONObject(0).getString("code"));
		assertEquals("G100", PlatformStub.data("inventories").getJSONObject(0).getString("goodsCode"));
	}

	@Test
	public void goodsSpecsAndPricesAsSent() throws Exception {
		GoodsService gs = s(new GoodsService());
		Goods g = new Goods();
		g.setCode("G100");
		g.setName("柠檬汁");
		g.setMulspec3Name("口味");
		g.setMulspec4Value("大瓶");
		g.setMulspec5Value("广州");
		Goods created = gs.createGoods(g);
		assertEquals("口味", created.getMulspec3Name());
		assertEquals("大瓶", created.getMulspec4Value());
		assertEquals("广州", created.getMulspec5Value());
		// 小数价格照原样，没有的价格为空
		assertEquals(new BigDecimal("7.2"), gs.getGoodsById(1003L).getOrderPrice());
		PlatformStub.data("goods").put(new JSONObject("{id:1009,code:'G009',priceList:[{customerTypeId:2}]}"));
		Goods bare = gs.getGoodsById(1009L);
		// A record with no prices gives null, not zero, at goods level and in each price entry.
		assertNull(bare.getMarketPrice());
		assertNull(bare.getOrderPrice());
		assertNull(bare.getGoodsPrices().get(0).getOrderPrice());
	}

	@Test
	public void promotionFractions() throws Exception {
		PromotionStrategy p = new PromotionStrategy(new JSONObject("{id:1,name:'满减',type:'2',method:'3',startTime:'',"
				+ "endTime:'',promotionProductId:0,meetCount:1,meetMoney:99.9,promotionMoney:10.5,promotionDiscount:0.85,"
				+ "isPerMeetExecute:'0',status:'0',remark:'',creatorId:1,modifierId:1,gifts:[{count:0.5}]}"));
		// The same scale-sensitive equals requires each fractional amount, including the gift
		// count, to keep its exact decimal form.
		assertEquals(new BigDecimal("99.9"), p.getMeetMoney());
		assertEquals(new BigDecimal("10.5"), p.getPromotionMoney());
		assertEquals(new BigDecimal("0.85"), p.getPromotionDiscount());
		assertEquals(new BigDecimal("0.5"), p.getGifts().get(0).getCount());
	}

	@Test
	public void goodsUnits() throws Exception {
		GoodsUnitService us = s(new GoodsUnitService());
		// The stub holds three units, so the new one gets id 4 and is listed last.
		assertEquals(4L, us.createGoodsUnit("瓶").getId().longValue());
		assertEquals("瓶", us.getGoodsUnitList().get(3).getName());
	}

	@Test
	public void goodsTypes() throws Exception {
		List<GoodsType> types = s(new GoodsTypeService()).getGoodsTypeList();
		assertEquals("1", types.get(0).getIsDefault());
		// The first type is the default one, and the third has parent type id 2.
		assertEquals(2L, types.get(2).getParentTypeId().longValue());
	}

	@Test
	public void customers() throws Exception {
		CustomerService cs = s(new CustomerService());
		Customer c = new Customer();
		c.setCode("C100");
		c.setName("越秀小卖部");
		c.setCustomerTypeId(2L);
		Customer created = cs.createCustomer(c, true, -1);
		// The type name is filled in from the stub's customer type with id 2.
		assertEquals("VIP客户", created.getCustomerTypeName());
		// Three customers from the data file plus the new one.
		assertEquals(4, cs.getCustomerList(new Paging(1)).getTotalCount());
		created.setName("越秀便利店");
		cs.updateCustomer(created);
		assertEquals("越秀便利店", cs.getCustomerById(created.getId()).getName());
		cs.deleteCustomerById(created.getId());
		assertEquals(404, refused(() -> cs.getCustomerById(created.getId())).getErrorCode());
	}

	@Test
	public void customerTypes() throws Exception {
		List<CustomerType> types = s(new CustomerTypeService()).getCustomerTypeList();
		assertEquals("VIP客户", types.get(1).getName());
		// compareTo ignores scale, so a rate of 95 passes whatever its scale.
		assertEquals(0, new BigDecimal("95").compareTo(types.get(1).getDiscountrate()));
	}

	@Test
	public void orders() throws Exception {
		OrderService os = s(new OrderService());
		List<Order> pulled = os.pullOrderList("tcp", 2);
		assertEquals(2, pulled.size());
		// Asking for two orders returns two; the first belongs to customer C001 and has two
		// details.
		assertEquals("C001", pulled.get(0).getCustomer().getCode());
		assertEquals(2, pulled.get(0).getOrderDetails().size());
		os.updateOrderPullStatus(Arrays.asList("DH202601150001", "TH202601160001"));
		// Once two orders are marked pulled, the next pull begins with the remaining one.
		assertEquals("DH202602010001", os.pullOrderList("tcp", 10).get(0).getOrderNum());
		os.orderCannel("DH202602010001", 16L);
		assertEquals(16, platform("orders", "orderNum", "DH202602010001").getInt("status"));
		assertEquals(404, refused(() -> os.orderCannel("DH-NONE", 16L)).getErrorCode());
	}

	@Test
	public void fundFlows() throws Exception {
		FundFlow flow = new FundFlow();
		flow.setCustomerId(2001L);
		flow.setCustomerCode("C001");
		flow.setMoney(new BigDecimal("119.5"));
		FundFlowService fs = s(new FundFlowService());
		// The call returns 1 for the one flow synced. The stub's balance for C001 then equals the
		// flow's money, checked with compareTo.
		assertEquals(1, fs.syncFundFlow(Collections.singletonList(flow)));
		assertEquals(0, new BigDecimal("119.5").compareTo(platform("customers", "code", "C001").getBigDecimal("balance")));
		flow.setCustomerId(9999L);
		// An unknown customer id makes the whole call fail with 400.
		assertEquals(400, refused(() -> fs.syncFundFlow(Collections.singletonList(flow))).getErrorCode());
	}

	@Test
	public void regionNames() throws Exception {
		// Each of the four ids comes back as a one-element list holding its name.
		Region region = s(new AreaService()).getRegion(100000L, 440000L, 440100L, 440106L);
		assertEquals("中国", region.getCountries().get(0).getName());
		assertEquals("广东省", region.getProvinces().get(0).getName());
		assertEquals("广州市", region.getCities().get(0).getName());
		assertEquals("天河区", region.getDistricts().get(0).getName());
	}
}
