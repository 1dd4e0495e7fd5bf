/*
 * Sends GET requests through a Volley queue, adding an Authorization header built from a string
 * resource. A failed request is re-sent up to MAX_RETRY times. After that, a Toast is shown and
 * the callback receives an empty string instead of a body. The retry counter is a single field on
 * the instance and is reset by each makeRequest call.
 */
package com.lorrizo.materialupandroid.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorrizo.materialupandroid.R;

import java.util.HashMap;
import java.util.Map;

public class ServiceConnection implements Connection {
    private static final String TAG = ServiceConnection.class.getSimpleName();
    private static final int MAX_RETRY = 5;

    private RequestQueue mRequestQueue;
    private Context mContext;
    /**
     * Shared by all requests from this instance, so overlapping makeRequest calls reset and
     * advance the same count.
     */
    private int mRetryCount;

    public ServiceConnection(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mContext = context;
    }

    @Override
    public void makeRequest(String url, ResponseCallback responseCallback) {
        // Reset here rather than in makeVolleyRequest, so that the recursive retries keep
        // counting.
        mRetryCount = 0;
        makeVolleyRequest(url, responseCallback);
    }

    private void makeVolleyRequest(final String url, final ResponseCallback callback) {

        StringRequest postsRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers listeners on the main thread, and the raw body is passed
                        // on unchanged.
                        callback.hasResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, String.format("Volley request error [RETRY : %s]", mRetryCount), error.getCause());

                        // With MAX_RETRY at 5, failures at counts 0 through 4 each trigger a
                        // re-send, for up to six attempts in total; the sixth failure, at count 5,
                        // ends the loop.
                        if (mRetryCount < MAX_RETRY) {
                            mRetryCount++;
                            makeVolleyRequest(url, callback);
                        } else {
                            Toast.makeText(mContext, "Could not connect to server, please try again later", Toast.LENGTH_LONG).show();
                            // After the final failure callers receive "", not null, so they must
                            // handle an empty body.
                            callback.hasResponse("");
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are rebuilt for every attempt, and the key resource is read each time.
                return getRequestHeaders();
            }
        };

        mRequestQueue.add(postsRequest);
    }

    private Map<String, String> getRequestHeaders() throws AuthFailureError {
        String publicKey = mContext.getResources().getString(R.string.api_key);

        Map<String, String> params = new HashMap<>();
        // The header value is "Token " followed by the key.
        String authKey = "Token " + publicKey;
        params.put("Authorization", authKey);

        return params;
    }
}
