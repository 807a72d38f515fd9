/*
 * Groups renewal records by year. Each outer object carries a year label and its list of Content
 * entries, and each Content holds one order's package name, total price, order code and end time.
 */
package com.mh.library.bean;

import java.util.List;

/**
 * 一年的续费记录
 */
public class PayServiceHistory {

    private String year;
    private List<Content> payServiceHistoryList;

    public String getYear() {
        return year;
    }

    public List<Content> getPayServiceHistoryList() {
        return payServiceHistoryList;
    }

    /**
     * 一笔续费
     */
    public static class Content {

        /** 到期时间，"日期 时间" */
        private String endTime;
        private String packageName;
        private String totalPrice;
        private String orderCode;

        public String getEndTime() {
            return endTime;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getOrderCode() {
            return orderCode;
        }
    }
}
