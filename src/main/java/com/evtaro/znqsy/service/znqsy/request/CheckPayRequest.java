/*
 * Request body that carries an order number along with the user id it inherits.
 */
package com.evtaro.znqsy.service.znqsy.request;

public class CheckPayRequest extends BaseRequest {
    String orderno;

    public CheckPayRequest(String orderno) {
        this.orderno = orderno;
    }
}
