package com.elnora.ydh.exchange.policy;

import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.sdk4j.model.Goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 商品检查，规则见 ErrorCode
 */
@Component("goodsCodePolicy")
public class GoodsCodePolicy {

	/**
	 * 按编码格式分为 success 和 error
	 */
	public Map<String, List<Goods>> checkCodeFormat(List<Goods> goodses) {
		Map<String, List<Goods>> result = createResult("success", "error");
		for (Goods goods : goodses) {
			result.get(ErrorCode.C1004.accepts(goods.getCode()) ? "success" : "error").add(goods);
		}
		return result;
	}

	/**
	 * 本批中编码相同的、名称和规格都相同的商品全部算重复；名称、规格过长的算错误。
	 * 一个商品可以在多个错误组中，没有错误的放在 success。
	 */
	public Map<String, List<Goods>> checkGoodsDuplicate(List<Goods> goodses) {
		Map<String, List<Goods>> result = createResult("success", "codeDuplicate", "nameDuplicate",
				"nameLengthError", "mulspecLengthError");
		Map<String, Integer> codeCounts = new HashMap<String, Integer>();
		Map<String, Integer> nameCounts = new HashMap<String, Integer>();
		for (Goods goods : goodses) {
			count(codeCounts, goods.getCode());
			count(nameCounts, nameKey(goods));
		}
		for (Goods goods : goodses) {
			List<String> errors = new ArrayList<String>();
			if (codeCounts.get(goods.getCode()) > 1) {
				errors.add("codeDuplicate");
			}
			if (nameCounts.get(nameKey(goods)) > 1) {
				errors.add("nameDuplicate");
			}
			if (!ErrorCode.C1002.accepts(goods.getName())) {
				errors.add("nameLengthError");
			}
			if (!ErrorCode.C1006.accepts(goods.getMulspec1Value())) {
				errors.add("mulspecLengthError");
			}
			if (errors.isEmpty()) {
				errors.add("success");
			}
			for (String error : errors) {
				result.get(error).add(goods);
			}
		}
		return result;
	}

	private String nameKey(Goods goods) {
		return goods.getName() + "\u0001" + goods.getMulspec1Value();
	}

	private void count(Map<String, Integer> counts, String key) {
		Integer count = counts.get(key);
		counts.put(key, count == null ? 1 : count + 1);
	}

	private Map<String, List<Goods>> createResult(String... keys) {
		Map<String, List<Goods>> result = new HashMap<String, List<Goods>>();
		for (String key : keys) {
			result.put(key, new ArrayList<Goods>());
		}
		return result;
	}
}
