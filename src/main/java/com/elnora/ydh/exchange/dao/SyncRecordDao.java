/*
 * Updates a sync record row through one mapped update, with the SyncRecord itself as the
 * parameter.
 */
package com.elnora.ydh.exchange.dao;

import com.elnora.ydh.sdk4j.model.SyncRecord;

import org.springframework.stereotype.Repository;

/**
 * 
 * syncRecord的更新
 *
 */
@Repository("syncRecordDao")
public class SyncRecordDao extends NamingDao {

	public void updateSyncRecord(SyncRecord syncRecord) {
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".updateSyncRecord",syncRecord);
	}
}
