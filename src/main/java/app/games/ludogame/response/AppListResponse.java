/*
 * Turns a server JSON reply into a list of AppInfo entries on top of the common fields that
 * BaseResponse reads. A call to parse reaches the parseFields override below, which runs the base
 * parsing first. It then walks the "app_list" array, building one AppInfo per element and copying
 * each string only when its key is present. Callers read the result through getApps.
 */
package app.games.ludogame.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Will be used while receiving the response related to app list
 */


public class AppListResponse extends BaseResponse{
    /**
     * Stays null when the reply has no "app_list" key, so a caller can tell a reply with no list
     * (null) from one with an empty list (empty ArrayList).
     */
    private List<AppInfo> apps = null;

    /**
     * Hands back the same list object the parser filled, not a copy, so changes made by the caller
     * show up here too.
     */
    public List<AppInfo> getApps() {
        return apps;
    }
    @Override
    protected void parseFields(JSONObject response){
        // Base fields are read first; a non-numeric status or update there throws a
        // RuntimeException that leaves this method before the app list is touched.
        super.parseFields(response);
        try {
            if(response.has("app_list")) {
                // A fresh list is created on each parse, so parsing a second reply on the same
                // object replaces the earlier entries rather than appending to them.
                apps = new ArrayList<AppInfo>();

                JSONArray appListJsonArray = response.getJSONArray("app_list");
                for (int i = 0; i < appListJsonArray.length(); i++) {
                    JSONObject appJson = appListJsonArray.getJSONObject(i);
                    // Every array element yields an entry even if it carries none of the keys
                    // below; any missing field stays null.
                    AppInfo appinfo = new AppInfo();
                    if (appJson.has("id")) {
                        appinfo.setId(appJson.getString("id"));
                    }
                    if (appJson.has("appName")) {
                        appinfo.setAppName(appJson.getString("appName"));
                    }
                    if (appJson.has("shortMessage")) {
                        appinfo.setShortMessage(appJson.getString("shortMessage"));
                    }
                    if (appJson.has("longMessage")) {
                        appinfo.setLongMessage(appJson.getString("longMessage"));
                    }
                    if (appJson.has("appIcon")) {
                        appinfo.setAppIcon(appJson.getString("appIcon"));
                    }
                    if (appJson.has("bannerImage")) {
                        appinfo.setBannerImage(appJson.getString("bannerImage"));
                    }
                    if (appJson.has("packageName")) {
                        appinfo.setPackageName(appJson.getString("packageName"));
                    }
                    if (appJson.has("rating")) {
                        appinfo.setRating(appJson.getString("rating"));
                    }
                    if (appJson.has("appSize")) {
                        appinfo.setAppSize(appJson.getString("appSize"));
                    }
                    apps.add(appinfo);
                }
            }
        } catch (JSONException e) {
            // A JSONException, such as an element that is not an object, ends the loop early. With
            // three elements and a bad second one, apps holds just the first entry, and the caller
            // gets no sign of the failure.
            e.printStackTrace();
        }
    }
    /**
     * Non-static inner class, so each instance is tied to an enclosing AppListResponse and is
     * created through one, as parseFields does.
     */
    public class AppInfo{
        private String id;
        private String appName;
        private String shortMessage;
        private String longMessage;
        private String appIcon;
        private String bannerImage;
        private String packageName;
        private String rating;
        private String appSize;

        /**
         * Returns the ID of the app
         *
         * @return String object containing the app ID
         */
        public String getId() {
            return id;
        }

        /**
         * Set the ID of the app
         */
        public void setId(String appId) {
            id = appId;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getShortMessage() {
            return shortMessage;
        }

        public void setShortMessage(String shortMessage) {
            this.shortMessage = shortMessage;
        }

        public String getLongMessage() {
            return longMessage;
        }

        public void setLongMessage(String longMessage) {
            this.longMessage = longMessage;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public void setBannerImage(String bannerImage) {
            this.bannerImage = bannerImage;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public void setAppSize(String appSize) {
            this.appSize = appSize;
        }
    }
}
