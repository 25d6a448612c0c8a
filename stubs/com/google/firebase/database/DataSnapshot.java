// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database): the data at a path as a write left it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        List<String> keys = DatabaseReference.split(Collections.<String>emptyList(), path);
        return new DataSnapshot(ref.child(path), MemoryTree.nodeAt(node, keys));
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : Values.children(node).entrySet()) {
            children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return Values.children(node).size();
    }

    public String getKey() {
        return ref.key();
    }

    /** String, Boolean, Long, Double, or a Map of these; null when there is no data. */
    public Object getValue() {
        return Values.toPlain(node);
    }

    /** String, Boolean, Integer, Long, Double, Map, or a class filled through its public fields. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.convert(node, valueType);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
