package com.elnora.ydh.exchange.service.api;

import com.elnora.ydh.sdk4j.model.Logistics;

import java.util.List;

/**
 * 出库单（不带物流信息）
 */
public interface IOutStorageService {

	/**
	 * 一次性出库单
	 */
	List<Logistics> needOneTimeLogisticses();

	/**
	 * 分批出库单及其明细
	 */
	List<Logistics> needDemergedLogisticses();
}
