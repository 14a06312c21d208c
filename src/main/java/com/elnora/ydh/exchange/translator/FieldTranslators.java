/*
 * Keeps an ordered list of translators for one type and applies each one, in the order it was
 * added, to a single object, which is then returned.
 */
package com.elnora.ydh.exchange.translator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FieldTranslators<T> {

	List<FieldTranslator<T>> translators = new ArrayList<FieldTranslator<T>>();
	Log LOG = LogFactory.getLog(FieldTranslators.class);

	public void addTranslator(FieldTranslator<T> translator) {
		translators.add(translator);
	}

	public T executeTranslators(T t) {
		LOG.debug("translators-size:" + translators.size());
		for(FieldTranslator<T> translator:translators){
			// The value each translator returns is discarded, so a translator only has an effect
			// if it changes t in place.
			translator.translator(t);
		}
		return t;
	}
}
