// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: the name of the QQ platform,
// for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
