/*
 * Runs one mapped query, needDemergedSyncDeliver, passing the caller's string map straight through
 * as parameters and returning the rows as Logistics.
 */
package com.elnora.ydh.exchange.dao;

import com.elnora.ydh.sdk4j.model.Logistics;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("demergedDeliverDao")
public class DemergedDeliverDao extends NamingDao {

	public List<Logistics> needDemergedSyncDeliver(Map<String,String> map) {
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".needDemergedSyncDeliver", map);
	}
}
