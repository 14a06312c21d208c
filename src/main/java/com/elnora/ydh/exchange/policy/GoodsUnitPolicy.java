/*
 * Sets a goods item's unit id by matching its unit name against the given units.
 */
package com.elnora.ydh.exchange.policy;

import com.elnora.ydh.sdk4j.model.Goods;
import com.elnora.ydh.sdk4j.model.GoodsUnit;

import java.util.List;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component("goodsUnitPolicy")
public class GoodsUnitPolicy {

	/**
	 * 按单位名称设置单位ID，没有同名单位时用第一个单位。
	 * 名称的处理与 GoodsCreateJob.checkGoodsUnit 相同：去掉首尾空格，纯英文字母转大写。
	 */
	public void execute(Goods goods, List<GoodsUnit> goodsUnits) {
		if (goodsUnits == null || goodsUnits.isEmpty()) {
			return;
		}
		String unitName = goods.getProductUnitName() == null ? null : goods.getProductUnitName().trim();
		// For example, " kg " becomes "KG". A name with digits or non-Latin characters, such as
		// "kg1", keeps its case.
		if (unitName != null && Pattern.matches("^[a-zA-Z]+$", unitName)) {
			unitName = unitName.toUpperCase();
		}
		// The first unit is the fallback, so a non-empty list always sets an id, even when the
		// unit name is null.
		GoodsUnit chosen = goodsUnits.get(0);
		for (GoodsUnit goodsUnit : goodsUnits) {
			if (unitName != null && unitName.equals(goodsUnit.getName())) {
				chosen = goodsUnit;
				// The first exact match wins. Comparison is case-sensitive after the uppercasing
				// above.
				break;
			}
		}
		goods.setProductUnitId(chosen.getId());
	}
}
