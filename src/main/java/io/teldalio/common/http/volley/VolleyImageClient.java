/*
 * Loads images through Volley's ImageLoader, backed by a caller-supplied LruCache, and delivers
 * them to an ImageView, a Listener or a Future. Before queuing, each entry point may call
 * getCached and answer at once on a hit. ImageLoader calls and UI or listener callbacks go through
 * ensureRunOnMainThread. It runs the call directly on the main looper, or posts it there and
 * blocks the caller until it has run. getBitmap is the blocking form and waits on getFuture.
 */
package io.teldalio.common.http.volley;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.HttpException;
import io.teldalio.common.http.ImageClient;
import io.teldalio.common.http.Listener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * ImageClient implement ,a wrapper of {@link ImageLoader} which provide asynchronous Image showing and loading <br/>
 *
 * <p>
 * {@link ImageLoader} has to be used on the main thread,
 * so every API of this implement is performed on main thread.
 * The common method #{@link #ensureRunOnMainThread(java.util.concurrent.Callable)}
 * assists all API to run on main thread.
 *
 * <p>
 * also it will post runnables to main during perform of API,
 * so user should be aware not to use it too much ,also not in another thread,or you might get blocked
 */
class VolleyImageClient implements ImageClient {
    private static final String TAG_VOLLEY_IMAGECLIENT = "VolleyImageClient";
    /**
     * Returned on cache hits, where no request was queued; its cancel does nothing and reports
     * false.
     */
    private static final Cancellable CANCELABLE = new Cancellable() {
        @Override
        public boolean cancel() {
            return false;
        }
    };

    private RequestQueue queue;
    private ImageLoader loader;
    private ImageCache imageCache;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, which is the default, getInImageView, getInListener and getFuture first try
     * getCached and skip the network on a hit. A disk entry is used without checking whether it
     * has expired.
     */
    private boolean useExpiredCache = true;

    public void setUseExpiredCache(boolean useExpiredCache) {
        this.useExpiredCache = useExpiredCache;
    }

    VolleyImageClient(RequestQueue queue, final LruCache<String, Bitmap> lruCache) {
        // Adapter so that ImageLoader and getCached read and write the same LruCache, under
        // whatever key ImageLoader passes.
        this.imageCache = new ImageCache() {
            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                lruCache.put(url, bitmap);
            }

            @Override
            public Bitmap getBitmap(String url) {
                return lruCache.get(url);
            }
        };
        this.loader = new ImageLoader(queue, imageCache);
        this.queue = queue;
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Returns the callable's value from the main thread. It calls directly when already there;
     * otherwise it posts a FutureTask to mHandler and the calling thread waits in get until the
     * task has run.
     */
    private <T> T ensureRunOnMainThread(Callable<T> callable) {
        T result = null;
        //通过此处同步机制确保imageLoader响应都在MainThread
        if (isOnMainThread()) {
            try {
                result = callable.call();
            } catch (Exception e) {
                //should not reach here
                throw new AssertionError(e.getMessage());
            }
        } else {
            FutureTask<T> futureTask = new FutureTask<>(callable);
            mHandler.post(futureTask);
            try {
                // Blocks the caller until the main thread has run the task. Interruption, or a
                // failure inside the callable, becomes an AssertionError built from the message.
                result = futureTask.get();
            } catch (InterruptedException e) {
                throw new AssertionError(e.getMessage());
            } catch (ExecutionException e) {
                throw new AssertionError(e.getMessage());
            }
        }
        return result;
    }

    @Override
    public Cancellable getInImageView(final String url, final ImageView view, final int defaultImageResId, final int errorImageResId) {
        // On a cache hit the bitmap is set on the view on the main thread and no request is made.
        if (useExpiredCache) {
            final Bitmap bm = getCached(url);
            if (bm != null) {
                ensureRunOnMainThread(new Callable<Void>() {
                    @Override
                    public Void call() {
                        view.setImageBitmap(bm);
                        return null;
                    }
                });
                return CANCELABLE;
            }
        }
        return ensureRunOnMainThread(new Callable<Cancellable>() {
            @Override
            public Cancellable call() {
                // getImageListener shows defaultImageResId while loading, then the loaded bitmap,
                // or errorImageResId on failure.
                final ImageContainer container = loader.get(url, ImageLoader.getImageListener(view, defaultImageResId, errorImageResId));
                // Cancelling calls cancelRequest on the container and always reports true.
                return new Cancellable() {
                    @Override
                    public boolean cancel() {
                        container.cancelRequest();
                        return true;
                    }
                };
            }
        });
    }

