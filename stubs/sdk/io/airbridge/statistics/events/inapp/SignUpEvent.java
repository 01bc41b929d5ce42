/* Stand-in for the Airbridge SDK's SignUp event (see io.airbridge.AirBridge). */
package io.airbridge.statistics.events.inapp;

import io.airbridge.statistics.events.Event;

public class SignUpEvent extends Event {

    private String userId;
    private String userEmail;
    private String userPhoneNumber;

    public SignUpEvent setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public SignUpEvent setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    public SignUpEvent setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
        return this;
    }
}
