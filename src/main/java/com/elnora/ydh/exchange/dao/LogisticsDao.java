/*
 * Runs three mapped logistics queries, for demerged, one-time and discarded bills. Each takes the
 * caller's string map as its parameters and returns Logistics rows.
 */
package com.elnora.ydh.exchange.dao;

import com.elnora.ydh.sdk4j.model.Logistics;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("logisticsDao")
public class LogisticsDao extends NamingDao {

	/**
	 * The statement id is findDemergedLogisticses; the map is passed unchanged.
	 */
	public List<Logistics> findDemergedLogisticsesBy(Map<String,String> param){
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findDemergedLogisticses",param);
	}
	
	public List<Logistics> findOneTimeLogisticsesBy(Map<String,String> param){
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findOneTimeLogisticses",param);
	}
	
	public List<Logistics> findDiscardBillBy(Map<String,String> param){
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findDiscardBills",param);
	}
}
