/*
 * Stand-in for the Firebase Realtime Database client: a path in FirebaseDatabase's in-memory tree.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path.isEmpty() ? new ArrayList<String>() : Arrays.asList(path.split("/", -1));
    }

    public DatabaseReference child(String childPath) {
        List<String> keys = new ArrayList<>(path);
        keys.addAll(Arrays.asList(childPath.split("/", -1)));
        return new DatabaseReference(database, String.join("/", keys));
    }

    public DatabaseReference push() {
        return child(database.newKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Everything is kept in memory, so there is nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * Writes at once and returns nothing, whereas Firebase's setValue returns a Task and completes
     * asynchronously.
     */
    public void setValue(Object value) {
        database.set(path, new Gson().toJsonTree(value));
    }

    /** Hands the value at this path to the listener on the main thread, as the real client does. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(getKey(), database.get(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
