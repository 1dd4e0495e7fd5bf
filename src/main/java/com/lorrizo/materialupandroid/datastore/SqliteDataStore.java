/*
 * Stores favourite posts as Gson JSON rows in a single SQLite table, with the post id kept in a
 * separate column for lookups. Each query method opens the writable database, performs one
 * operation, and closes the helper in finally, so no connection is held between calls.
 * updateFavouritedEntity composes the existence check, the delete and the insert, and each of
 * those opens and closes the database on its own. Failures are logged rather than thrown, so
 * callers get an empty list, a blank Post, or false instead.
 */
package com.lorrizo.materialupandroid.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.lorrizo.materialupandroid.service.Post;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class SqliteDataStore implements DataStore {

    private static final String TAG = DataStore.class.getSimpleName();

    private static final String DATABASE_NAME = "com.lorrizo.MaterialUpAndroid";
    private static final String DATABASE_TABLE_FAVOURITED_ITEMS = "FavouritedItems";
    /**
     * onUpgrade is empty and onCreate runs only for a new database file. Raising this number or
     * editing the create statement therefore leaves an existing table as it is.
     */
    private static final int DATABASE_VERSION = 10;

    /**
     * The schema puts no unique constraint on postId, so inserting the same id twice stores two
     * rows.
     */
    private static final String FAVORITED_ITEMS_TABLE_CREATE = " create table if not exists " + DATABASE_TABLE_FAVOURITED_ITEMS + "(postId varchar(50),json text);";

    private final Context mContext;
    /**
     * Reassigned on every open(); it is only usable between open() and close().
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    private Gson mGson;

    public SqliteDataStore(Context ctx) {

        this.mContext = ctx;
        this.mDbHelper = new DatabaseHelper(mContext);
        this.mGson = new Gson();
    }

    /**
     * Errors are logged here instead of thrown. mDb then keeps its old value, and the caller's
     * next database call fails inside the caller's own try block.
     */
    private SqliteDataStore open() throws SQLException {

        try {
            mDb = mDbHelper.getWritableDatabase();
        } catch (Exception e) {

            Log.e(TAG, "ERROR OCCURRED", e);
        }

        return this;
    }

    private void close() {

        // Closing the helper also closes the database handed out by getWritableDatabase.
        mDbHelper.close();
    }

    @Override
    public void favouriteEntity(Post entity) {

        try {

            this.open();

            ContentValues values = new ContentValues();
            values.put("postId", entity.getId());
            values.put("json", entityToJson(entity));

            mDb.insert(DATABASE_TABLE_FAVOURITED_ITEMS, null, values);

        } catch (Exception e) {

            Log.e(TAG, "ERROR OCCURRED", e);

        } finally {
            this.close();
        }
    }

    @Override
    public void updateFavouritedEntity(Post entity) {

        // Replaces an existing favourite only; a post that is not stored stays unsaved. The delete
        // removes every row with this id, so duplicates collapse to the single new row.
        if (favouriteExists(entity.getId())) {

            deleteFavourite(entity.getId());
            favouriteEntity(entity);
        }
    }

    @Override
    public List<Post> loadFavourites() {

        List<Post> items = new LinkedList<Post>();
        Cursor cursor = null;

        this.open();

        try {

            // Distinct on the json column, so rows with identical JSON come back once. No ORDER BY
            // is used; ordering is applied in memory afterwards.
            cursor = mDb.query(true, DATABASE_TABLE_FAVOURITED_ITEMS, new String[]{"json"}, null, null, null, null,
                    null, null);

            while (cursor.moveToNext()) {

                Post post = jsonToServiceEntity(cursor.getString(0));
                items.add(post);
            }

        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();
                cursor.close();
            }

            this.close();
        }

        // Sorts ids as strings in descending order. For example, "9" sorts before "10" because '9'
        // > '1'.
        Collections.sort(items, new FavouritesComparator());

        return items;
    }

    private class FavouritesComparator implements Comparator<Post> {

        @Override
        public int compare(Post lhs, Post rhs) {

            return rhs.getId().compareTo(lhs.getId());
        }
    }

    @Override
    public Post getFavourite(String postId) {

        // Returned unchanged when no row matches or an error occurs, so callers receive a blank
        // Post rather than null.
        Post post = new Post();
        Cursor cursor = null;

        this.open();

        try {

            cursor = mDb.query(true, DATABASE_TABLE_FAVOURITED_ITEMS, new String[]{"json"}, "postId = ?",
                    new String[]{String.valueOf(postId)}, null, null, null, null);

            // If several rows share the id, the last row read wins.
            while (cursor.moveToNext()) {
                String json = cursor.getString(0);
                post = jsonToServiceEntity(json);
            }

        } catch (Exception e) {

            Log.e(TAG, "ERROR", e);

        } finally {

            if (cursor != null && !cursor.isClosed()) {

                cursor.moveToFirst();
                cursor.close();
            }

            this.close();
        }

        return post;
    }

    @Override
    public boolean deleteFavourite(String postId) {

        this.open();
        boolean delete = false;
        try {

            // delete returns the number of rows removed, so the result is true when at least one
            // row had this id.
            delete = mDb.delete(DATABASE_TABLE_FAVOURITED_ITEMS, "postId = ?",
                    new String[]{String.valueOf(postId)}) > 0;

        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        } finally {
            this.close();
        }

        return delete;
    }

    @Override
    public boolean favouriteExists(String postId) {

        boolean exists = false;
        Cursor cursor = null;

        this.open();

        try {

            cursor = mDb.query(true, DATABASE_TABLE_FAVOURITED_ITEMS, new String[]{"postId"}, "postId = ?",
                    new String[]{String.valueOf(postId)}, null, null, null, null);

            // Any matching row is enough to report that the favourite exists.
            while (cursor.moveToNext()) {

                exists = true;
            }

        } catch (Exception e) {

            Log.e(TAG, "ERROR", e);

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();
                cursor.close();
            }

            this.close();
        }

        return exists;
    }

    private Post jsonToServiceEntity(String json){
        return mGson.fromJson(json, Post.class);

    }

    private String entityToJson(Post post){
        return mGson.toJson(post);

    }

    /**
     * onCreate runs only when the database file does not exist yet.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context c) {
            super(c, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(FAVORITED_ITEMS_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }
}
