// Stand-in for Firebase's DatabaseReference: a '/'-separated path into the local JSON database
// file (see FirebaseDatabase).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseReference {
    private static final Map<String, List<ValueEventListener>> listeners = new ConcurrentHashMap<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** A local file is always in sync: nothing to do. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Reads the file now and hands this path's node, or the failure, to the listener on the main thread; the listener stays for setValue. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>()).add(listener);
        Runnable delivery;
        try {
            String file = System.getProperty("firebase.database", "stubs/database.json");
            Object node = toValue(new JSONTokener(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).nextValue());
            for (String key : path.split("/")) {
                // A key under a JSON array gives null here, unlike Firebase, which indexes arrays
                // by number.
                if (!key.isEmpty()) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            final DataSnapshot snapshot = new DataSnapshot(node);
            delivery = () -> listener.onDataChange(snapshot);
        } catch (IOException | JSONException e) {
            final DatabaseError error = new DatabaseError(e);
            delivery = () -> listener.onCancelled(error);
        }
        new Handler(Looper.getMainLooper()).post(delivery);
        return listener;
    }

    /** Hands the value, as this path's new node, to the listeners added on this path; nothing is stored, so a later listener reads the file again. */
    public void setValue(Object value) {
        // Only listeners on exactly this path are told, unlike Firebase, which also tells parent
        // and child paths.
        for (ValueEventListener listener : listeners.getOrDefault(path, new ArrayList<>())) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(value)));
        }
    }

    /** JSON as Firebase gives it: arrays as ArrayList, objects as Map, whole numbers as Long. */
    private static Object toValue(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toValue(((JSONArray) json).get(i)));
            return list;
        }
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        return json == JSONObject.NULL ? null : json;
    }
}
