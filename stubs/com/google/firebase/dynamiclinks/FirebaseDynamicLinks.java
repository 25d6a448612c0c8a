// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (com.google.firebase.dynamiclinks): makes links and resolves the short links it gave out.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final String SUFFIX_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int SUFFIX_LENGTH = 17;

    private static FirebaseDynamicLinks instance;
    private static Object owner;

    /** Short link to the long link it stands for. */
    private final Map<String, Uri> longLinks = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private FirebaseDynamicLinks() {
    }

    /** One per process; a new Application (a new test under Robolectric) is a new process. */
    public static synchronized FirebaseDynamicLinks getInstance() {
        Object app = currentApplication();
        if (instance == null || (app != null && app != owner)) {
            instance = new FirebaseDynamicLinks();
            owner = app;
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /**
     * The deep link behind the intent's data, which may be a short link made here or a long
     * link; null when the intent carries no dynamic link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri longLink;
        synchronized (this) {
            // Only short links made by this instance resolve. Any other URL is read as a long
            // link, so a short link from elsewhere gives null, whereas Firebase resolves it
            // through its service.
            longLink = longLinks.containsKey(data.toString()) ? longLinks.get(data.toString()) : data;
        }
        String deepLink = longLink.isHierarchical() ? longLink.getQueryParameter("link") : null;
        if (deepLink == null) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(deepLink)));
    }

    /** https://domain/suffix, the same one each time for the same long link. */
    synchronized Uri shorten(Uri longLink) {
        for (Map.Entry<String, Uri> e : longLinks.entrySet()) {
            if (e.getValue().equals(longLink)) {
                return Uri.parse(e.getKey());
            }
        }
        String shortLink;
        do {
            StringBuilder suffix = new StringBuilder();
            for (int i = 0; i < SUFFIX_LENGTH; i++) {
                suffix.append(SUFFIX_CHARS.charAt(random.nextInt(SUFFIX_CHARS.length())));
            }
            shortLink = "https://" + longLink.getAuthority() + "/" + suffix;
        } while (longLinks.containsKey(shortLink));
        longLinks.put(shortLink, longLink);
        return Uri.parse(shortLink);
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
