package com.lormenix.britenglish;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as Robolectric runs it (robolectric.properties names this class): each test is a fresh app
 * process on one device. Robolectric keeps a class's static fields from test to test, so the app's
 * singletons, which a new process would build anew, are dropped first, and so are the windows that
 * earlier tests' activities left open (their views would otherwise be laid out again under the new
 * test's state); the device gets the ANDROID_ID a real one has. On a device the system creates the
 * manifest's content providers before Application.onCreate; Robolectric does not (its issue 8461), so
 * Firebase's init provider is created here. Then App.onCreate runs as written.
 */
public class TestApp extends App {

    private static final String[] SINGLETONS = {
            "data.source.local.UserLocalDataSource", "util.HttpUtils",
            "data.source.UserRepository", "data.source.ClassRepository", "data.source.MediaRepository",
            "data.source.DictionaryRepository", "data.source.remote.UserRemoteDataSource",
            "data.source.remote.ClassRemoteDataSource", "data.source.remote.MediaRemoteDataSource",
            "data.source.remote.DictionaryRemoteDataSource"};

    private static final List<Activity> CREATED = new ArrayList<>();

    @Override
    public void onCreate() {
        try {
            for (Activity activity : CREATED) {
                View decor = activity.getWindow().peekDecorView();
                if (decor != null && decor.getViewRootImpl() != null) {
                    // The traversal it had scheduled went with the old test's message queue.
                    Field scheduled = decor.getViewRootImpl().getClass().getDeclaredField("mTraversalScheduled");
                    scheduled.setAccessible(true);
                    scheduled.setBoolean(decor.getViewRootImpl(), false);
                    activity.getWindowManager().removeViewImmediate(decor);
                }
            }
            CREATED.clear();
            for (String name : SINGLETONS) {
                Field instance = Class.forName("com.lormenix.britenglish." + name).getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                CREATED.add(activity);
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
