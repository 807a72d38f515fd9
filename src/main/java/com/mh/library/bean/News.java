/*
 * Holds one news item as thirteen string fields with getter/setter pairs, and is Serializable so
 * it can be stored or passed as a Java object. Eight getters (creation and modification data, id,
 * main title, content, icon) return "" whenever StringUtils.isEmpty reports the field as empty.
 * The other five return the field unchanged, null included. No method depends on another, so
 * setters may be called in any order.
 */
package com.mh.library.bean;

import com.mh.library.util.StringUtils;

import java.io.Serializable;

public class News implements Serializable{
	
	/**
	 * Fields are package-private, so code in com.mh.library.bean can read them directly and bypass
	 * the getters' mapping of empty values to "".
	 */
	String createTime;
	String creator;
	String id;
	String mainTitle;
	String modifier;
	String modifyTime;
	String newsContent;
	String newsIcon;
	String newsType;
	String primaryKey;
	String remark;
	String subTitle;
	String tableName;
	
	public String getCreateTime() {
		// When StringUtils.isEmpty(createTime) holds, "" is returned in place of the stored value,
		// so callers get a non-null string; the next seven getters follow the same pattern.
		if(StringUtils.isEmpty(createTime))
	    	return "";
	    return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreator() {
		if(StringUtils.isEmpty(creator))
	    	return "";	    
	    return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getId() {
		if(StringUtils.isEmpty(id))
	    	return "";
	    return id;
	}	
	public void setId(String id) {
		this.id = id;
	}
	public String getMainTitle() {
		if(StringUtils.isEmpty(mainTitle))
	    	return "";	    
	    return mainTitle;
	}
	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}
	public String getModifier() {
		if(StringUtils.isEmpty(modifier))
	    	return "";	    
	    return modifier;
	}
	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
	public String getModifyTime() {
		if(StringUtils.isEmpty(modifyTime))
	    	return "";	    
	    return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public String getNewsContent() {
		if(StringUtils.isEmpty(newsContent))
	    	return "";	    
	    return newsContent;
	}
	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
	public String getNewsIcon() {
		if(StringUtils.isEmpty(newsIcon))
	    	return "";	    
	    return newsIcon;
	}
	public void setNewsIcon(String newsIcon) {
		this.newsIcon = newsIcon;
	}
	public String getNewsType() {
		// Unlike the getters above, this one and the four after it pass null straight through, so
		// callers must check for it themselves.
		return newsType;
	}
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
	public String getPrimaryKey() {
		return primaryKey;
	}
	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	@Override
	public String toString() {
		// Reads the fields rather than the getters, so an unset field prints as "null" here even
		// where its getter would return "".
		return "News [createTime=" + createTime + ", creator=" + creator
				+ ", id=" + id + ", mainTitle=" + mainTitle + ", modifier="
				+ modifier + ", modifyTime=" + modifyTime + ", newsContent="
				+ newsContent + ", newsIcon=" + newsIcon + ", newsType="
				+ newsType + ", primaryKey=" + primaryKey + ", remark="
				+ remark + ", subTitle=" + subTitle + ", tableName="
				+ tableName + "]";
	}
	
	
}
