// Stand-in for Firebase Realtime Database's OnDisconnect (com.google.firebase.database): records what to remove when this client disconnects.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class OnDisconnect {

    private final MemoryTree tree;
    private final List<String> path;

    OnDisconnect(MemoryTree tree, List<String> path) {
        this.tree = tree;
        this.path = path;
    }

    /** The data stays until the disconnect; the Task tells that the removal is registered. */
    public Task<Void> removeValue() {
        tree.recordRemoveOnDisconnect(path);
        // The Task is already complete in this stub; Firebase's Task completes once the server has
        // the removal.
        return Tasks.forResult(null);
    }
}
