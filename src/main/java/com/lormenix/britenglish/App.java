/*
 * Application subclass whose onCreate sets up services in a fixed order. It initializes the
 * ChannelIO plugin, then Crashlytics with collection switched on, then AirBridge with the id and
 * token from string resources followed by TrackingService. It then creates the user local data
 * source and HttpUtils singletons, and last adds a Logger adapter.
 */
package com.lormenix.britenglish;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.TrackingService;
import com.zoyi.channel.plugin.android.ChannelIO;

import io.airbridge.AirBridge;

public class App extends Application {

    private static UserLocalDataSource mUser;
    private static HttpUtils mHttpUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        //Channel Talk
        ChannelIO.initialize(this);

        //Firebase Crashlytics
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        //AirBridge
        AirBridge.init(this, getString(R.string.airbridge_id), getString(R.string.airbridge_token));
        TrackingService.init();

        //User data and http utils
        mUser = UserLocalDataSource.getInstance(this);
        // HttpUtils is built from mUser, so the user data source must be created first.
        mHttpUtils = HttpUtils.getInstance(mUser, this);

        //Logger (all logging disabled)
        Logger.addLogAdapter(new AndroidLogAdapter() {
            // Returning false for every priority and tag means this adapter prints nothing.
            @Override public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }
}
