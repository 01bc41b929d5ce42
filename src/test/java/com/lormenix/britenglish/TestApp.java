package com.lormenix.britenglish;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric runs it (robolectric.properties names this class). On a device the system creates
 * the manifest's content providers before Application.onCreate; Robolectric does not (its issue 8461), so
 * this creates Firebase's init provider first, then runs App.onCreate as written.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
