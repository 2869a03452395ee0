package io.teldalio.common.http.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;

import io.teldalio.common.http.BlockingClient;
import io.teldalio.common.http.ClientProvider;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.FutureClient;
import io.teldalio.common.http.ImageClient;
import io.teldalio.common.http.ListenerClient;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

/**
 * 定义基于Volley实现的Client，用于统一继承及使用新的Client类型<br/>
 * VolleyClients provide a base implementation of the HTTP client API on top of Volley.
 *
 * <p>
 * Subclasses supply the Volley {@link RequestQueue}, the data converter and the bitmap cache,
 * and use this provider to get HTTP clients.
 *
 * A default Cookie Manager is installed for this module unless one is already set.
 */
public abstract class VolleyClients implements ClientProvider {
    /**
     * Five minutes, 300000 ms. Only the blocking client uses it, and only when getTimeout is not
     * overridden.
     */
    public static final long DEFAULT_TIMEOUT = TimeUnit.MINUTES.toMillis(5L);

    static {
        // set CookieHandler like HttpURLConnection works 
        if (CookieHandler.getDefault() == null) {
            // Runs once, when the class loads. It sets the process-wide default and never replaces
            // a handler someone else has already installed.
            CookieHandler.setDefault(new CookieManager());
        }
    }

    // override this to provide timeout,otherwise  DEF TIMEOUT will be used!
    protected long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    @Override
    public BlockingClient newBlockingClient() {
        // Every call builds a new client from whatever the abstract getters return at that moment.
        // Only the blocking client receives the timeout.
        return new VolleyBlockingClient(getDataConverter(), getRequestQueue(), getTimeout());
    }

    @Override
    public FutureClient newFutureClient() {
        return new VolleyFutureClient(getDataConverter(), getRequestQueue());
    }

    @Override
    public ListenerClient newListenerClient() {
        return new VolleyListenerClient(getDataConverter(), getRequestQueue());
    }

    @Override
    public ImageClient newImageClient() {
        return new VolleyImageClient(getRequestQueue(), getBitmapCache());
    }

    @Override
    public FileClient newFileClient() {
        return new VolleyFileClient(getRequestQueue());
    }

    protected abstract RequestQueue getRequestQueue();

    protected abstract Converter getDataConverter();

    protected abstract LruCache<String, Bitmap> getBitmapCache();
}
