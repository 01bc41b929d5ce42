/* Stand-in for the Airbridge SDK's event base type (see io.airbridge.AirBridge). */
package io.airbridge.statistics.events;

public abstract class Event {
}
