// Stands in for the ShareSDK sharing service (cn.sharesdk, not served here; plain stand-in): the
// QQ platform name.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
