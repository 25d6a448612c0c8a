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
     * Null when the response has no app_list key, and an empty list when the array is empty.
     */
    private List<AppInfo> apps = null;

    public List<AppInfo> getApps() {
        return apps;
    }
    @Override
    protected void parseFields(JSONObject response){
        // If the base parse throws, app_list is never read.
        super.parseFields(response);
        try {
            if(response.has("app_list")) {
                // A new list on each parse replaces any earlier one rather than appending to it.
                apps = new ArrayList<AppInfo>();

                JSONArray rankingJsonArray = response.getJSONArray("app_list");
                for (int i = 0; i < rankingJsonArray.length(); i++) {
                    // A non-object element throws JSONException. The loop then ends, and the apps
                    // added so far stay in the list.
                    JSONObject rankingJson = rankingJsonArray.getJSONObject(i);
                    AppInfo appinfo = new AppInfo();
                    // Each key is optional. A missing key leaves that field null.
                    if (rankingJson.has("id")) {
                        appinfo.setId(rankingJson.getString("id"));
                    }
                    if (rankingJson.has("appName")) {
                        appinfo.setAppName(rankingJson.getString("appName"));
                    }
                    if (rankingJson.has("shortMessage")) {
                        appinfo.setShortMessage(rankingJson.getString("shortMessage"));
                    }
                    if (rankingJson.has("longMessage")) {
                        appinfo.setLongMessage(rankingJson.getString("longMessage"));
                    }
                    if (rankingJson.has("appIcon")) {
                        appinfo.setAppIcon(rankingJson.getString("appIcon"));
                    }
                    if (rankingJson.has("bannerImage")) {
                        appinfo.setBannerImage(rankingJson.getString("bannerImage"));
                    }
                    if (rankingJson.has("packageName")) {
                        appinfo.setPackageName(rankingJson.getString("packageName"));
                    }
                    if (rankingJson.has("rating")) {
                        // rating and appSize are kept as raw strings, so non-numeric values never
                        // throw here.
                        appinfo.setRating(rankingJson.getString("rating"));
                    }
                    if (rankingJson.has("appSize")) {
                        appinfo.setAppSize(rankingJson.getString("appSize"));
                    }
                    apps.add(appinfo);
                }
            }
        } catch (JSONException e) {
            // Only logged. The common fields from super stay set, and apps may be partial.
            e.printStackTrace();
        }
    }
    /**
     * Inner (non-static) class, so each AppInfo is created from an AppListResponse instance and
     * holds a reference to it.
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
