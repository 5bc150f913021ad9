// Stand-in for ShareSDK 2.x (cn.sharesdk), not served by any registry: a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
