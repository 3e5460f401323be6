package com.evtaro.znqsy.service.znqsy.request;

/**
 * WeChat login: the identity that the sign-in gave.
 */
public class LoginRequest extends BaseRequest {
    String openid;
    String nickname;
    String faceurl;

    public LoginRequest(String openid, String nickname, String faceurl) {
        this.openid = openid;
        this.nickname = nickname;
        this.faceurl = faceurl;
    }
}
