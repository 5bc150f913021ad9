// Stand-in for the app's copy of OnekeyShare's classic theme (cn.sharesdk.onekeyshare, a source
// module of ShareSDK 2.x, served by no registry): its edit page would let the user confirm the text
// and then share through the platform, which answers as ShareSDK describes.
package cn.sharesdk.onekeyshare.themes.classic;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ClassicTheme {
    public void setcontext(Context context) {
    }

    protected void showEditPage(Context context, Platform platform, Platform.ShareParams params) {
        // Shows no page here: shares at once, unedited.
        platform.share(params);
    }
}
