/*
 * Read-only service returning three lists of shipping documents from the logisticsDao bean. Each
 * query passes an empty HashMap, so all selection happens inside the mapped statements.
 */
package com.elnora.ydh.exchange.service.impl;

import com.elnora.ydh.exchange.dao.LogisticsDao;
import com.elnora.ydh.exchange.service.api.ILogisticsService;
import com.elnora.ydh.sdk4j.model.Logistics;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 出库发货单，命名空间 U8Logistics（条件都写在语句里，参数为空Map）
 */
@Service("ilogisticsService")
public class LogisticsServiceImpl implements ILogisticsService {

	/**
	 * Injected by bean name; OutStorageServiceImpl injects a different bean of this same DAO type.
	 */
	@Resource(name = "logisticsDao")
	private LogisticsDao logisticsDao;

	@Override
	public List<Logistics> needDemergedLogisticses() {
		return logisticsDao.findDemergedLogisticsesBy(new HashMap<String, String>());
	}

	@Override
	public List<Logistics> needOneTimeLogisticses() {
		return logisticsDao.findOneTimeLogisticsesBy(new HashMap<String, String>());
	}

	@Override
	public List<Logistics> needDiscardBills() {
		return logisticsDao.findDiscardBillBy(new HashMap<String, String>());
	}
}
