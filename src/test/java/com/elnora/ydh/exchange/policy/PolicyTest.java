/*
 * Checks the goods and customer policies directly: code format, duplicates, length limits, phone
 * formats, and how unit and type names map to ids with their fallbacks. The limits come from
 * ErrorCode, so each boundary is tested at the limit and at one past it. The last test seeds
 * AbstractJob's store cache by reflection and runs goodsCreateJob to show one sync creates or
 * finds a unit once and reuses the cached type. groups turns a policy's result map into a sorted
 * string so a whole outcome fits one assertion.
 */
package com.elnora.ydh.exchange.policy;

import static org.junit.Assert.assertEquals;

import com.elnora.ydh.exchange.job.AbstractJob;
import com.elnora.ydh.exchange.job.GoodsCreateJob;
import com.elnora.ydh.exchange.job.SyncTestSupport;
import com.elnora.ydh.exchange.store.BaseStore;
import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.sdk4j.model.Customer;
import com.elnora.ydh.sdk4j.model.CustomerType;
import com.elnora.ydh.sdk4j.model.Goods;
import com.elnora.ydh.sdk4j.model.GoodsType;
import com.elnora.ydh.sdk4j.model.GoodsUnit;
import com.elnora.ydh.stub.PlatformStub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.junit.Test;

/**
 * 商品、客户检查的边界，单位和类型的匹配与默认值，以及一次同步内单位、类型缓存的复用
 */
public class PolicyTest extends SyncTestSupport {

	/**
	 * Builds a goods with only the fields the policies read; any argument may be null.
	 */
	private static Goods goods(String code, String name, String spec, String unit, String type) {
		Goods goods = new Goods();
		goods.setCode(code);
		goods.setName(name);
		goods.setMulspec1Value(spec);
		goods.setProductUnitName(unit);
		goods.setProductTypeName(type);
		return goods;
	}

	/** 各组的编码（客户为名称的前4个字符），按组名排序 */
	private static String groups(Map<String, ? extends List<?>> result) {
		Map<String, List<String>> codes = new TreeMap<String, List<String>>();
		for (Map.Entry<String, ? extends List<?>> e : result.entrySet()) {
			List<String> list = new ArrayList<String>();
			for (Object o : e.getValue()) {
				list.add(o instanceof Goods ? ((Goods) o).getCode() : StringUtils.left(((Customer) o).getName(), 4));
			}
			codes.put(e.getKey(), list);
		}
		return codes.toString();
	}

	@Test
	public void goodsCodeFormatAndLengthsAtTheirLimits() {
		GoodsCodePolicy policy = new GoodsCodePolicy();
		int codeLimit = ErrorCode.C1004.getLimit();
		List<Goods> list = new ArrayList<Goods>();
		// A code exactly at the limit passes and one character over fails. Letters, digits, hyphen
		// and underscore pass; empty, null, an inner space, a dot, Chinese characters and a
		// leading space all fail.
		for (String c : new String[] { StringUtils.repeat("A", codeLimit), "a-b_C9", StringUtils.repeat("B", codeLimit + 1), "", null,
				"G 1", "G.1", "商品", " G1" }) {
			list.add(goods(c, null, null, null, null));
		}
		assertEquals("{error=[" + StringUtils.repeat("B", codeLimit + 1) + ", , null, G 1, G.1, 商品,  G1], success=["
				+ StringUtils.repeat("A", codeLimit) + ", a-b_C9]}", groups(policy.checkCodeFormat(list)));

		int nameLimit = ErrorCode.C1002.getLimit();
		int specLimit = ErrorCode.C1006.getLimit();
		// Both D1 entries go to codeDuplicate. N1 and N2 share a name and spec, so both are
		// duplicates, while N3 differs by spec and passes. N4 and N5 share a name and have no
		// spec, so they collide too.
		List<Goods> batch = Arrays.asList(goods("D1", "甲", null, null, null), goods("D1", "乙", null, null, null),
				goods("N1", "同名", "1L", null, null), goods("N2", "同名", "1L", null, null), goods("N3", "同名", "2L", null, null),
				goods("N4", "无规格", null, null, null), goods("N5", "无规格", null, null, null),
				goods("L1", StringUtils.repeat("名", nameLimit), null, null, null),
				goods("L2", StringUtils.repeat("名", nameLimit + 1), null, null, null),
				goods("S1", "规格1", StringUtils.repeat("规", specLimit), null, null),
				goods("S2", "规格2", StringUtils.repeat("规", specLimit + 1), null, null),
				goods("X1", StringUtils.repeat("长", nameLimit + 1), StringUtils.repeat("长", specLimit + 1), null, null));
		assertEquals("{codeDuplicate=[D1, D1], mulspecLengthError=[S2, X1], nameDuplicate=[N1, N2, N4, N5],"
				+ " nameLengthError=[L2, X1], success=[N3, L1, S1]}", groups(policy.checkGoodsDuplicate(batch)));
	}

