/*
 * Holds the current user for the whole process as one JSON string under the key user, in a private
 * preferences file also named user. Each read parses a fresh User, so callers never share one
 * object. updateUser and clearUser replace or remove that string.
 */
package com.hskj.commonmodel.manager.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hskj.commonmodel.model.User;

/**
 * Keeps the logged-in user in the app's preferences, so it stays across restarts.
 */
public class UserManager {
    public static final Companion Companion = new Companion();
    private static UserManager instance;
    private final Context app;
    private final SharedPreferences preferences;

    public static class Companion {
        public synchronized UserManager getInstance(Context context) {
            // A new instance is built only when none exists yet or the application context has
            // changed.
            if (instance == null || instance.app != context.getApplicationContext()) {
                instance = new UserManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    private UserManager(Context app) {
        this.app = app;
        preferences = app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Null when nobody is logged in.
     */
    public User getUser() {
        // A missing key gives a null string, which Gson turns into a null User.
        return new Gson().fromJson(preferences.getString("user", null), User.class);
    }

    public void updateUser(User user) {
        // apply writes to disk later, but the preferences in memory change at once, so an
        // immediate getUser sees the new user.
        preferences.edit().putString("user", new Gson().toJson(user)).apply();
    }

    public void clearUser() {
        preferences.edit().remove("user").apply();
    }
}
