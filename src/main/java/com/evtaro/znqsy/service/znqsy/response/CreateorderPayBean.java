/*
 * Response data for a new order: its order number and two nested payloads, one per pay route. One
 * payload is a single string and the other is a set of separate fields. No code here sets any
 * field, so each one stays null until something fills it reflectively. A payload that is missing
 * from the parsed data stays null.
 */
package com.evtaro.znqsy.service.znqsy.response;

/**
 * A new order with what each pay SDK needs to pay it.
 */
public class CreateorderPayBean {
    private String orderno;
    private AliInfo alinfo;
    private WXInfo wxinfo;

    public String getOrderno() {
        return orderno;
    }

    public AliInfo getAlinfo() {
        return alinfo;
    }

    public WXInfo getWxinfo() {
        return wxinfo;
    }

    /**
     * This payload is a single string that is used whole rather than split into parts.
     */
    public static class AliInfo {
        private String paystr;

        public String getPaystr() {
            return paystr;
        }
    }

    /**
     * Every field here is a String, even the timestamp, so each one is passed on without any
     * number conversion.
     */
    public static class WXInfo {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String pkgnameval;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPkgnameval() {
            return pkgnameval;
        }

        public String getSign() {
            return sign;
        }
    }
}
