/*
 * Runs the same one-time and demerged DAO methods as the logistics service, but on the
 * outStorageDao bean, so the lists come from that bean's statements. Each call passes an empty
 * map.
 */
package com.elnora.ydh.exchange.service.impl;

import com.elnora.ydh.exchange.dao.LogisticsDao;
import com.elnora.ydh.exchange.service.api.IOutStorageService;
import com.elnora.ydh.sdk4j.model.Logistics;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 出库单，命名空间 U8DemergedOutStorage（同一个LogisticsDao类的另一个bean）
 */
@Service("ioutStorageService")
public class OutStorageServiceImpl implements IOutStorageService {

	@Resource(name = "outStorageDao")
	private LogisticsDao outStorageDao;

	@Override
	public List<Logistics> needOneTimeLogisticses() {
		return outStorageDao.findOneTimeLogisticsesBy(new HashMap<String, String>());
	}

	@Override
	public List<Logistics> needDemergedLogisticses() {
		return outStorageDao.findDemergedLogisticsesBy(new HashMap<String, String>());
	}
}
