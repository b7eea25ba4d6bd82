// Stand-in for the Rising World server's world: the plugin fetches it but calls nothing on it.
package net.risingworld.api;

public class World {
}
