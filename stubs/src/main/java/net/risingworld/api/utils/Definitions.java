// Stand-in for the Rising World server's object definitions: a small table in which type 1 is a door
// and type 2 a chest.
package net.risingworld.api.utils;

public class Definitions {
    private static final ObjectDefinition[] OBJECTS = {null, new ObjectDefinition(true), new ObjectDefinition(false)};

    // null for a type that the table does not hold
    public static ObjectDefinition getObjectDefinition(int typeID) {
        return typeID > 0 && typeID < OBJECTS.length ? OBJECTS[typeID] : null;
    }

    public static class ObjectDefinition {
        private final boolean door;

        ObjectDefinition(boolean door) {
            this.door = door;
        }

        public boolean isDoor() {
            return door;
        }
    }
}
