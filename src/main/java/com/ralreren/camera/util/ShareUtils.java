/*
 * Shares text, a target URL and optional image media to a social platform. The image comes from a
 * local file, a remote URL, the account head image URL or the launcher icon. Paths that need a
 * bitmap load it asynchronously with Picasso into a Target, downscale large bitmaps and share from
 * the callback; the other paths share at once. Every path ends in doShare, which builds
 * ShareContent and fires ShareAction. Each Target is added to pendingTargets before loading and
 * removes itself in both load callbacks.
 */
package com.ralreren.camera.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    private static final String TAG = "ShareUtil";
    /**
     * Holds whichever image any share call built most recently. doShare uses its own parameter,
     * not this field.
     */
    private static UMImage shareMedia;
    // Keeps strong references so Picasso targets are not garbage collected before loading completes
    private static final List<Target> pendingTargets = new ArrayList<>();

    /**
     * Chooses the media from the flags. When haveImage is false, the share goes out without media.
     * An empty path uses the account head image URL, or the launcher icon if that URL is empty. A
     * remote path goes to loadImageAndShare, and a local path is decoded from the file. Only the
     * last two return early and share later from a callback.
     */
    public static void shareWithImage(final Activity activity, final String mTitle, final String mText, final String mTargetUrl,
                                      final SHARE_MEDIA handler, final UMShareListener callback,
                                      String path, boolean isLocal, boolean haveImage) {
        if (haveImage) {
            if (!TextUtils.isEmpty(path)) {
                if (!isLocal) {
                    loadImageAndShare(activity, mTitle, mText, mTargetUrl, handler, callback, path);
                    return;
                } else {
                    Target shareTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Matrix matrix = new Matrix();
                            // Halves both sides once when either side exceeds 500 pixels. For
                            // example, 1200x800 becomes 600x400, while 2000x2000 becomes
                            // 1000x1000, which is still above 500.
                            if (bitmap.getWidth() > 500 || bitmap.getHeight() > 500) {
                                matrix.postScale(0.5f, 0.5f);
                                bitmap = Bitmap.createBitmap(
                                        bitmap,
                                        0,
                                        0,
                                        bitmap.getWidth(),
                                        bitmap.getHeight(),
                                        matrix,
                                        true);
                            }
                            shareMedia = new UMImage(activity, bitmap);
                            doShare(activity, mTitle, mText, mTargetUrl, handler, callback, shareMedia);
                            // The removal comes after doShare, so the target stays referenced
                            // until the share has been started.
                            pendingTargets.remove(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // A failed decode still shares, using the launcher icon instead of the
                            // file.
                            UMImage fallbackMedia = new UMImage(activity, R.mipmap.ic_launcher);
                            doShare(activity, mTitle, mText, mTargetUrl, handler, callback, fallbackMedia);
                            pendingTargets.remove(this);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    pendingTargets.add(shareTarget);
                    Picasso.with(activity).load(new File(path)).into(shareTarget);
                    return;
                }
            } else {
                String url = AccountHelper.getHeadImageUrl(activity);
                if (TextUtils.isEmpty(url)) {
                    shareMedia = new UMImage(activity, R.mipmap.ic_launcher);
                } else {
                    shareMedia = new UMImage(activity, url);
                }
            }
        } else {
            shareMedia = null;
        }
        doShare(activity, mTitle, mText, mTargetUrl, handler, callback, shareMedia);
    }

    /**
     * Works like shareWithImage, except for a remote imagePath with a non-empty imageUrl. In that
     * case imagePath is loaded first and imageUrl is used as the fallback. With an empty imageUrl
     * it delegates to shareWithImage.
     */
    public static void shareWithImageOrUrl(final Activity activity, final String mTitle, final String mText, final String mTargetUrl,
                                           final SHARE_MEDIA handler, final UMShareListener callback,
                                           String imagePath, String imageUrl, boolean isLocal, boolean haveImage) {
        if (haveImage) {
            if (!TextUtils.isEmpty(imagePath)) {
                if (!isLocal) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // Argument order matters here: imagePath becomes the URL tried first, and
                        // imageUrl becomes the fallback.
                        shareWithRemoteImage(activity, mTitle, mText, mTargetUrl, handler, callback, imagePath, imageUrl);
                        return;
                    } else {
                        // isLocal is false here, so shareWithImage goes straight to
                        // loadImageAndShare with imagePath.
                        shareWithImage(activity, mTitle, mText, mTargetUrl, handler, callback, imagePath, isLocal, haveImage);
                        return;
                    }
                } else {
                    Target shareTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Matrix matrix = new Matrix();
                            // Applies the same one-time halving above 500 pixels as
                            // shareWithImage.
                            if (bitmap.getWidth() > 500 || bitmap.getHeight() > 500) {
                                matrix.postScale(0.5f, 0.5f);
                                bitmap = Bitmap.createBitmap(
                                        bitmap,
                                        0,
                                        0,
                                        bitmap.getWidth(),
                                        bitmap.getHeight(),
                                        matrix,
                                        true);
                            }
                            shareMedia = new UMImage(activity, bitmap);
                            doShare(activity, mTitle, mText, mTargetUrl, handler, callback, shareMedia);
                            pendingTargets.remove(this);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            UMImage fallbackMedia = new UMImage(activity, R.mipmap.ic_launcher);
                            doShare(activity, mTitle, mText, mTargetUrl, handler, callback, fallbackMedia);
                            pendingTargets.remove(this);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    pendingTargets.add(shareTarget);
                    Picasso.with(activity).load(new File(imagePath)).into(shareTarget);
                    return;
                }
            } else {
                // An empty imagePath falls back to the account head image URL, and then to the
                // launcher icon.
                String url = AccountHelper.getHeadImageUrl(activity);
                if (TextUtils.isEmpty(url)) {
                    shareMedia = new UMImage(activity, R.mipmap.ic_launcher);
                } else {
                    shareMedia = new UMImage(activity, url);
                }
            }
        } else {
            shareMedia = null;
        }
        doShare(activity, mTitle, mText, mTargetUrl, handler, callback, shareMedia);
    }

    /**
     * Unlike shareWithImage, a local file goes to the UMImage instance without being decoded or
     * downscaled here. An empty path uses the launcher icon directly, not the account image.
     */
    public static void shareWithBitmapOrFile(final Activity activity, final String mTitle, final String mText, final String mTargetUrl,
                                             final SHARE_MEDIA handler, final UMShareListener callback,
                                             String path, boolean isLocal, boolean haveImage) {
        UMImage media;
        if (haveImage) {
            if (!TextUtils.isEmpty(path)) {
                if (!isLocal) {
                    loadImageAndShare(activity, mTitle, mText, mTargetUrl, handler, callback, path);
                    return;
                } else {
                    media = new UMImage(activity, new File(path));
                }
            } else {
                media = new UMImage(activity, R.mipmap.ic_launcher);
            }
        } else {
            media = null;
        }
        doShare(activity, mTitle, mText, mTargetUrl, handler, callback, media);
    }

    /**
     * Loads remoteUrl and shares the downscaled bitmap. On failure it hands fallbackPath to
     * loadImageAndShare, so a second failure ends with the launcher icon.
     */
    public static void shareWithRemoteImage(final Activity activity, final String mTitle, final String mText, final String mTargetUrl,
                                            final SHARE_MEDIA handler, final UMShareListener callback,
                                            String remoteUrl, final String fallbackPath) {
        Target shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Matrix matrix = new Matrix();
                // Halves both sides once when either exceeds 500 pixels, as in the other loaders.
                if (bitmap.getWidth() > 500 || bitmap.getHeight() > 500) {
                    matrix.postScale(0.5f, 0.5f);
                    bitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            matrix,
                            true);
                }
                shareMedia = new UMImage(activity, bitmap);
                doShare(activity, mTitle, mText, mTargetUrl, handler, callback, shareMedia);
                pendingTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                loadImageAndShare(activity, mTitle, mText, mTargetUrl, handler, callback, fallbackPath);
                // This target is removed after the fallback load has been started, and that load
                // registers its own target.
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        pendingTargets.add(shareTarget);
        Picasso.with(activity).load(remoteUrl).into(shareTarget);
    }

    /**
     * Common end point for remote images. On success it shares the bitmap, halved once if either
     * side exceeds 500 pixels. On failure it shares the launcher icon.
     */
    private static void loadImageAndShare(final Activity activity, final String mTitle, final String mText,
                                          final String mTargetUrl, final SHARE_MEDIA handler,
                                          final UMShareListener callback, String remoteUrl) {
        Target shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d(TAG, "onBitmapLoaded");
                Matrix matrix = new Matrix();
                if (bitmap.getWidth() > 500 || bitmap.getHeight() > 500) {
                    matrix.postScale(0.5f, 0.5f);
                    bitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            matrix,
                            true);
                }
                shareMedia = new UMImage(activity, bitmap);
                doShare(activity, mTitle, mText, mTargetUrl, handler, callback, shareMedia);
                pendingTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(TAG, "onBitmapFailed");
                AccountHelper.getHeadImageUrl(activity);
                UMImage fallbackMedia = new UMImage(activity, R.mipmap.ic_launcher);
                doShare(activity, mTitle, mText, mTargetUrl, handler, callback, fallbackMedia);
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(TAG, "onPrepareLoad");
            }
        };
        pendingTargets.add(shareTarget);
        Picasso.with(activity).load(remoteUrl).into(shareTarget);
    }

    /**
     * shareMedia may be null, and then the content carries only the title, text and URL.
     */
    private static void doShare(final Activity activity, final String mTitle, final String mText, final String mTargetUrl,
                                final SHARE_MEDIA handler, final UMShareListener callback, UMImage shareMedia) {
        ShareContent shareContent = new ShareContent();
        shareContent.mTitle = mTitle;
        shareContent.mMedia = shareMedia;
        shareContent.mText = mText;
        // For SINA the target URL is joined onto the text with no separator, so any space must
        // already end mText. Other platforms receive the URL in mTargetUrl instead.
        if (handler == SHARE_MEDIA.SINA) {
            shareContent.mText += mTargetUrl;
        } else {
            shareContent.mTargetUrl = mTargetUrl;
        }
        // handler picks the platform, and callback receives the share result. The action is fired
        // immediately.
        new ShareAction(activity)
                .setPlatform(handler)
                .setCallback(callback)
                .setShareContent(shareContent)
                .share();
    }

}