	@Test
	public void customerPhonesNamesAndLengths() {
		List<Customer> list = new ArrayList<Customer>();
		// Indexes 0 to 6 pass: the 11-digit number, with "+86", "086" or "86" in front, and the
		// empty, blank or null phone. Indexes 7 to 13 fail: wrong leading digits, 10 or 12 digits,
		// the prefixed 12-digit form, a hyphenated number, a prefixed number with wrong leading
		// digits, and a trailing letter.
		String[] phones = { "13812345678", "+8613812345678", "08613812345678", "8613812345678", "", "  ", null,
				"12812345678", "1381234567", "138123456789", "+86138123456789", "020-12345678", "8612812345678", "1381234567a" };
		for (int i = 0; i < phones.length; i++) {
			Customer customer = new Customer();
			// Indexes are zero-padded so each name such as "P07号" is exactly four characters and
			// prints whole in groups.
			customer.setName("P" + (i < 10 ? "0" : "") + i + "号");
			customer.setPhone(phones[i]);
			list.add(customer);
		}
		int limit = ErrorCode.C1009.getLimit();
		// Two equal names are both duplicates. A name at C1009's limit passes and one over fails;
		// groups shows them as "QQQQ" and "RRRR".
		for (String name : new String[] { "同名", "同名", StringUtils.repeat("Q", limit), StringUtils.repeat("R", limit + 1) }) {
			Customer customer = new Customer();
			customer.setName(name);
			list.add(customer);
		}
		assertEquals("{nameDuplicate=[同名, 同名], nameLengthError=[RRRR], phoneError=[P07号, P08号, P09号, P10号, P11号, P12号,"
				+ " P13号], success=[P00号, P01号, P02号, P03号, P04号, P05号, P06号, QQQQ]}",
				groups(new CustomerNamePolicy().checkGoodsDuplicate(list)));
	}

	@Test
	public void unitsAndTypesMatchByNameElseFallBack() {
		List<GoodsUnit> units = new ArrayList<GoodsUnit>();
		List<GoodsType> types = new ArrayList<GoodsType>();
		List<CustomerType> customerTypes = new ArrayList<CustomerType>();
		// The unit ids are 1 to 3 in list order. The goods type with id 2 and the customer type
		// with id 3 are marked isDefault "1".
		String[] names = { "箱", "KG", "个" };
		for (int i = 0; i < 3; i++) {
			GoodsUnit unit = new GoodsUnit();
			unit.setId(i + 1L);
			unit.setName(names[i]);
			units.add(unit);
			GoodsType type = new GoodsType();
			type.setId(i + 1L);
			type.setName("类型" + i);
			type.setIsDefault(i == 1 ? "1" : "0");
			types.add(type);
			CustomerType customerType = new CustomerType();
			customerType.setId(i + 1L);
			customerType.setName("客户类型" + i);
			customerType.setIsDefault(i == 2 ? "1" : "0");
			customerTypes.add(customerType);
		}
		StringBuilder ids = new StringBuilder();
		// " kg " and "Kg" both match "KG" (id 2), ignoring case and outer spaces, and "个 " matches
		// id 3. "千克" and null match nothing and get id 1, the first unit.
		for (String unit : new String[] { " kg ", "Kg", "个 ", "千克", null }) {
			Goods goods = goods("U", null, null, unit, null);
			new GoodsUnitPolicy().execute(goods, units);
			ids.append(goods.getProductUnitId());
		}
		// Exact names give ids 3 and 1. An unknown name and null both fall back to id 2, the goods
		// type marked default.
		for (String type : new String[] { "类型2", "类型0", "无此类型", null }) {
			Goods goods = goods("T", null, null, null, type);
			new GoodsTypePolicy().execute(goods, types);
			ids.append(goods.getProductTypeId());
		}
		// A matching name gives id 1, and an unknown name or null falls back to id 3, the customer
		// type marked default.
		for (String type : new String[] { "客户类型0", "无此类型", null }) {
			Customer customer = new Customer();
			customer.setCustomerTypeName(type);
			new CustomerTypePolicy().execute(customer, customerTypes);
			ids.append(customer.getCustomerTypeId());
		}
		// The digits group by loop: units "22311", goods types "3122", customer types "133".
		assertEquals("22311" + "3122" + "133", ids.toString());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void goodsCreateJobReusesCachedUnitsAndTypes() throws Exception {
		// The cache holds a single type named 果汁 with id 2. It is placed in storeCollector after
		// cleanData has emptied it, so the job finds types already loaded for this sync.
		GoodsType juice = new GoodsType();
		juice.setId(2L);
		juice.setName("果汁");
		BaseStore<GoodsType, List<GoodsType>> cached = new BaseStore<GoodsType, List<GoodsType>>();
		cached.store(GoodsType.class, new ArrayList<GoodsType>(Arrays.asList(juice)), List.class);
		Field field = AbstractJob.class.getDeclaredField("storeCollector");
		field.setAccessible(true);
		((Map<Class, BaseStore>) field.get(null)).put(GoodsType.class, cached);
		for (String[] row : new String[][] { { "P1", "盒装果汁", "box" }, { "P2", "瓶装果汁", " Box " } }) {
			// Two ERP goods carry the unit "box" in different case and spacing.
			jdbc.update("INSERT INTO ydh_goods (code, name, productUnitName, productTypeName) VALUES (?, ?, ?, '果汁')", (Object[]) row);
		}
		((GoodsCreateJob) bean("goodsCreateJob")).execute();
		long box = 0;
		int boxes = 0;
		for (Object unit : PlatformStub.data("units")) {
			if ("BOX".equals(((JSONObject) unit).getString("name"))) {
				box = ((JSONObject) unit).getLong("id");
				boxes++;
			}
		}
		// Exactly one unit named "BOX" exists on the stub after the run. The second goods
		// therefore reused the unit made or found for the first instead of creating another.
		assertEquals(1, boxes);
		StringBuilder ids = new StringBuilder();
		for (Object o : PlatformStub.data("goods")) {
			JSONObject goods = (JSONObject) o;
			if (goods.getString("code").startsWith("P")) {
				// For each goods this appends its code, whether its unit id equals the BOX id, and
				// its type id.
				ids.append(goods.getString("code")).append(goods.getLong("productUnitId") == box).append(goods.get("productTypeId"));
			}
		}
		assertEquals("P1true2P2true2", ids.toString());
	}
}
