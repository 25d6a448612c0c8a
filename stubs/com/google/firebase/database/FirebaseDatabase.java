// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase.database): one in-memory tree per process.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private static Object owner;

    final MemoryTree tree = new MemoryTree();

    private FirebaseDatabase() {
    }

    /**
     * The database of this process. A process has one Application; when another one is running
     * (a new test under Robolectric), that is a new process and it starts with an empty tree.
     */
    public static synchronized FirebaseDatabase getInstance() {
        Object app = currentApplication();
        // Firebase's getInstance() throws an IllegalStateException unless a FirebaseApp is
        // initialized; this stub needs none.
        if (instance == null || (app != null && app != owner)) {
            instance = new FirebaseDatabase();
            owner = app;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
