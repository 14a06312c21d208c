/*
 * Calls one stored procedure through queryForObject with no parameter and ignores the result.
 */
package com.elnora.ydh.exchange.dao;

import org.springframework.stereotype.Repository;

/**
 * 特殊JOB调用的DAO
 * 
 *
 */
@Repository("specialJobDao")
public class SpecialJobDao extends NamingDao {

	public void excuteProcedure() {
		this.getSqlMapClientTemplate().queryForObject(this.getNamespace() + ".excuteProcedure");
	}
}
