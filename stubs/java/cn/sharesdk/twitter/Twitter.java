// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: the name of the Twitter platform,
// for ShareSDK.getPlatform.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
