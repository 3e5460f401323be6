/*
 * Response data with the plans on offer and the pay type codes that are allowed. Each plan can
 * only be read, except isdefault, which has a setter so a caller can move the default mark after
 * parsing.
 */
package com.evtaro.znqsy.service.znqsy.response;

import java.util.List;

/**
 * The member plans and the pay types on offer (1 WeChat, 2 Alipay).
 */
public class PricelistInfoBean {
    private List<PriceItem> pricelist;
    /**
     * Holds the codes as Integer objects, so a test against 1 or 2 should use equals or unboxing,
     * not ==.
     */
    private List<Integer> payconf;

    public List<PriceItem> getPricelist() {
        return pricelist;
    }

    public List<Integer> getPayconf() {
        return payconf;
    }

    /**
     * A plan; prices are in fen.
     */
    public static class PriceItem {
        private int proid;
        private String ptitle;
        /**
         * Like saleprice, this is a whole number of fen, so a price of 1990 means 19.90 yuan.
         */
        private int price;
        private int saleprice;
        private String taginfo;
        private int isdefault;

        public int getProid() {
            return proid;
        }

        public String getPtitle() {
            return ptitle;
        }

        public int getPrice() {
            return price;
        }

        public int getSaleprice() {
            return saleprice;
        }

        public String getTaginfo() {
            return taginfo;
        }

        public int getIsdefault() {
            return isdefault;
        }

        /**
         * This is the only setter in the response beans shown, and it lets the screen change which
         * plan is marked.
         */
        public void setIsdefault(int isdefault) {
            this.isdefault = isdefault;
        }
    }
}
