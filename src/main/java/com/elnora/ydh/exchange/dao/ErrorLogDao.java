/*
 * Inserts, lists and deletes error log rows through mapped statements under the NamingDao
 * namespace; deletion is sent through update rather than delete.
 */
package com.elnora.ydh.exchange.dao;

import com.elnora.ydh.sdk4j.model.ErrorLog;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("errorLogDao")
public class ErrorLogDao extends NamingDao {

	public void insertErrorLog(ErrorLog errorLog) {
		this.getSqlMapClientTemplate().insert(this.getNamespace() + ".insertErrorLog", errorLog);
	}

	public List<ErrorLog> findErrorLogs(ErrorLog errorLog) {
		// A null filter becomes an empty ErrorLog, so the query always receives a parameter
		// object.
		if (errorLog == null) {
			errorLog = new ErrorLog();
		}
		return this.getSqlMapClientTemplate().queryForList(this.getNamespace() + ".findErrorLogs", errorLog);
	}

	public void deleteErrorLog(ErrorLog errorLog) {
		this.getSqlMapClientTemplate().update(this.getNamespace() + ".deleteErrorLog", errorLog);
	}

}
