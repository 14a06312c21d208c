package com.elnora.ydh.exchange.service.api;

import com.elnora.ydh.sdk4j.model.Logistics;

import java.util.List;

/**
 * 出库发货单（带物流信息）
 */
public interface ILogisticsService {

	/**
	 * 分批出库发货单及其明细
	 */
	List<Logistics> needDemergedLogisticses();

	/**
	 * 一次性出库发货单
	 */
	List<Logistics> needOneTimeLogisticses();

	/**
	 * ERP作废的单据
	 */
	List<Logistics> needDiscardBills();
}
