/*
 * Carries one page of FAQ results: record and page totals, the current page, first index, page
 * size and that page's entries. Accessors store and return values as given: ints start at 0 and
 * faqList at null until set. The list reference is shared rather than copied, so a caller's later
 * changes show through getFaqList.
 */
package com.mh.library.bean;

import java.io.Serializable;
import java.util.List;

public class FAQbean implements Serializable {

	private int totalrecord;
	private int currentPage;
	private int firstIndex;
	private int totalPage;
	private int maxResults;

	/**
	 * Java serialization of this object succeeds only if the list and each of its elements are
	 * serializable at runtime.
	 */
	private List<FaqList> faqList;

	public void setTotalrecord(int totalrecord) {
		this.totalrecord = totalrecord;
	}

	public int getTotalrecord() {
		return this.totalrecord;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}

	public int getFirstIndex() {
		return this.firstIndex;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalPage() {
		return this.totalPage;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public int getMaxResults() {
		return this.maxResults;
	}

	public void setFaqList(List<FaqList> faqList) {
		this.faqList = faqList;
	}

	public List<FaqList> getFaqList() {
		return this.faqList;
	}

	@Override
	public String toString() {
		return "FAQbean [totalrecord=" + totalrecord + ", currentPage="
				+ currentPage + ", firstIndex=" + firstIndex + ", totalPage="
				+ totalPage + ", maxResults=" + maxResults + ", faqList="
				+ faqList + "]";
	}

}
