/* Stand-in for the Airbridge SDK's SignIn event (see io.airbridge.AirBridge). */
package io.airbridge.statistics.events.inapp;

import io.airbridge.statistics.events.Event;

public class SignInEvent extends Event {

    private String userId;
    private String userEmail;
    private String userPhoneNumber;

    public SignInEvent setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public SignInEvent setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    public SignInEvent setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
        return this;
    }
}