    @Override
    public Bitmap getBitmap(String url) throws HttpException {
        // Waits on getFuture's result. Interruption maps to INTERRUPTED_ERROR, and an
        // ExecutionException is converted by ErrorUtils.toInvocationError.
        Future<Bitmap> future = getFuture(url);
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new HttpException(ErrorType.INTERRUPTED_ERROR, e);
        } catch (ExecutionException e) {
            throw ErrorUtils.toInvocationError(e);
        }
    }

    @Override
    public Cancellable getInListener(final String url, final Listener<Bitmap> listener) {
        if (useExpiredCache) {
            final Bitmap bm = getCached(url);
            if (bm != null) {
                ensureRunOnMainThread(new Callable<Void>() {
                    @Override
                    public Void call() {
                        // Even on a cache hit the listener runs on the main thread, the same
                        // thread as the ImageLoader callbacks.
                        listener.onSuccess(bm);
                        return null;
                    }
                });
                return CANCELABLE;
            }
        }
        final ImageListener imageListener = new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorUtils.toInvocationError(error));
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // ImageLoader may report a response whose bitmap is still null; such a response is
                // skipped, so onSuccess here receives only a real image.
                if (response.getBitmap() != null) {
                    listener.onSuccess(response.getBitmap());
                }
            }
        };

        return ensureRunOnMainThread(new Callable<Cancellable>() {
            @Override
            public Cancellable call() {
                final ImageContainer container = loader.get(url, imageListener);
                return new Cancellable() {
                    @Override
                    public boolean cancel() {
                        container.cancelRequest();
                        return true;
                    }
                };
            }
        });
    }



    @Override
    public Future<Bitmap> getFuture(final String url) {
        // A cache hit completes this future at once through onResponse, so get returns without
        // waiting.
        final RequestFuture<Bitmap> future = RequestFuture.newFuture();
        if (useExpiredCache) {
            Bitmap cached = getCached(url);
            if (cached != null) {
                future.onResponse(cached);
                return future;
            }
        }
        final ImageListener imageListener = new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                future.onErrorResponse(error);
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    future.onResponse(response.getBitmap());
                }
            }
        };

        // The future is returned right after the request is registered. It completes later, when
        // the listener receives a non-null bitmap or an error.
        return ensureRunOnMainThread(new Callable<Future<Bitmap>>() {
            @Override
            public Future<Bitmap> call() {
                loader.get(url, imageListener);
                return future;
            }
        });
    }

    /**
     * First looks in the memory cache under the key for width 0 and height 0. If that misses, it
     * decodes Volley's disk cache entry for the raw URL. Returns null when neither has the image
     * or decoding fails. The warning flags calls made on the main thread, where this lookup and
     * decoding then run.
     */
    private Bitmap getCached(String url) {
        if (isOnMainThread()) {
            Log.w(TAG_VOLLEY_IMAGECLIENT, "called in main thread while useExpiredCache is set true : " + url);
        }
        Bitmap bitmap = imageCache.getBitmap(getCacheKey(url, 0, 0));
        if (bitmap == null) {
            Cache cache = queue.getCache();
            Cache.Entry cachedEntry = cache.get(url);
            if (cachedEntry != null) {
                Response<Bitmap> response = ParsingImageRequest.parseCacheEntry(cachedEntry);
                if (response.isSuccess()) {
                    bitmap = response.result;
                }
            }
        }
        return bitmap;
    }

    /**
     * For url "a.png" with 0 and 0 this yields "#W0#H0a.png"; the 12 only sizes the builder's
     * initial capacity.
     */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append(url).toString();
    }

    /**
     * Gives access to ImageRequest's protected parseNetworkResponse, so cached bytes are decoded
     * by ImageRequest's own rules outside a live request.
     */
    private static class ParsingImageRequest extends ImageRequest {
        /**
         * One shared instance, built with null URL and listeners and zero max width and height,
         * serves only as a parser.
         */
        private static ParsingImageRequest imageRequest = new ParsingImageRequest();

        public ParsingImageRequest() {
            super(null, null, 0, 0, null, null);
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
        }

        public static Response<Bitmap> parseCacheEntry(Cache.Entry cachedEntry) {
            // Wraps the cache entry's body and headers in a NetworkResponse, so parsing follows
            // the same path as a network reply.
            return imageRequest.parseNetworkResponse(new NetworkResponse(cachedEntry.data, cachedEntry.responseHeaders));
        }
    }

}
