package com.elnora.ydh.exchange.service.api;

import com.elnora.ydh.sdk4j.model.Goods;

import java.util.List;

/**
 * 商品中间表
 */
public interface IGoodsService {

	/**
	 * 需要新建到易订货的商品
	 */
	List<Goods> findNewGoodses();

	/**
	 * 同步后ERP又修改过的商品，id 为易订货的商品ID
	 */
	List<Goods> findUpdatedGoodses();

	/**
	 * 保存易订货返回的商品
	 */
	void insertReturnedGoods(Goods goods);

	/**
	 * 标记为已同步，返回更新的行数
	 */
	int modifySyncState(Goods goods);

	/**
	 * 标记为易订货已存在，返回更新的行数
	 */
	int modifyExistedStatus(Goods goods);

	/**
	 * 设置标记："-1" 上传失败，"-2" 校验未通过
	 */
	void updateGoodsFlag(Goods goods, String flag);

	/**
	 * 清空易订货返回的商品
	 */
	void cleanUpdateGoodses();

	/**
	 * 执行ERP的商品过程
	 */
	void executeProcedure();
}
