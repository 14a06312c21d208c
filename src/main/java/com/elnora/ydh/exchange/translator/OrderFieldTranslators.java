/*
 * The Spring bean named orderFieldTranslators, a translator chain fixed to Order, which Order
 * translators add themselves to.
 */
package com.elnora.ydh.exchange.translator;

import com.elnora.ydh.sdk4j.model.Order;

import org.springframework.stereotype.Component;

@Component("orderFieldTranslators")
public class OrderFieldTranslators extends FieldTranslators<Order> {

}
