// Stand-in for the Rising World plugin API: marks a listener's method that the server calls with an event.
package net.risingworld.api.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventMethod {
}
