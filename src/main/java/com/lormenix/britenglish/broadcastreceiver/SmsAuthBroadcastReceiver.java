/*
 * Broadcast receiver that turns the pdus extra of an incoming intent into SMS messages. For each
 * message it relays the text collected so far to local listeners as an otp broadcast with a
 * message extra, and it does nothing when the intent has no extras.
 */
package com.lormenix.britenglish.broadcastreceiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;

public class SmsAuthBroadcastReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        if (bundle != null) {
            final Object[] pdusObj = (Object[]) bundle.get("pdus");
            SmsMessage[] msgs = new SmsMessage[pdusObj.length];
            // message accumulates across the loop, so with two PDUs the first broadcast carries
            // the first body and the second carries both, each wrapped as CRLF, Message:, body,
            // CRLF.
            String message = "";

            for (int i=0; i<msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                message += "\r\nMessage: ";
                message += msgs[i].getMessageBody().toString();
                message += "\r\n";
                Logger.d(msgs[i].getOriginatingAddress());

                Intent otpIntent = new Intent("otp");
                // Data you need to pass to activity
                otpIntent.putExtra("message", message);
                LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
            }
        }
    }
}
