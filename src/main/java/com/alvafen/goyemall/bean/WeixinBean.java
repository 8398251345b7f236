package com.alvafen.goyemall.bean;

/**
 * WeChat sns/oauth2/access_token reply, read with Gson; only the token and openid are used.
 */
public class WeixinBean {

    /**
     * Gson maps JSON keys to fields by name, so these names must match the reply keys exactly.
     */
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
