// Stand-in for the Rising World plugin API event of the same name.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerObjectInteractionEvent extends PlayerObjectEvent {
    public PlayerObjectInteractionEvent(Player player, int typeID, float x, float y, float z) {
        super(player, typeID, x, y, z);
    }
}
