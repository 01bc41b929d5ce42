package com.lormenix.britenglish;

import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The app as Robolectric runs it (robolectric.properties names this class): each test is a fresh app
 * process on one device. Robolectric keeps a class's static fields from test to test, so the app's
 * singletons, which a new process would build anew, are dropped first; the device gets the ANDROID_ID a
 * real one has. On a device the system creates the manifest's content providers before
 * Application.onCreate; Robolectric does not (its issue 8461), so Firebase's init provider is created
 * here. Then App.onCreate runs as written.
 */
public class TestApp extends App {

    private static final String[] SINGLETONS = {
            "data.source.local.UserLocalDataSource", "util.HttpUtils",
            "data.source.UserRepository", "data.source.ClassRepository", "data.source.MediaRepository",
            "data.source.DictionaryRepository", "data.source.remote.UserRemoteDataSource",
            "data.source.remote.ClassRemoteDataSource", "data.source.remote.MediaRemoteDataSource",
            "data.source.remote.DictionaryRemoteDataSource"};

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                Field instance = Class.forName("com.lormenix.britenglish." + name).getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
