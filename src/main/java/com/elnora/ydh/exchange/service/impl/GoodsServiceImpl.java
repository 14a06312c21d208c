/*
 * Goods service that forwards each call to GoodsDao, sometimes under a different DAO method name.
 */
package com.elnora.ydh.exchange.service.impl;

import com.elnora.ydh.exchange.dao.GoodsDao;
import com.elnora.ydh.exchange.service.api.IGoodsService;
import com.elnora.ydh.sdk4j.model.Goods;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("igoodsService")
public class GoodsServiceImpl implements IGoodsService {

	@Resource(name = "goodsDao")
	private GoodsDao goodsDao;

	@Override
	public List<Goods> findNewGoodses() {
		// This calls findNewGoods on the DAO, which is spelled differently from this method.
		return goodsDao.findNewGoods();
	}

	@Override
	public List<Goods> findUpdatedGoodses() {
		return goodsDao.findUpdateGoods();
	}

	@Override
	public void insertReturnedGoods(Goods goods) {
		goodsDao.insertReturnedGoods(goods);
	}

	@Override
	public int modifySyncState(Goods goods) {
		// The returned row count comes straight from the DAO and lets callers tell whether any row
		// was updated.
		return goodsDao.modifySyncState(goods);
	}

	@Override
	public int modifyExistedStatus(Goods goods) {
		return goodsDao.modifyExistedStatus(goods);
	}

	@Override
	public void updateGoodsFlag(Goods goods, String flag) {
		goodsDao.updateGoodsFlag(goods, flag);
	}

	@Override
	public void cleanUpdateGoodses() {
		// Delegates to cleanUpdateGoods, the DAO's name for clearing the returned goods.
		goodsDao.cleanUpdateGoods();
	}

	@Override
	public void executeProcedure() {
		goodsDao.executeProcedure();
	}
}
