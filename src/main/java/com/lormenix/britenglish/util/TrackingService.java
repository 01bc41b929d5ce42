/*
 * Broadcasts sign-up, login and logout events to every tracker in a shared static list, and each
 * tracker turns them into AirBridge SDK events. init must run before any post call, because until
 * then the list is empty and the post methods do nothing. Sign-up and login first replace the
 * phone number with an uppercase hex SHA-256 digest, and drop the event entirely if that digest
 * cannot be made. Logout carries no user data.
 */
package com.lormenix.britenglish.util;

import io.airbridge.AirBridge;
import io.airbridge.statistics.events.inapp.SignInEvent;
import io.airbridge.statistics.events.inapp.SignOutEvent;
import io.airbridge.statistics.events.inapp.SignUpEvent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

public class TrackingService {

    /**
     * Shared by all static methods. Each call to init appends another tracker, so calling it twice
     * sends every event twice.
     */
    private static List<Trackable> trackableList = new LinkedList<>();

    public static void init() {
        trackableList.add(new AirBridgeTrackingService());
    }

    public static void postSignUpEvent(String id, String email, String phoneNumber) {
        // The hash is computed once and the same string goes to every tracker. phoneNumber must be
        // non-null because it is read with getBytes.
        String hashedPhoneNumber = convertToHashString(phoneNumber);
        if (hashedPhoneNumber == null) {
            return;
        }
        for (Trackable trackable : trackableList) {
            trackable.postSignUpEvent(id, email, hashedPhoneNumber);
        }
    }

    public static void postLoginEvent(String id, String email, String phoneNumber) {
        String hashedPhoneNumber = convertToHashString(phoneNumber);
        if (hashedPhoneNumber == null) {
            return;
        }
        for (Trackable trackable : trackableList) {
            trackable.postLoginEvent(id, email, hashedPhoneNumber);
        }
    }

    public static void postLogoutEvent() {
        for (Trackable trackable : trackableList) {
            trackable.postLogoutEvent();
        }
    }

    private static String convertToHashString(String phoneNumber) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so the digest of non-ASCII input depends
            // on it. A SHA-256 digest is 32 bytes, which gives a 64-character result.
            byte[] bytes = md.digest(phoneNumber.getBytes());
            char[] chars = "0123456789ABCDEF".toCharArray();
            char[] result = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF removes sign extension: byte 0xAB (-85) becomes 171, whose
                // high nibble 10 maps to 'A' and low nibble 11 maps to 'B'.
                int v = bytes[i] & 0xFF;
                result[i * 2] = chars[v >> 4];
                result[i * 2 + 1] = chars[v & 0x0F];
            }
            return new String(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    static class AirBridgeTrackingService implements Trackable {

        @Override
        public void postSignUpEvent(String id, String email, String phoneNumber) {
            SignUpEvent signUpEvent = new SignUpEvent().setUserId(id)
                    .setUserEmail(email)
                    .setUserPhoneNumber(phoneNumber);
            AirBridge.getTracker().sendEvent(signUpEvent);
        }

        @Override
        public void postLoginEvent(String id, String email, String phoneNumber) {
            SignInEvent loginEvent = new SignInEvent().setUserId(id)
                    .setUserEmail(email)
                    .setUserPhoneNumber(phoneNumber);

            AirBridge.getTracker().sendEvent(loginEvent);
        }


        @Override
        public void postLogoutEvent() {
            SignOutEvent logoutEvent = new SignOutEvent();
            AirBridge.getTracker().sendEvent(logoutEvent);
        }
    }

    interface Trackable {
        void postSignUpEvent(String id, String email, String phoneNumber);

        void postLoginEvent(String id, String email, String phoneNumber);

        void postLogoutEvent();
    }
}
