// Part of the stand-in for Firebase Realtime Database: the one in-memory tree of a process, with its listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes change the tree at once; listeners hear of each change afterwards on the main looper,
 * each seeing the tree as that write left it, and then the write's Task completes.
 */
final class MemoryTree {

    /** One added listener at one path. */
    private static final class Registration {
        final DatabaseReference ref;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        boolean active = true;
        boolean delivered;
        Object last;

        Registration(DatabaseReference ref, ValueEventListener valueListener,
                     ChildEventListener childListener, boolean once) {
            this.ref = ref;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }
    }

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    /** Paths to remove when this client disconnects. */
    private final List<List<String>> removeOnDisconnect = new ArrayList<>();

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of node with value at path below it; empty parents are dropped, as nothing is stored there. */
    private static Object setAt(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(Values.KEY_ORDER);
        copy.putAll(Values.children(node));
        String key = path.get(depth);
        Object child = setAt(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Applies each (path, node) in order as one change. */
    synchronized Task<Void> write(Map<List<String>, Object> writes, final DatabaseReference ref,
                                  final DatabaseReference.CompletionListener listener) {
        Object next = root;
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
            next = setAt(next, w.getKey(), 0, w.getValue());
        }
        root = next;
        final Object changedRoot = next;
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                dispatch(changedRoot);
                if (listener != null) {
                    listener.onComplete(null, ref);
                }
                // The Task always succeeds in this stub; in Firebase, a write that the security
                // rules deny fails its Task.
                done.setResult(null);
            }
        });
        return done.getTask();
    }

    synchronized void recordRemoveOnDisconnect(List<String> path) {
        // Nothing in this class reads the list, so the paths are never removed; Firebase's server
        // removes them when the client disconnects.
        removeOnDisconnect.add(path);
    }

    void addValueListener(DatabaseReference ref, ValueEventListener listener, boolean once) {
        add(new Registration(ref, listener, null, once));
    }

    void addChildListener(DatabaseReference ref, ChildEventListener listener) {
        add(new Registration(ref, null, listener, false));
    }

    /** The new listener first hears the data as it is now. */
    private synchronized void add(final Registration reg) {
        registrations.add(reg);
        final Object current = root;
        post(new Runnable() {
            @Override
            public void run() {
                if (!reg.active) {
                    return;
                }
                reg.delivered = true;
                Object node = nodeAt(current, reg.ref.path);
                fire(reg, null, node);
                reg.last = node;
                if (reg.once) {
                    remove(reg);
                }
            }
        });
    }

    synchronized void removeListener(DatabaseReference ref, Object listener) {
        for (Registration reg : new ArrayList<>(registrations)) {
            if ((reg.valueListener == listener || reg.childListener == listener)
                    && reg.ref.path.equals(ref.path)) {
                remove(reg);
            }
        }
    }

    private synchronized void remove(Registration reg) {
        reg.active = false;
        registrations.remove(reg);
    }

    private void dispatch(Object changedRoot) {
        List<Registration> regs;
        synchronized (this) {
            regs = new ArrayList<>(registrations);
        }
        for (Registration reg : regs) {
            // A listener that has not had its first callback yet gets the newer data in it.
            if (!reg.active || !reg.delivered) {
                continue;
            }
            Object node = nodeAt(changedRoot, reg.ref.path);
            if (node == null ? reg.last == null : node.equals(reg.last)) {
                continue;
            }
            Object old = reg.last;
            reg.last = node;
            fire(reg, old, node);
        }
    }

    private void fire(Registration reg, Object old, Object node) {
        // onCancelled is never called in this stub; in Firebase, a listener whose read is denied
        // gets it.
        if (reg.valueListener != null) {
            reg.valueListener.onDataChange(new DataSnapshot(reg.ref, node));
            return;
        }
        Map<String, Object> oldChildren = Values.children(old);
        Map<String, Object> newChildren = Values.children(node);
        for (Map.Entry<String, Object> e : oldChildren.entrySet()) {
            if (!newChildren.containsKey(e.getKey()) && reg.active) {
                reg.childListener.onChildRemoved(new DataSnapshot(reg.ref.child(e.getKey()), e.getValue()));
            }
        }
        String previousKey = null;
        Iterator<Map.Entry<String, Object>> it = newChildren.entrySet().iterator();
        while (it.hasNext() && reg.active) {
            Map.Entry<String, Object> e = it.next();
            DataSnapshot child = new DataSnapshot(reg.ref.child(e.getKey()), e.getValue());
            if (!oldChildren.containsKey(e.getKey())) {
                reg.childListener.onChildAdded(child, previousKey);
            } else if (!oldChildren.get(e.getKey()).equals(e.getValue())) {
                reg.childListener.onChildChanged(child, previousKey);
            }
            previousKey = e.getKey();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
