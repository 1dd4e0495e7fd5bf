/*
 * Fetches posts, one post's details and that post's comments from endpoints held in string
 * resources. Each JSON body is decoded with Gson before being passed to a ServiceCallback. Each
 * call builds its URL, sends it through the Connection from ConnectionFactory and decodes inside
 * the response callback, so results arrive asynchronously. The callbacks are raw-typed, and
 * callers receive a List<Post>, a Post or a List<CommentsEntity> depending on the method.
 */
package com.lorrizo.materialupandroid.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrizo.materialupandroid.R;
import com.lorrizo.materialupandroid.net.Connection;
import com.lorrizo.materialupandroid.net.ConnectionFactory;
import com.lorrizo.materialupandroid.net.ResponseCallback;

import java.lang.reflect.Type;
import java.util.List;

public class ServiceFacade {
    private static final String TAG = ServiceFacade.class.getSimpleName();

    private Connection mRssConnection;
    private Context mContext;
    private ServiceXmlParser mParser;

    public ServiceFacade(Context context) {
        mRssConnection = ConnectionFactory.makeServiceConnection(context);
        mParser = new ServiceXmlParser();
        mContext = context;
    }

    public void getShowcasedPosts(final ServiceCallback serviceCallback) {
        String url = mContext.getResources().getString(R.string.posts_endpoint);
        mRssConnection.makeRequest(url, new ResponseCallback<String>() {
            @Override
            public void hasResponse(String response) {
                // The anonymous TypeToken subclass keeps the List<Post> element type at runtime,
                // which Gson needs in order to build Post objects rather than maps.
                Type listType = new TypeToken<List<Post>>(){}.getType();
                // The connection passes "" after its final retry, and Gson returns null for an
                // empty string, so the callback then receives null.
                List<Post> entities = new Gson().fromJson(response, listType);

                serviceCallback.hasResponse(entities);
            }
        });
    }

    public void getShowcasedPostDetails(String id, final ServiceCallback serviceCallback) {
        String endpointUrl = mContext.getResources().getString(R.string.posts_details_endpoint);
        // The resource is a format pattern whose placeholder is filled by id, so a pattern ending
        // in "posts/%s" with id "42" gives ".../posts/42".
        String url = String.format(endpointUrl, id);

        mRssConnection.makeRequest(url, new ResponseCallback<String>() {
            @Override
            public void hasResponse(String response) {
                // The same empty-body rule applies here: a final failure delivers null to the
                // callback.
                Post post = new Gson().fromJson(response, Post.class);

                serviceCallback.hasResponse(post);
            }
        });
    }

    public void getShowcasedPostComments(String id, final ServiceCallback serviceCallback) {
        String endpointUrl = mContext.getResources().getString(R.string.posts_comments_endpoint);
        String url = String.format(endpointUrl, id);

        mRssConnection.makeRequest(url, new ResponseCallback<String>() {
            @Override
            public void hasResponse(String response) {
                Type listType = new TypeToken<List<CommentsEntity>>(){}.getType();
                // The TypeToken keeps CommentsEntity as the element type; an empty body again
                // yields null.
                List<CommentsEntity> entities = new Gson().fromJson(response, listType);

                serviceCallback.hasResponse(entities);
            }
        });
    }
}
