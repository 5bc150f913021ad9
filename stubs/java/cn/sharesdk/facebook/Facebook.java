// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: the name of the Facebook platform,
// for ShareSDK.getPlatform.
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
