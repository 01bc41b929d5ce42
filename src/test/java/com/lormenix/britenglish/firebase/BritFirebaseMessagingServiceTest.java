/*
 * Tests the messaging service by calling its callbacks directly on a Robolectric-built instance.
 * The first test hands it a new token and checks that the local store kept it. It then signs in a
 * member and reads the device list from the server to confirm that this device's advertising id is
 * paired with that token as pushId. The second test delivers a message bundle carrying
 * notification fields and checks that exactly one notification was posted, with that title and a
 * content intent aimed at the splash screen.
 */
package com.lormenix.britenglish.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lormenix.britenglish.AccountTestSupport;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.settings.SettingsAreaTestSupport;
import com.lormenix.britenglish.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Push messages: a new token goes to the server as this device's pushId; a notification opens the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BritFirebaseMessagingServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void newTokenIsStoredAndSentAsPushIdOnSignIn() throws Exception {
        String token = "token-" + AccountTestSupport.tag();
        // The token arrives before anyone signs in, so the test relies on the sign-in that follows
        // to send the stored token to the server.
        Robolectric.setupService(BritFirebaseMessagingService.class).onNewToken(token);
        assertEquals(token, UserLocalDataSource.getInstance().getFirebaseToken());

        SettingsAreaTestSupport.member();
        String udid = UserLocalDataSource.getInstance().getGaId();
        String devices = SettingsAreaTestSupport.call("GET", "/api/user/device", null);
        // The raw JSON body is matched as text and passed as the failure message, so a mismatch
        // prints what the server returned.
        assertTrue(devices, devices.contains("\"udid\":\"" + udid + "\"") && devices.contains("\"pushId\":\"" + token + "\""));
    }

    @Test
    public void notificationOpensTheSplashScreen() {
        BritFirebaseMessagingService service = Robolectric.setupService(BritFirebaseMessagingService.class);
        Bundle message = new Bundle();
        // The gcm.n keys are the bundle form RemoteMessage reads as a notification payload, with
        // title and body here. mediaId goes in as a plain data entry.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New lesson");
        message.putString("gcm.n.body", "A new clip is waiting.");
        message.putString("mediaId", "5001");
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // One delivered message must give exactly one posted notification, and the first one is
        // then inspected.
        assertEquals(1, posted.size());
        assertEquals("New lesson", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The shadow of the PendingIntent returns the Intent it wraps, which shows which screen a
        // tap on the notification opens.
        Intent opened = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }
}
