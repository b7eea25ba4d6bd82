// Stand-in for the Rising World server's player: the console prints what the player is sent.
package net.risingworld.api.objects;

public class Player {
    private final String name;
    private final boolean admin;
    private boolean listenForObjectInteractions;

    public Player(String name, boolean admin) {
        this.name = name;
        this.admin = admin;
    }

    public String getName() {
        return name;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void sendTextMessage(String text) {
        System.out.println("[" + name + "] " + text);
    }

    public void setListenForObjectInteractions(boolean listen) {
        listenForObjectInteractions = listen;
    }

    public boolean isListeningForObjectInteractions() {
        return listenForObjectInteractions;
    }
}
