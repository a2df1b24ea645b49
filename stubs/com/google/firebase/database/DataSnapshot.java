// Stand-in for Firebase's DataSnapshot: one node of the local JSON database (see FirebaseDatabase).
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
