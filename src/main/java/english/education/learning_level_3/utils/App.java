/*
 * The Application publishes itself in a static field as it is created, so code without a Context
 * can reach it. It runs AdsInterator.OpenApp at each start and lends a single lazily built Volley
 * queue to all of its callers.
 */
package english.education.learning_level_3.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import english.education.learning_level_3.model.AdsInterator;

/**
 * The application: holds the one Volley queue of the app and counts the app's starts.
 */
public class App extends Application {
    /**
     * Set in onCreate; getInstance returns null until the Application has been created.
     */
    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new AdsInterator(this).OpenApp();
    }

    public static App getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Built on the first request and reused after that. It uses the application context, so
        // the queue holds no activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
