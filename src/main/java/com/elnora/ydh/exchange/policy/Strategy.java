package com.elnora.ydh.exchange.policy;

/**
 * 命名空间策略：给DAO提供 iBATIS 语句的命名空间
 */
public abstract class Strategy {

	public abstract String getNameSpace();
}
