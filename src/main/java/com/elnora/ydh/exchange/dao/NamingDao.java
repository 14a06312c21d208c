/*
 * Base for the DAOs here. It holds the namespace that prefixes every statement id and hands the
 * injected sqlMapClient to Spring's SqlMapClientDaoSupport once injection is done.
 */
package com.elnora.ydh.exchange.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 
 * 当DAO类继承此类后，在xml文件中如需与本类中的sql ID绑定，必须与此值相同
 * 
 */
public class NamingDao extends SqlMapClientDaoSupport {

	/**
	 * 约定的NAME SPACE
	 */
	protected String namespace = "";

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	@Resource(name = "exchange-sqlMapClient")
	private SqlMapClient sqlMapClient;

	/**
	 * Runs after injection, so getSqlMapClientTemplate has a client before any subclass query.
	 */
	@PostConstruct
	public void initSqlMapClient() {
		super.setSqlMapClient(sqlMapClient);
	}
}
