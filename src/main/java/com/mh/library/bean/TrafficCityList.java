/*
 * Pairs a title with a list of Provencs entries; toString prints both, with the list expanded
 * through each entry's own toString.
 */
package com.mh.library.bean;

import java.util.List;

/**
 * 城市列表
 */
public class TrafficCityList {

	/**省份列表*/
	private List<Provencs> Provencs ;
	/**标题*/
	private String Title ;
	public void setProvencs(List<Provencs> Provencs) {
		this.Provencs = Provencs;
	}
	public List<Provencs> getProvencs() {
		return Provencs;
	}
	public void setTitle(String Title) {
		this.Title = Title;
	}
	public String getTitle() {
		return Title;
	}
	@Override
	public String toString() {
		return "TrafficCityList [Provencs=" + Provencs + ", Title=" + Title + "]";
	}
}
