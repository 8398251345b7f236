// Stands in for the old WeChat SDK package com.tencent.mm.sdk (not served here): a thin layer onto
// the served WeChat opensdk (com.tencent.mm.opensdk), which does the work.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
