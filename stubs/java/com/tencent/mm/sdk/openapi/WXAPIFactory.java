// Stands in for the old WeChat SDK package com.tencent.mm.sdk (not served here): a thin layer onto
// the served WeChat opensdk (com.tencent.mm.opensdk), which does the work.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new OpenSdkApi(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId));
    }

    /** Passes each call to the opensdk's api, translating the request and answer objects. */
    private static class OpenSdkApi implements IWXAPI {

        private final com.tencent.mm.opensdk.openapi.IWXAPI api;

        OpenSdkApi(com.tencent.mm.opensdk.openapi.IWXAPI api) {
            this.api = api;
        }

        @Override
        public boolean registerApp(String appId) {
            return api.registerApp(appId);
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            com.tencent.mm.opensdk.modelpay.PayReq out = new com.tencent.mm.opensdk.modelpay.PayReq();
            out.appId = pay.appId;
            out.partnerId = pay.partnerId;
            out.prepayId = pay.prepayId;
            out.packageValue = pay.packageValue;
            out.nonceStr = pay.nonceStr;
            out.timeStamp = pay.timeStamp;
            out.sign = pay.sign;
            return api.sendReq(out);
        }

        @Override
        public boolean handleIntent(Intent intent, final IWXAPIEventHandler handler) {
            return api.handleIntent(intent, new com.tencent.mm.opensdk.openapi.IWXAPIEventHandler() {
                @Override
                public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
                    handler.onReq(new BaseReq() {
                    });
                }

                @Override
                public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
                    BaseResp answer = new BaseResp() {
                    };
                    answer.errCode = resp.errCode;
                    handler.onResp(answer);
                }
            });
        }
    }
}
