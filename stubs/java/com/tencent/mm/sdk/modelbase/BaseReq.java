// Stands in for the old WeChat SDK package com.tencent.mm.sdk (not served here): a thin layer onto
// the served WeChat opensdk (com.tencent.mm.opensdk), which does the work.
package com.tencent.mm.sdk.modelbase;

/** A request to WeChat (the app sends modelpay.PayReq). */
public abstract class BaseReq {
}
