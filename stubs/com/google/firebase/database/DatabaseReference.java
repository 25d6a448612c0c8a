// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database): a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    final MemoryTree tree;
    final List<String> path;

    DatabaseReference(MemoryTree tree, List<String> path) {
        this.tree = tree;
        this.path = path;
    }

    /** Keys of the path, with empty segments of "a//b" or "/a/" left out. */
    static List<String> split(List<String> base, String path) {
        List<String> keys = new ArrayList<>(base);
        // Empty segments are dropped and no key is checked in this stub; Firebase's child() throws
        // a DatabaseException for a path holding ".", "#", "$", "[" or "]".
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return Collections.unmodifiableList(keys);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(tree, split(path, pathString));
    }

    public Task<Void> setValue(Object value) {
        return tree.write(Collections.singletonMap(path, Values.toNode(value)), this, null);
    }

    /** Each key is a path below this one; a null value removes that child. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        // Paths are applied in order in this stub, so a later path overrides an earlier one under
        // it; Firebase throws a DatabaseException when one update path lies under another.
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(split(path, e.getKey()), Values.toNode(e.getValue()));
        }
        return tree.write(writes, this, null);
    }

    public Task<Void> removeValue() {
        return tree.write(Collections.singletonMap(path, null), this, null);
    }

    public void removeValue(CompletionListener listener) {
        tree.write(Collections.singletonMap(path, null), this, listener);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(tree, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        tree.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        tree.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        tree.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        tree.removeListener(this, listener);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (String key : path) {
            s.append('/').append(key);
        }
        return s.length() == 0 ? "/" : s.toString();
    }
}
