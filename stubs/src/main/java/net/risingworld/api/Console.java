// Stand-in for the Rising World game server: loads the plugin that plugin.yml names, fires its events
// from typed lines (see the README) and prints what players are sent. An optional argument is the
// folder that holds plugins/ (the working folder by default).
package net.risingworld.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerObjectEvent;
import net.risingworld.api.events.player.PlayerObjectInteractionEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.events.player.world.PlayerDestroyObjectEvent;
import net.risingworld.api.events.player.world.PlayerPlaceObjectEvent;
import net.risingworld.api.events.player.world.PlayerRemoveObjectEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Definitions;

public class Console {
    public static void main(String[] args) throws Exception {
        Properties descriptor = new Properties(); // plugin.yml's plain "key: value" lines
        descriptor.load(Console.class.getResourceAsStream("/plugin.yml"));
        Plugin plugin = (Plugin) Class.forName(descriptor.getProperty("main")).getDeclaredConstructor().newInstance();
        File folder = new File(args.length > 0 ? args[0] : ".", "plugins/" + descriptor.getProperty("name"));
        folder.mkdirs();
        plugin.path = folder.getPath();
        plugin.onEnable();
        Map<String, Player> players = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" +");
            if (words[0].equals("spawn") && (words.length == 2 || words.length == 3 && words[2].equals("admin"))) {
                Player player = new Player(words[1], words.length == 3);
                players.put(words[1], player);
                fire(plugin, new PlayerSpawnEvent(player));
            } else if (words.length < 2 || words[0].equals("spawn")) {
                System.out.println("can't read: " + line);
            } else if (!players.containsKey(words[0])) {
                System.out.println("unknown player: " + words[0]);
            } else if (words[1].startsWith("/")) {
                fire(plugin, new PlayerCommandEvent(players.get(words[0]), line.substring(line.indexOf('/'))));
            } else if (!fireObjectEvent(plugin, players.get(words[0]), words)) {
                System.out.println("can't read: " + line);
            }
        }
        plugin.onDisable();
    }

    // false for a line that it can't read
    private static boolean fireObjectEvent(Plugin plugin, Player player, String[] words) {
        if (words.length != 6) {
            return false;
        }
        int type;
        float x, y, z;
        try {
            type = Integer.parseInt(words[2]);
            x = Float.parseFloat(words[3]);
            y = Float.parseFloat(words[4]);
            z = Float.parseFloat(words[5]);
        } catch (NumberFormatException e) {
            return false;
        }
        PlayerObjectEvent event;
        if (Definitions.getObjectDefinition(type) == null) {
            System.out.println("unknown object type: " + type);
            return true;
        } else if (words[1].equals("place")) {
            event = new PlayerPlaceObjectEvent(player, type, x, y, z);
        } else if (words[1].equals("remove")) {
            event = new PlayerRemoveObjectEvent(player, type, x, y, z);
        } else if (words[1].equals("destroy")) {
            event = new PlayerDestroyObjectEvent(player, type, x, y, z);
        } else if (!words[1].equals("interact")) {
            return false;
        } else if (player.isListeningForObjectInteractions()) {
            event = new PlayerObjectInteractionEvent(player, type, x, y, z);
        } else {
            return true; // the server fires no interaction for a player who does not listen for them
        }
        fire(plugin, event);
        if (event.isCancelled()) {
            System.out.println("cancelled");
        }
        return true;
    }

    // calls each @EventMethod of each registered listener that takes this event's type
    private static void fire(Plugin plugin, Object event) {
        for (Listener listener : plugin.listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        System.out.println("error in " + method.getName() + ": " + e.getCause());
                    } catch (IllegalAccessException e) {
                        System.out.println("error in " + method.getName() + ": " + e);
                    }
                }
            }
        }
    }
}
