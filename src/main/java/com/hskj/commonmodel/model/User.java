package com.hskj.commonmodel.model;

/**
 * The logged-in user; isvip is 0 for none, 1 for a timed membership ending at viptime (seconds),
 * 2 for lifetime.
 */
public class User {
    private int userid;
    private String nickname;
    private String faceurl;
    private int isdev;
    private int isvip;
    private long viptime;

    public int getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public int getIsdev() {
        return isdev;
    }

    public int getIsvip() {
        return isvip;
    }

    public long getViptime() {
        return viptime;
    }
}
