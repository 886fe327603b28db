// Stand-in for Umeng's share SDK (not served). There is no WeChat/QQ/Sina client to talk to, so share() hands the
// page to the system's share sheet (title, description and link as text) and reports success to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        if (web == null) {
            if (listener != null) listener.onError(platform, new IllegalStateException("nothing to share"));
            return;
        }
        // The thumb is left out of the shared text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.title)
                .putExtra(Intent.EXTRA_TEXT, web.title + "\n" + web.description + "\n" + web.url);
        activity.startActivity(Intent.createChooser(send, platform.name()));
        // Unlike the real SDK, which reports the outcome once the platform finishes, onResult
        // fires as soon as the chooser opens, and onCancel is never called.
        if (listener != null) listener.onResult(platform);
    }
}
