// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: the name of the Wechat platform,
// for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
