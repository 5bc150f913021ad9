/*
 * Full-screen share board, shared app-wide through one lazily created instance, that sends a
 * title, text, image and link to WeChat, WeChat Moments, QQ, QZone or Weibo through ShareSDK.
 * Callers set the content with setShareContent, then show the window. A tap on a platform item
 * plays a short pulse animation on its icon, and only when that animation ends does the window
 * close and shareToPlatform build platform-specific parameters. Results come back through one
 * listener that turns success, error or cancel into a toast.
 */
package com.welsalia.trip.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.themes.classic.ClassicTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.utils.LogCat;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.UIHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Single shared window, so content set by one caller stays in place for later shows until
     * setShareContent is called again.
     */
    private static SharePopupWindow instance = null;
    private UMImageButtonShareItem wechatItem, wechatCircleItem, qqItem, qzoneItem, sinaItem;
    private String shareTitle, shareText, imageUrl, shareUrl;

    /**
     * Both sizes are FILL_PARENT, so the board covers the whole screen. ShareSDK is initialised
     * once here, because the constructor runs only once.
     */
    private SharePopupWindow() {
        super(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setTouchable(true);
        // A non-null background lets the focusable popup handle outside touches and the back key
        // for dismissal.
        setBackgroundDrawable(new BitmapDrawable());
        ShareSDK.initSDK(TalneTorApplication.getAppContext(), "YOUR_SHARESDK_APP_KEY");
        initView();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a window.
     */
    public static SharePopupWindow getInstance() {
        if (null == instance) {
            synchronized (SharePopupWindow.class) {
                if (null == instance) {
                    instance = new SharePopupWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this, so a caller can chain straight into showing the window.
     */
    public SharePopupWindow setShareContent(String shareTitle, String shareText, String imageUrl, String shareUrl){
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        // Only a non-empty relative image path gets the image host prefix. For example "p/1.jpg"
        // becomes the host plus "p/1.jpg", while null or "" stays as is, so the later isEmpty
        // checks skip the image.
        this.imageUrl = TextUtils.isEmpty(imageUrl) ? imageUrl : "http://image.example/" + imageUrl;
        // A link already starting with "http" (this also covers https) is kept. Anything else,
        // such as "detail?id=3", is prefixed with the mobile site host.
        this.shareUrl = shareUrl.startsWith("http") ? shareUrl : "http://mobile.example/" + shareUrl;
        return this;
    }

    private void initView() {
        View v = LayoutInflater.from(TalneTorApplication.getAppContext()).inflate(R.layout.share_custom_board, null);
        RelativeLayout layout =v.findViewById(R.id.rl_share);
        // Clicks on the board's root layout come to onClick, which treats them as a request to
        // close.
        layout.setOnClickListener(this);

        wechatItem = v.findViewById(R.id.wechat);
        wechatItem.setOnClickListener(this);
        wechatCircleItem = v.findViewById(R.id.wechat_circle);
        wechatCircleItem.setOnClickListener(this);

        qqItem = v.findViewById(R.id.qq);
        qqItem.setOnClickListener(this);
        qzoneItem = v.findViewById(R.id.qzone);
        qzoneItem.setOnClickListener(this);

        sinaItem =v.findViewById(R.id.sina);
        sinaItem.setOnClickListener(this);

        setContentView(v);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the root only dismisses the window and shares nothing.
            case R.id.rl_share:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.wechat:
                startShareAnimation(Wechat.NAME, wechatItem.getImageViewbutton());
                break;
            case R.id.wechat_circle:
                startShareAnimation(WechatMoments.NAME, wechatCircleItem.getImageViewbutton());
                break;
            case R.id.qq:
                startShareAnimation(QQ.NAME, qqItem.getImageViewbutton());
                break;
            case R.id.qzone:
                startShareAnimation(QZone.NAME, qzoneItem.getImageViewbutton());
                break;
            case R.id.sina:
                startShareAnimation(SinaWeibo.NAME, sinaItem.getImageViewbutton());
                break;
        }
    }

    /**
     * Alpha and both scales go 1 → 0 → 1 over 200 ms, so the icon blinks and shrinks before
     * sharing starts.
     */
    private void startShareAnimation(final String platformToShare, ImageView imageViewbutton) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(imageViewbutton,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f, 1.0f));
        anim.setDuration(200);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // The window closes and the share starts only after the animation finishes. The cancel
            // callback is empty, so a cancelled animation shares nothing.
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
                shareToPlatform(platformToShare);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * The listener is attached before share is called, so every branch below reports its result
     * through actionListener.
     */
    private void shareToPlatform(String platformToShare) {
        Platform platform = ShareSDK.getPlatform(platformToShare);
        platform.setPlatformActionListener(actionListener); // 设置分享事件回调
        // 执行图文分享
        Platform.ShareParams sp = new Platform.ShareParams();

        boolean isWechat = Wechat.NAME.equals(platformToShare);
        // Three cases follow. QQ and QZone get separate title, link and text. Any other non-WeChat
        // name, which here is Weibo, gets everything joined into one text. WeChat and Moments are
        // sent as a web page.
        if (!isWechat && !WechatMoments.NAME.equals(platformToShare)) {
            if (QQ.NAME.equals(platformToShare) || QZone.NAME.equals(platformToShare)) {
                sp.setTitle(shareTitle);
                sp.setTitleUrl(shareUrl);
                sp.setText(shareText);
                if (!TextUtils.isEmpty(imageUrl))
                    sp.setImageUrl(imageUrl);
                // This branch returns early, so the shared share call at the end runs only for the
                // WeChat branch.
                platform.share(sp);
                return;
            } else {
                // Weibo has no separate link field here, so the title, text and URL are joined
                // with newlines into a single text.
                sp.setText(shareTitle +"\n"+ shareText +"\n"+ shareUrl);
                if (!TextUtils.isEmpty(imageUrl))
                    sp.setImageUrl(imageUrl);
                // With the Weibo app present the SDK shares directly. Otherwise ShareSDK's edit
                // page is opened instead.
                if (isWeiboInstalled())
                    platform.share(sp);
                else {
                    // 未安装微博客户端时，通过反射打开编辑页面
                    try {
                    ClassicTheme mClassicTheme = new ClassicTheme();
                        mClassicTheme.setcontext(TalneTorApplication.getAppContext());
                        // showEditPage is looked up with getDeclaredMethod and made accessible,
                        // because it is not callable directly. Any reflection failure is only
                        // printed, and no toast is shown.
                        Method m = ClassicTheme.class.getDeclaredMethod("showEditPage", Context.class, Platform.class, Platform.ShareParams.class);
                        m.setAccessible(true);
                        m.invoke(mClassicTheme, TalneTorApplication.getAppContext(), platform, sp);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        } else {
            // The link goes in setUrl as a web page share, not in the text.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            // WeChat uses title and text as given. Moments uses shareText as the title and puts
            // title plus text, joined by a newline, in the text.
            sp.setTitle(isWechat ? shareTitle : shareText);
            sp.setText(isWechat ? shareText :shareTitle +"\n"+ shareText);
            if (!TextUtils.isEmpty(imageUrl))
                sp.setImageUrl(imageUrl);
            sp.setUrl(shareUrl);
        }
        platform.share(sp);
    }

    /**
     * 分享事件回调监听
     */
    private PlatformActionListener actionListener = new PlatformActionListener() {
        // Each listener callback reports back only by posting a toast through showToast.
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            showToast(TalneTorApplication.getAppContext().getString(R.string.shareSuccess));
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Error code and throwable are logged before the message is chosen. A missing QQ or
            // WeChat client gets its own message, and any other error gets the generic failure
            // text.
            LogCat.i("dev", "i = " + i + "               throwable = " + throwable);
            if (throwable instanceof QQClientNotExistException) {
                showToast(TalneTorApplication.getAppContext().getString(R.string.noQQClient));
            } else if (throwable instanceof WechatClientNotExistException) {
                showToast(TalneTorApplication.getAppContext().getString(R.string.noWechatClient));
            } else {
                showToast(TalneTorApplication.getAppContext().getString(R.string.shareFail));
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            showToast(TalneTorApplication.getAppContext().getString(R.string.shareCancel));
        }
    };

    /**
     * The toast is posted through UIHandler instead of being shown directly inside the SDK
     * callback.
     */
    private void showToast(final String info) {
        UIHandler.post(new Runnable() {
            public void run() {
                TipsUtils.toastShort(TalneTorApplication.getAppContext(), info);
            }
        });
    }

    /**
     * 判断是否安装新浪微博
     */
    private boolean isWeiboInstalled() {
        boolean bInstalled = false;
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. It is
            // caught, packageInfo stays null, and the method returns false.
            packageInfo = TalneTorApplication.getAppContext().getPackageManager().getPackageInfo("com.sina.weibo", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            bInstalled = true;
        }
        return bInstalled;
    }

}
