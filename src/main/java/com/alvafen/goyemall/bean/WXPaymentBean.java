package com.alvafen.goyemall.bean;

/**
 * Field names mirror the payment request keys in the comment below, with _package standing for
 * package, which Java reserves as a keyword.
 */
public class WXPaymentBean {
    /**
     *  appid = <APP_ID>
     noncestr = <NONCE_STR>
     package = Sign=WXPay
     partnerid = <PARTNER_ID>
     prepayid = <PREPAY_ID>
     timestamp = <TIMESTAMP>
     sign = <SIGN>
     */
    private String appid;
    private String noncestr;
    private String _package;
    private String prepayid;
    private String timestamp;
    private String partnerid;
    private String sign;
}
