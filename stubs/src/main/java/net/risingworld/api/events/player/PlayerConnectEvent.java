// Stand-in for the Rising World plugin API event of the same name; the plugin only names it.
package net.risingworld.api.events.player;

public class PlayerConnectEvent {
}
