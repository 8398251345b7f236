// Stands in for the old WeChat SDK package com.tencent.mm.sdk (not served here): a thin layer onto
// the served WeChat opensdk (com.tencent.mm.opensdk), which does the work.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment signed by the server, handed to WeChat to pay. */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
