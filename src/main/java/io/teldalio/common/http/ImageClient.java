/*
 * Contract for loading a bitmap from a URL in four ways: into an ImageView within given bounds,
 * through a Listener, as a Future, or blocking.
 */
package io.teldalio.common.http;

import android.graphics.Bitmap;
import android.widget.ImageView;

import io.teldalio.common.Cancellable;

import java.util.concurrent.Future;

public interface ImageClient {
	Cancellable getInImageView(String url, ImageView imageView, int maxWidth, int maxHeight);
	Cancellable getInListener(String url, Listener<Bitmap> listener);
	Future<Bitmap> getFuture(String url);
	Bitmap getBitmap(String url) throws HttpException;
	
}
