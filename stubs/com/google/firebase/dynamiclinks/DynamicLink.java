// Stand-in for Firebase Dynamic Links' DynamicLink (com.google.firebase.dynamiclinks): the long link built from its parts.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class AndroidParameters {

        private final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {

            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class Builder {

        private final FirebaseDynamicLinks links;
        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;
        private Uri longLink;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        /** The deep link the dynamic link opens. */
        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /** A bare domain, such as "example.page.link". */
        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        /** A complete long link to shorten, in place of the parts. */
        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /** https://domain/?link=deep link&apn=package */
        public DynamicLink buildDynamicLink() {
            if (TextUtils.isEmpty(domain)) {
                throw new IllegalArgumentException("A dynamic link domain is required.");
            }
            if (link == null) {
                throw new IllegalArgumentException("A link is required.");
            }
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                uri.appendQueryParameter("apn", androidParameters.packageName);
            }
            return new DynamicLink(uri.build());
        }

        /** The short form of the long link (given, or built from the parts). */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri target;
            try {
                target = longLink != null ? longLink : buildDynamicLink().getUri();
                if (TextUtils.isEmpty(target.getAuthority())) {
                    throw new IllegalArgumentException("Not a dynamic link: " + target);
                }
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
            // The short link is made on the device in this stub, and the Task is already complete;
            // Firebase asks the Dynamic Links service, which can fail or finish later.
            final Uri shortLink = links.shorten(target);
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }
}
