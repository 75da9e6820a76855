/*
 * Wraps one private SharedPreferences file with static methods for the login session: a logged-in
 * flag, an account token, a device registration id and an app version, plus generic string get and
 * put. Each write goes through a fresh editor and commit, which writes synchronously.
 * createLoginSession and logoutUser both clear the whole file but carry the registration id across
 * the clear, and logoutUser also resets ApplicationManager's in-memory session.
 */
package net.callalin.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

import net.callalin.activity.LoginActivity;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class SharedPreferencesManager {

    /**
     * Built when the class loads, from ApplicationManager.getContext(); that context is set in
     * ApplicationManager.onCreate, and a null there makes class loading fail.
     */
    private final static SharedPreferences pref = ApplicationManager.getContext().getSharedPreferences("AndroidHivePref", Context.MODE_PRIVATE);
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String REGESTRATION_ID = "regId";

    public static final String KEY_TOKEN = "CA_TOKEN";

    private static SharedPreferences.Editor getEditor() {
        return pref.edit();
    }

    public static void createLoginSession(String username, String token) {
        try {
            // Registration id and app version are read before the clear and written back after it,
            // so the new session keeps them while every other key, including ones stored through
            // putString, is dropped; with nothing stored they come back as "" and -1.
            String regId = getRegistrationId();
            int appVersion = getAppVersion();
            SharedPreferences.Editor prefsEditor = getEditor();
            prefsEditor.clear();
            prefsEditor.commit();
            prefsEditor.putBoolean(IS_LOGIN, true);
            prefsEditor.putString(KEY_TOKEN, token);
            prefsEditor.putString(REGESTRATION_ID, regId);
            prefsEditor.putInt(PROPERTY_APP_VERSION, appVersion);
            prefsEditor.commit();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Does nothing when IS_LOGIN is true. Otherwise it starts LoginActivity from the application
     * context, which needs a new task.
     */
    public static void checkLogin() {
        try {
            if (!isLoggedIn()) {
                Intent i = new Intent(ApplicationManager.getContext(), LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in its task.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationManager.getContext().startActivity(i);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public static void saveAccountToken(String token) {
        try {
            if (StringUtil.isNotEmpty(token)) {
                SharedPreferences.Editor prefsEditor = getEditor();
                prefsEditor.putString(KEY_TOKEN, token);
                prefsEditor.commit();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public static void deleteAccountToken(String token) {
        try {
            // The argument only decides whether anything happens; the stored token is overwritten
            // with "", so getToken afterwards returns "" rather than null.
            if (StringUtil.isNotEmpty(token)) {
                SharedPreferences.Editor prefsEditor = getEditor();
                prefsEditor.putString(KEY_TOKEN, "");
                prefsEditor.commit();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public static HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        try {
            // The map has the single key KEY_TOKEN, mapped to null when no token is stored.
            user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return user;
    }

    public static void logoutUser() {
        try {
            SharedPreferences.Editor prefsEditor = getEditor();
            String regId = getRegistrationId();
            // Unlike createLoginSession, only the registration id survives here; the app version
            // is removed with the rest.
            prefsEditor.clear();
            prefsEditor.commit();
            ApplicationManager.clearAll();
            // The same editor is reused after its first commit to write the saved registration id
            // back.
            prefsEditor.putString(REGESTRATION_ID, regId);
            prefsEditor.commit();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public static boolean isLoggedIn() {
        boolean loggedIn = false;
        try {
            loggedIn = pref.getBoolean(IS_LOGIN, false);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return loggedIn;
    }

    public static String getToken() {
        String token = null;
        try {
            token = pref.getString(KEY_TOKEN, null);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return token;
    }

    public static void setDeviceInfo(String deviceId, int versionCode) {
        try {
            SharedPreferences.Editor prefsEditor = getEditor();
            Logger.debug("deviceId :" + deviceId);
            prefsEditor.putString(REGESTRATION_ID, deviceId);
            prefsEditor.putInt(PROPERTY_APP_VERSION, versionCode);
            prefsEditor.commit();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public static String getRegistrationId() {
        String registrationId;
        try {
            // Returns "" when never stored and null only if reading fails.
            registrationId = pref.getString(REGESTRATION_ID, "");
        } catch (Exception ex) {
            Logger.error(ex);
            registrationId = null;
        }
        return registrationId;
    }

    public static int getAppVersion() {
        int appVersion = -1;
        try {
            // -1 means no version has been stored.
            appVersion = pref.getInt(PROPERTY_APP_VERSION, -1);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return appVersion;
    }

    public static void putString(String key, String data) {
        try {
            SharedPreferences.Editor prefsEditor = getEditor();
            // Keys written here share the file with the session keys and are lost whenever
            // createLoginSession or logoutUser clears it.
            prefsEditor.putString(key, data);
            prefsEditor.commit();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public static String getStringValue(String key) {
        String data = null;
        try {
            data = pref.getString(key, null);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return data;
    }
}
