// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: the name of the LinkedIn platform,
// for ShareSDK.getPlatform.
package cn.sharesdk.linkedin;

public class LinkedIn {
    public static final String NAME = "LinkedIn";
}
