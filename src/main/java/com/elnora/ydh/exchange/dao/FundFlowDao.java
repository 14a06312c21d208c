/*
 * Lists fund flow rows with one mapped query, using the FundFlow passed in as the filter
 * parameter.
 */
package com.elnora.ydh.exchange.dao;

import com.elnora.ydh.sdk4j.model.FundFlow;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * 抽取资金流水信息
 *
 */
@Repository("fundFlowDao")
public class FundFlowDao extends NamingDao {
	/**
	 * 查询资金流水
	 */
	public List<FundFlow> findFundFlows(FundFlow fundFlow) {
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findFundFlows",fundFlow);
	}

}
