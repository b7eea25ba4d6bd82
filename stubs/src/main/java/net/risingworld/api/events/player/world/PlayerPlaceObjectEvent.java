// Stand-in for the Rising World plugin API event of the same name.
package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerObjectEvent;
import net.risingworld.api.objects.Player;

public class PlayerPlaceObjectEvent extends PlayerObjectEvent {
    public PlayerPlaceObjectEvent(Player player, int typeID, float x, float y, float z) {
        super(player, typeID, x, y, z);
    }
}
