/*
 * A page request whose page number is set once in the constructor. There are no setters, so the
 * page size cannot be changed.
 */
package com.elnora.ydh.sdk4j.model;

import java.io.Serializable;

/**
 * 分页参数，页码从1开始，每页20条
 */
public class Paging implements Serializable {

	private static final long serialVersionUID = 4601324766471385213L;

	private int page;

	private int pageSize = 20;

	public Paging(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}
}
