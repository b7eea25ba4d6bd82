// Stand-in for the Rising World server's plugin base class: only what TalreTec calls, and what the Console needs.
package net.risingworld.api;

import java.util.ArrayList;
import java.util.List;

import net.risingworld.api.database.Database;
import net.risingworld.api.events.Listener;

public abstract class Plugin {
    String path;
    final List<Listener> listeners = new ArrayList<>();

    public abstract void onEnable();

    public abstract void onDisable();

    public void registerEventListener(Listener listener) {
        listeners.add(listener);
    }

    public Database getSQLiteConnection(String path) {
        return new Database(path);
    }

    // the plugin's own folder, set by the server when it loads the plugin
    public String getPath() {
        return path;
    }
}
