/*
 * Request body that carries a product id and a pay type along with the inherited user id.
 */
package com.evtaro.znqsy.service.znqsy.request;

public class CreateorderPayRequest extends BaseRequest {
    int proid;
    int ptype;

    public CreateorderPayRequest(int proid, int ptype) {
        this.proid = proid;
        this.ptype = ptype;
    }
}
