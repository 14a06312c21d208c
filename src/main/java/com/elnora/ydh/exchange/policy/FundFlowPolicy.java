package com.elnora.ydh.exchange.policy;

import org.springframework.stereotype.Component;

/**
 * 资金策略，FundFlowJob 持有，暂无规则
 */
@Component("fundFlowPolicy")
public class FundFlowPolicy {

}
