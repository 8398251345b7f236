// Stands in for the ShareSDK sharing service (cn.sharesdk, not served here; plain stand-in): the
// WeChat-Moments platform name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
