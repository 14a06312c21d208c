/*
 * Reads inventory rows keyed by id, updates one inventory's status and calls a stored procedure
 * through mapped statements.
 */
package com.elnora.ydh.exchange.dao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 
 * 查询库存调整单的信息
 *
 */
@Repository("inventoryDao")
public class InventoryDao extends NamingDao {
	
	public Map<String, Map<String,String>> needSyncInventories(Map<String,String> map) {
		
		// queryForMap keys each row by its id property, so rows that share an id end up as a
		// single map entry.
		return this.getSqlMapClientTemplate().queryForMap(this.getNamespace() + ".findAllInventory",map,"id");
	}
	
	/**
	 * 更新库存盘点单执行存储过程
	 */
	public void executeProcedure() {
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".excuteProcedure", null);
	}
	
	public void updateInventoryStatus(String code,String status,String wareHouseNum){
		// The three values travel as one named-parameter map.
		Map<String,String> param = new HashMap<String,String>();
		param.put("code", code);
		param.put("status", status);
		param.put("wareHouseNum", wareHouseNum);
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".updateInventoryStatus", param);
	}
}
