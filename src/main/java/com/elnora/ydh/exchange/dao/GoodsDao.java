/*
 * Moves goods data through mapped statements. It reads new and returned goods, updates sync,
 * existence and flag state per goods, inserts returned goods, clears the returned-goods data and
 * calls a stored procedure. The methods that return int pass back the row count from update.
 */
package com.elnora.ydh.exchange.dao;

import com.elnora.ydh.sdk4j.model.Goods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 抽取货品信息
 * 
 */
@Repository("goodsDao")
public class GoodsDao extends NamingDao {

	/**
	 * 查询新增的货品
	 */
	public List<Goods> findNewGoods() {
		// The statement id here is findGoodses, not findNewGoods, and no parameter is given.
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findGoodses", null);
	}

	/**
	 * 更改货品同步状态
	 */
	public int modifySyncState(Goods goods) {
		return this.getSqlMapClientTemplate().update(this.getNamespace() + ".modifySyncState", goods);
	}

	/**
	 * 货品更新
	 * 
	 * @param goods
	 */
	public void insertReturnedGoods(Goods goods) {
		this.getSqlMapClientTemplate().insert(this.getNamespace() + ".insertReturnedGoods", goods);
	}

	/**
	 * 货品信息回传
	 */
	@SuppressWarnings("unchecked")
	public List<Goods> findUpdateGoods() {
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findReturnedGoodses", null);
	}

	/**
	 * 清除货品信息中间表数据
	 */
	public void cleanUpdateGoods() {
		// The constant 2 is the delete statement's only parameter.
		this.getSqlMapClientTemplate().delete(this.getNamespace() + ".cleanReturnedGoodses", 2);
	}

	/**
	 * 更新货品存在状态
	 * 
	 * @param goods
	 */
	public int modifyExistedStatus(Goods goods) {
		return this.getSqlMapClientTemplate().update(this.getNamespace() + ".modifyExistedStatus", goods);
	}

	/**
	 * 变更货品标记
	 * 
	 * @param goods
	 */
	public void updateGoodsFlag(Goods goods, String flag) {
		// Same two-key map as the customer flag update: code from the goods and the given flag.
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", goods.getCode());
		map.put("flag", flag);
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".updateGoodsFlag", map);

	}

	/**
	 * 更新货品信息执行存储过程
	 */
	public void executeProcedure() {
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".excuteProcedure", null);
	}
}
