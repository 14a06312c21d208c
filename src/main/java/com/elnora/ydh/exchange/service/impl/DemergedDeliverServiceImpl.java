/*
 * Split-delivery service that fetches delivery notes from the DAO with an empty parameter map.
 */
package com.elnora.ydh.exchange.service.impl;

import com.elnora.ydh.exchange.dao.DemergedDeliverDao;
import com.elnora.ydh.exchange.service.api.IDemergedDeliverService;
import com.elnora.ydh.sdk4j.model.Logistics;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("ideliverService")
public class DemergedDeliverServiceImpl implements IDemergedDeliverService {

	@Resource(name = "demergedDeliverDao")
	private DemergedDeliverDao demergedDeliverDao;

	@Override
	public List<Logistics> needDemergedDelivers() {
		// The parameter map is empty, so no extra query parameters are sent.
		return demergedDeliverDao.needDemergedSyncDeliver(new HashMap<String, String>());
	}
}
