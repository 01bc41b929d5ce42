/* Stand-in for the Airbridge SDK's sign-out event (see io.airbridge.AirBridge). */
package io.airbridge.statistics.events.inapp;

import io.airbridge.statistics.events.Event;

public class SignOutEvent extends Event {
}
