package com.elnora.ydh.exchange.service.api;

/**
 * 资金流水（资金余额取自K3，这里没有成员）
 */
public interface IFundFlowService {
}
