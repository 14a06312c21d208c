/*
 * Reads delivery notes that are shipped in several batches.
 */
package com.elnora.ydh.exchange.service.api;

import com.elnora.ydh.sdk4j.model.Logistics;

import java.util.List;

/**
 * 分批发货单
 */
public interface IDemergedDeliverService {

	List<Logistics> needDemergedDelivers();
}
