/*
 * Request body with no fields of its own, so it sends only the inherited user id.
 */
package com.evtaro.znqsy.service.znqsy.request;

public class GetUinfoRequest extends BaseRequest {
}
