// Stands in for the ShareSDK sharing service (cn.sharesdk, not served here; plain stand-in): hands
// out the share target for a platform name.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
