package com.mh.library.bean;

import java.io.Serializable;

/**
 * 一条常见问题（FAQbean 的列表项）
 */
public class FaqList implements Serializable {
}
