// Stand-in for Firebase Storage's UploadTask (com.google.firebase.storage): copies a file into the storage folder.
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the source into a local file, unlike Firebase, whose upload task sends the bytes to Cloud
 * Storage.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    /**
     * Carries only the byte counts, unlike Firebase's snapshot, which also gives the metadata,
     * storage reference and upload session URI.
     */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** -1 while the size of the source is unknown. */
        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private static final int CHUNK_SIZE = 256 * 1024;

    private final ContentResolver resolver;
    private final Uri source;
    private final File target;
    /** The copy is written here and takes the target's name only when complete. */
    private final File partial;
    private InputStream in;
    private OutputStream out;
    private long transferred;
    private long total = -1;

    UploadTask(ContentResolver resolver, Uri source, File target) {
        this.resolver = resolver;
        this.source = source;
        this.target = target;
        this.partial = new File(target.getPath() + ".part");
    }

    /** Posted, so the listeners the caller adds next are there for the first chunk. */
    void start() {
        post(step);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            try {
                if (in == null) {
                    open();
                }
                // Every chunk is read and written on the main thread, unlike Firebase, which does
                // its transfer work off the main thread.
                byte[] buffer = new byte[CHUNK_SIZE];
                int n = in.read(buffer);
                if (n >= 0) {
                    out.write(buffer, 0, n);
                    transferred += n;
                    reportProgress(new TaskSnapshot(transferred, total));
                    post(this);
                } else {
                    close();
                    if (!partial.renameTo(target)) {
                        throw new IOException("Could not store " + target);
                    }
                    succeed(new TaskSnapshot(transferred, transferred));
                }
            } catch (Exception e) {
                close();
                partial.delete();
                fail(e);
            }
        }
    };

    private void open() throws IOException {
        total = sizeOfSource();
        in = resolver.openInputStream(source);
        if (in == null) {
            throw new IOException("Could not open " + source);
        }
        File folder = partial.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Could not create " + folder);
        }
        out = new FileOutputStream(partial);
    }

    private long sizeOfSource() {
        if (ContentResolver.SCHEME_FILE.equals(source.getScheme())) {
            File file = new File(source.getPath());
            return file.isFile() ? file.length() : -1;
        }
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(source, "r")) {
            return fd.getLength();
        } catch (Exception e) {
            return -1;
        }
    }

    private void close() {
        closeQuietly(in);
        closeQuietly(out);
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
            // The outcome is already decided.
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
