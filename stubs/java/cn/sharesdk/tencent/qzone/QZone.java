// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: the name of the QZone platform,
// for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
