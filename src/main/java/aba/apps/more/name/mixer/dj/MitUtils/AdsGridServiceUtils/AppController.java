/*
 * Application subclass that serves as a process-wide Volley holder. getInstance returns the object
 * stored in onCreate, and the request queue and image loader are each created lazily on first use
 * and then reused.
 */
package aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = "AppController";
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so all of them can be cancelled together through the
        // queue.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader(){
        // Makes sure requestQueue is built before the field is read directly below.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue,
                    new BitmapLruCache());
        }
        return this.imageLoader;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
