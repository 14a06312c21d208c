/*
 * Holds one page of results. The constructor stores the list and both totals, and the getters are
 * the only way to read them.
 */
package com.elnora.ydh.sdk4j.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页应答：本页条目、总条数和总页数
 */
public class ItemWapper<E> implements Serializable {

	private static final long serialVersionUID = -4170532301693254453L;

	private List<E> items;

	private long totalCount;

	private long totalPage;

	/**
	 * 参数顺序与ItemWapperFactory一致；页大小和当前页由请求的Paging决定，这里不保留
	 */
	public ItemWapper(List<E> items, int pageSize, int currentPage, long totalCount, long totalPage) {
		// The list is kept as given, not copied, so later changes made by the caller show through
		// getItems.
		this.items = items;
		this.totalCount = totalCount;
		this.totalPage = totalPage;
	}

	public List<E> getItems() {
		return items;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public long getTotalPage() {
		return totalPage;
	}
}
