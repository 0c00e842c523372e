/*
 * Shares a user's web link through the Umeng share panel. beginShare builds a web card from the
 * nickname, a thumbnail and a fixed description, and limits the panel to QQ, Qzone, WeChat and
 * WeChat Moments. It then attaches the listener and opens the panel. Each callback except onStart
 * calls shareEnd, which closes the action and drops both the action and the activity. beginShare
 * must therefore run before any callback arrives.
 */
package com.briratia.function.share;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;

import com.briratia.R;
import com.briratia.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class CourseShare {
    private Activity mActivity;

    public CourseShare(Activity activity) {
        this.mActivity = activity;
    }

    public CourseShare(Fragment fragment) {
        // The host activity is read once, here, so the fragment should already be attached when
        // this runs.
        this.mActivity = fragment.getActivity();
    }

    private ShareAction mShareAction;

    public void beginShare(String weburl, String nickname, String pic_url) {
        UMImage thumb;
        // A null or empty picture URL falls back to the bundled app icon.
        if (!TextUtils.isEmpty(pic_url)) {
            thumb = new UMImage(mActivity, pic_url);
        } else {
            thumb = new UMImage(mActivity, R.drawable.app_ico);
        }
        thumb.compressStyle = UMImage.CompressStyle.SCALE;
        UMWeb web = new UMWeb(weburl);
        web.setTitle("F区小伙伴" + "--" + nickname);
        web.setThumb(thumb);
        web.setDescription("使用F区分享了一位好友");
        mShareAction = new ShareAction(mActivity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        mShareAction.setCallback(umShareListener);
        mShareAction.open();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.showToast("分享正在准备...");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            shareEnd();
            ToastUtil.showToast("分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            shareEnd();
            ToastUtil.showToast("分享失败啦");
            // When the throwable is null, only the failure toast is shown. Otherwise its message
            // is compared exactly with a fixed string. A match shows a short not-installed hint;
            // any other message is shown as is.
            if (throwable != null) {
                String msg = "错误码：2008 错误信息：没有安装应用 点击查看错误：https://at.umeng.com/ve4Pbm?cid=476";
                if (TextUtils.equals(msg, throwable.getMessage())) {
                    ToastUtil.showToast("没有安装应用,请先安装应用");
                } else {
                    ToastUtil.showToast(throwable.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            shareEnd();
            ToastUtil.showToast("分享取消了");
        }
    };

    /**
     * After this runs, the instance holds neither an activity nor an action.
     */
    private void shareEnd() {
        mShareAction.close();
        mShareAction = null;
        mActivity = null;
    }
}
