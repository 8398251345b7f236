// Stands in for the ShareSDK sharing service (cn.sharesdk, not served here; plain stand-in): the
// WeChat-friends platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
