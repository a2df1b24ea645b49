// Stand-in for Firebase Realtime Database, which can't be reached here: the database is the local
// JSON file that the system property firebase.database names, else stubs/database.json.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // No path check here, unlike Firebase, which rejects '.', '#', '$', '[' and ']'.
        return new DatabaseReference(path);
    }
}
