// Stand-in for Firebase Storage's FirebaseStorage (com.google.firebase.storage): each bucket is a folder under the app's files folder.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final Context context;

    private FirebaseStorage(Context context) {
        this.context = context;
    }

    /** The storage of the running application. */
    public static synchronized FirebaseStorage getInstance() {
        Context app = currentApplication();
        if (app == null) {
            throw new IllegalStateException("No application is running in this process.");
        }
        if (instance == null || instance.context != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    /** The root of the app's own bucket. */
    public StorageReference getReference() {
        // The bucket name is built from the package name in this stub; Firebase uses the storage
        // bucket set in the app's Firebase options.
        return new StorageReference(this, context.getPackageName() + ".appspot.com", "");
    }

    /** A "gs://bucket/path" address. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if (!"gs".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
        }
        return new StorageReference(this, uri.getAuthority(), uri.getPath() == null ? "" : uri.getPath());
    }

    File file(String bucket, String path) {
        return new File(new File(new File(context.getFilesDir(), "firebase-storage"), bucket), path);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
