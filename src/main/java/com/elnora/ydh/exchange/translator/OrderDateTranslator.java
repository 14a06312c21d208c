/*
 * A Spring bean that joins the Order translator chain when it is constructed and, when run, cuts
 * an order's create time back to the start of its day.
 */
package com.elnora.ydh.exchange.translator;

import com.elnora.ydh.sdk4j.model.Order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 把Order的createTime 设置为 yyyy-MM-dd的数据
 */
@Component("orderDateTranslator")
public class OrderDateTranslator extends FieldTranslator<Order> {

	@Autowired
	public OrderDateTranslator(
			OrderFieldTranslators orderFieldTranslators) {
		// The bean joins the chain as a side effect of construction, so it only runs once Spring
		// has built it.
		orderFieldTranslators.addTranslator(this);
	}

	@Override
	public Order translator(Order order) {
		Date date = order.getCreateTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Formatting keeps only the year, month and day, so parsing gives midnight of that day
			// in the default time zone. A parse failure is only printed, and the order keeps its
			// original time.
			order.setCreateTime(sdf.parse(sdf.format(date)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return order;
	}

}
