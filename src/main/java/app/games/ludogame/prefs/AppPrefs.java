package app.games.ludogame.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.games.ludogame.LudoApplication;

public class AppPrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /*
    * Static constants
    */
    private static String spLd = "5de6888fd433";

    /*
    * Key constants
    */
    private static final String poiuytlh = "f9571a983be9ddfb2b73543ed";
    private static final String hhdbj = "f957e9ddfb2b73543ed";
    private static final String FkKs = "sound";
    private static final String yytes3888 = "canPlayerOpenOn1";
    private static final String zvxde98cc = "canPlayerOpenOn6";
    private static final String setPlayer1Name = "setPlayer1Name";
    private static final String setPlayer2Name = "setPlayer2Name";
    private static final String setPlayer3Name = "setPlayer3Name";
    private static final String setPlayer4Name = "setPlayer4Name";
    private static final String getPlayerCName = "getPlayerCName";
    private static final String gyoliu = "gyoliu";
    private static final String yvuasuocf = "yvuasuocf";
    private static final String facvasfcvascvvfadsfcva = "facvasfcvascvvfadsfcva";
    private static final String ojcvfoap = "ojcvfoap";
    private static final String dfvsdafjcoaspfj = "dfvsdafjcoaspfj";
    private static final String oibpfjva = "56dqew7ua";
    private static final String yawvudauzzza ="avasdbvsbsf";
    private static final String tyewatiqwp ="taiacnaicna";
    private static final String cvbn = "cveg53h";
    private static final String huit = "h80v8as";
    private static final String rating_status = "rating_status";
    private static final String csa897cas98 = "csa897cas98";
    private static final String casvvsfvadsa = "casvvsfvadsa";
    private static final String fileKey = "666267";

    public static int getScreenHeight() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(poiuytlh, 0);
    }

    public static void setScreenHeight(int screenHeight) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(poiuytlh, screenHeight);
        editor.apply();
    }

    public static int getScreenWidth() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(hhdbj, 0);
    }

    public static void setScreenWidth(int screenWidth) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(hhdbj, screenWidth);
        editor.apply();
    }

    public static void setSoundOn(boolean isSound) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(FkKs, isSound);
        editor.apply();
    }

    public static boolean isSoundOn() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(FkKs, true);
    }

    public static void setCanOpenOn1(boolean isSound) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(yytes3888, isSound);
        editor.apply();
    }

    public static boolean canOpenOn1() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(yytes3888, false);
    }

    public static void setCanOpenOn6(boolean isSound) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(zvxde98cc, isSound);
        editor.apply();
    }

    public static boolean canOpenOn6() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(zvxde98cc, true);
    }

    public static int getStartingPosition() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        if (prefs.getBoolean(zvxde98cc, true) && prefs.getBoolean(yytes3888, false)) {
            return 6 + 10;
        } else if (prefs.getBoolean(yytes3888, false)) {
            return 1;
        }
        return 6;
    }

    public static void setPlayer1Name(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(setPlayer1Name, value);
        editor.apply();
    }

    public static void setPlayer2Name(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(setPlayer2Name, value);
        editor.apply();
    }

    public static void setPlayer3Name(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(setPlayer3Name, value);
        editor.apply();
    }

    public static void setPlayer4Name(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(setPlayer4Name, value);
        editor.apply();
    }

    public static String getPlayer1Name() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(setPlayer1Name, "Player1");
    }

    public static String getPlayer2Name() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(setPlayer2Name, "Player2");
    }

    public static String getPlayer3Name() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(setPlayer3Name, "Player3");
    }

    public static String getPlayer4Name() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(setPlayer4Name, "Player4");
    }

    public static void setComputerName(String computer) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(getPlayerCName, computer);
        editor.apply();
    }

    public static String getComputerName() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(getPlayerCName, "Computer");
    }

    public static void setPlayerName(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(gyoliu, value);
        editor.apply();
    }

    public static String getPlayerName() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(gyoliu, "");
    }

    public static int getCoinBalance() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(yvuasuocf, 0);
    }

    public static void setCoinBalance(int value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(yvuasuocf, value);
        editor.apply();
    }

    public static boolean isFirstLaunch() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(facvasfcvascvvfadsfcva, true);
    }

    public static void clearFirstLaunch() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(facvasfcvascvvfadsfcva, false);
        editor.apply();
    }

    public static int getRank() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(ojcvfoap, 1000);
    }

    public static void setRank(int value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(ojcvfoap, value);
        editor.apply();
    }

    public static void setProfilePhotoUri(String uri) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(dfvsdafjcoaspfj, uri);
        editor.apply();
    }

    public static String getProfilePhotoUri() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(dfvsdafjcoaspfj, "");
    }

    public static boolean isPremium() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(oibpfjva, false);
    }

    public static void setCachedAppList(String value) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(yawvudauzzza, value);
        editor.apply();
    }

    public static String getCachedAppList() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getString(yawvudauzzza, "");
    }

    public static void setNextRewardTime(long value) {
        prefs = LudoApplication.getInstance().getApplicationContext().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putLong(tyewatiqwp, value);
        editor.commit();
    }

    public static long getNextRewardTime() {
        prefs = LudoApplication.getInstance().getApplicationContext().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getLong(tyewatiqwp, 0);
    }

    public static int getDailyReward() {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        return prefs.getInt(cvbn, 10);
    }

    public static void setDailyReward(int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        editor = prefs.edit();
        editor.putInt(cvbn, value);
        editor.commit();
    }

    public static int getRewardCount() {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        return prefs.getInt(huit, 1);
    }

    public static void setRewardCount(int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        editor = prefs.edit();
        editor.putInt(huit, value);
        editor.commit();
    }

    public static boolean hasRated() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getBoolean(rating_status, false);
    }

    public static void markRated() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(rating_status, true);
        editor.apply();
    }

    public static int getHighScore() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(csa897cas98, 0);
    }

    public static void setHighScore(int score) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(csa897cas98, score);
        editor.apply();
    }

    public static int getAvatarId() {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        return prefs.getInt(casvvsfvadsa, 0);
    }

    public static void setAvatarId(int avatarId) {
        prefs = LudoApplication.getInstance().getSharedPreferences(spLd, LudoApplication.getInstance().MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(casvvsfvadsa, avatarId);
        editor.apply();
    }

    public static String getFileKey() {
        return fileKey;
    }
}
