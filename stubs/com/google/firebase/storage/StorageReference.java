// Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage): one stored file, kept under the app's files folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String bucket;
    /** Names joined by "/", without a leading "/"; empty for the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        StringBuilder joined = new StringBuilder();
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(name);
            }
        }
        this.path = joined.toString();
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, bucket, path + "/" + pathString);
    }

    public String getPath() {
        return "/" + path;
    }

    /** Copies the file in chunks on the main looper, telling the progress after each. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(storage.context.getContentResolver(), uri, file());
        task.start();
        return task;
    }

    /** A file:// Uri of the stored copy. */
    public Task<Uri> getDownloadUrl() {
        // Firebase gives an https address with an access token rather than a file Uri.
        return Tasks.call(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                return Uri.fromFile(existingFile());
            }
        });
    }

    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        return Tasks.call(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                File file = existingFile();
                // A missing or too-large object fails the Task with an IOException in this stub;
                // Firebase fails it with a StorageException.
                if (file.length() > maxDownloadSizeBytes) {
                    throw new IOException("Object at " + getPath() + " is " + file.length()
                            + " bytes, more than the allowed " + maxDownloadSizeBytes);
                }
                byte[] bytes = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(bytes);
                } finally {
                    in.close();
                }
                return bytes;
            }
        });
    }

    private File file() {
        return storage.file(bucket, path);
    }

    private File existingFile() throws FileNotFoundException {
        File file = file();
        if (!file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location " + getPath());
        }
        return file;
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
