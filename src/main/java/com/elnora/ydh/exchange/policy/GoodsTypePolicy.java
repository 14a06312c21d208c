/*
 * Sets a goods item's product type id from a list of types by name, falling back to the default
 * type.
 */
package com.elnora.ydh.exchange.policy;

import com.elnora.ydh.sdk4j.model.Goods;
import com.elnora.ydh.sdk4j.model.GoodsType;

import java.util.List;

import org.springframework.stereotype.Component;

@Component("goodsTypePolicy")
public class GoodsTypePolicy {

	/**
	 * 按商品类型名称设置类型ID，没有同名类型时用默认类型
	 */
	public void execute(Goods goods, List<GoodsType> goodsTypes) {
		if (goodsTypes == null) {
			return;
		}
		GoodsType named = null;
		GoodsType defaultType = null;
		// The first matching name and the first type with isDefault "1" are kept. For example, if
		// the name matches nothing, the default type's id is used.
		for (GoodsType goodsType : goodsTypes) {
			if (named == null && goods.getProductTypeName() != null
					&& goods.getProductTypeName().equals(goodsType.getName())) {
				named = goodsType;
			}
			if (defaultType == null && "1".equals(goodsType.getIsDefault())) {
				defaultType = goodsType;
			}
		}
		GoodsType chosen = named != null ? named : defaultType;
		// If there is neither a match nor a default, the id is left as it was.
		if (chosen != null) {
			goods.setProductTypeId(chosen.getId());
		}
	}
}
