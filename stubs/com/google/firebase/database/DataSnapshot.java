/*
 * Stand-in for the Firebase Realtime Database client: a copy of the value at one path, its
 * children in key order, mapped back to classes with Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            // Children sort here as plain strings, whereas Firebase puts integer-like keys first,
            // in numeric order.
            Map<String, JsonElement> sorted = new TreeMap<>(value.getAsJsonObject().asMap());
            for (Map.Entry<String, JsonElement> child : sorted.entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : new Gson().fromJson(value, valueType);
    }
}
