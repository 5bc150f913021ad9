// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: the WeChat app is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
