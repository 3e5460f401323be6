package com.evtaro.andqsy;

import static org.robolectric.Shadows.*;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.os.*;
import com.evtaro.andqsy.module.login.AndqsyLoginActivity;
import com.evtaro.andqsy.module.main.AndqsyMainActivity;
import com.google.gson.Gson;
import com.hskj.commonmodel.manager.user.UserManager;
import com.hskj.commonmodel.model.User;
import com.zhihu.matisse.Matisse;
import java.io.File;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app as a person would: the main screen, the picker's answer, background work.
 */
public class Flows {

    /** Runs the main looper while background work goes on, until done holds or 10 s pass. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            LockSupport.parkNanos(10000000);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen, started with storage granted. */
    public static AndqsyMainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(AndqsyMainActivity.class).setup().get();
    }

    /** Taps the tile and returns the picker's request, or null when none was opened. */
    public static Intent tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        return request == null ? null : request.intent;
    }

    /** Taps the tile, answers the picker with the paths and returns the screen that follows (null if none). */
    public static Intent pick(Activity activity, int tileId, String... paths) {
        Intent picker = tap(activity, tileId);
        Intent result = new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(paths)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Stores the user as if logged in, from JSON such as {userid:1,nickname:'A',isvip:0}. */
    public static void user(String json) {
        UserManager.Companion.getInstance(RuntimeEnvironment.getApplication()).updateUser(new Gson().fromJson(json, User.class));
    }

    /** Logs in through the login screen, with WeChat installed; the server must run. */
    public static void login() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AndqsyLoginActivity login = Robolectric.buildActivity(AndqsyLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
    }

    /** The files the app saved under DCIM. */
    public static File[] dcim() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
    }
}
