// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: the QQ app is not installed.
package cn.sharesdk.tencent.qzone;

public class QQClientNotExistException extends Exception {
}
