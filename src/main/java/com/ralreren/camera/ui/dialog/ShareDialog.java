/*
 * Bottom-anchored dialog with three share buttons. Each button closes the dialog and, if
 * GeneCamera reports the target app available, loads the image at imageUrl through the app's
 * Picasso instance, scaled to screen width, and hands the bitmap to a ShareAction for the chosen
 * platform. Load failures end with no message.
 */
package com.ralreren.camera.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api2.PicassoHelper;
import com.ralreren.camera.util.DisplayUtil;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * app分享图片到各大渠道
 */
public class ShareDialog extends Dialog {

    String imageUrl;
    Context context;
    Activity activity;
    // Picasso keeps only a weak reference to its target, so the pending one is held here.
    private static Target pendingShareTarget;

    /**
     * Only this constructor sets imageUrl and activity, which shareToPlatform and shareBitmap
     * read.
     */
    public ShareDialog(Context context, String imageUrl, Activity activity) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.imageUrl = imageUrl;
        this.activity = activity;
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_share_dialog);
        Window window = getWindow();
        // Places the dialog at the bottom edge of the screen instead of centered.
        window.setGravity(Gravity.BOTTOM);
        findViewById(R.id.preparelive_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("share camera", "onBitmapLoaded" + imageUrl);
                // The dialog closes before the availability check, so when isWeixinAvailable() is
                // false the tap only closes it.
                dismiss();
                if (GeneCamera.isWeixinAvailable()) {
                    shareToPlatform(SHARE_MEDIA.WEIXIN);
                }
            }
        });
        findViewById(R.id.preparelive_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (GeneCamera.isWeixinAvailable()) {
                    shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        });

        findViewById(R.id.preparelive_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (GeneCamera.isWeiboAvailable()) {
                    shareToPlatform(SHARE_MEDIA.SINA);
                }
            }
        });

    }

    private void shareToPlatform(final SHARE_MEDIA platform) {
        Picasso picasso = PicassoHelper.getPicasso(getContext());
        // A height of 0 keeps the aspect ratio: on a screen 1080 pixels wide, a 540x300 image
        // becomes 1080x600. The new target overwrites any earlier pending one in the static field,
        // which all ShareDialog instances share.
        picasso.load(imageUrl).resize(DisplayUtil.screenWidth, 0).into(pendingShareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Clears the field only if no later share has replaced it, so a newer pending
                // target keeps its strong reference.
                if (pendingShareTarget == this) pendingShareTarget = null;

                Log.i("share camera", "onBitmapLoaded"+bitmap.toString()+","+bitmap.getByteCount()+","+bitmap.getWidth()+","+bitmap.getHeight()+","+bitmap.getNinePatchChunk());


                shareBitmap(platform, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (pendingShareTarget == this) pendingShareTarget = null;

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

    }

    private void shareBitmap(SHARE_MEDIA platform, Bitmap bitmap) {
        // UMImage wraps the decoded bitmap; the share text is the fixed string passed to withText.
        new ShareAction(activity).setPlatform(platform).withText("Example-App").withMedia(new UMImage(activity, bitmap)).share();
    }


}
