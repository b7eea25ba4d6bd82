// Stand-in for the Rising World plugin API event of the same name.
package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerObjectEvent;
import net.risingworld.api.objects.Player;

public class PlayerRemoveObjectEvent extends PlayerObjectEvent {
    public PlayerRemoveObjectEvent(Player player, int typeID, float x, float y, float z) {
        super(player, typeID, x, y, z);
    }
}
