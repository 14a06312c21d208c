/*
 * Abstract base with one method, translator, taking and returning type T.
 */
package com.elnora.ydh.exchange.translator;

/**
 * 字段转换器，在对象上直接修改并返回它
 */
public abstract class FieldTranslator<T> {

	public abstract T translator(T t);
}
