// Stands in for the old WeChat SDK package com.tencent.mm.sdk (not served here): a thin layer onto
// the served WeChat opensdk (com.tencent.mm.opensdk), which does the work.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer: errCode 0 = done, -1 = failed, -2 = cancelled by the user. */
public abstract class BaseResp {

    public int errCode;
}
