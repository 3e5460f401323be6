/*
 * Response data that holds one status code, which callers compare against SUCCESS_PAY (1).
 */
package com.evtaro.znqsy.service.znqsy.response;

public class CheckPayStatusBean {
    public static final int SUCCESS_PAY = 1;
    private int pstatus;

    public int getPstatus() {
        return pstatus;
    }
}
