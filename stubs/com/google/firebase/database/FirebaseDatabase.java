/*
 * Stand-in for the Firebase Realtime Database client, which is not served here: one in-memory
 * JSON tree shared by the whole app, with only the members that the app calls.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private final JsonObject root = new JsonObject();
    private long lastKey;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** A new key that sorts after every key made before it. */
    synchronized String newKey() {
        // Keys here are a dash plus a base-36 number rather than Firebase's 20-character push IDs,
        // though both sort in creation order.
        lastKey = Math.max(System.currentTimeMillis() * 1000, lastKey + 1);
        return "-" + Long.toString(lastKey, 36);
    }

    synchronized void set(List<String> path, JsonElement value) {
        JsonObject node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonElement child = node.get(key);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                node.add(key, child);
            }
            node = child.getAsJsonObject();
        }
        node.add(path.get(path.size() - 1), value);
    }

    synchronized JsonElement get(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node == null ? null : node.deepCopy();
    }
}
