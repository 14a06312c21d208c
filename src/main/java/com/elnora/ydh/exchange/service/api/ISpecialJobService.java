package com.elnora.ydh.exchange.service.api;

/**
 * 特殊任务
 */
public interface ISpecialJobService {

	/**
	 * 同步前执行ERP的过程
	 */
	void excuteProcedure();
}
