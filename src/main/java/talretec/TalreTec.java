/*
 * Protects placed doors by keeping them in one SQLite table in the plugin folder. Each handler
 * opens that table itself and closes it with try-with-resources. Placing a door writes an owner
 * row keyed by a door ID built from its truncated coordinates. Use, removal and tool destruction
 * read those rows to allow or cancel the event. The /dp chat commands first check the sender's
 * owner row and pincode, then lock, unlock, add or delete guest rows, or unprotect the door. The
 * table is created in onEnable, so every handler relies on that having run.
 */
package talretec;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.risingworld.api.Plugin;
import net.risingworld.api.database.Database;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerEnterWorldpartEvent;
import net.risingworld.api.events.player.PlayerObjectInteractionEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.events.player.world.PlayerDestroyObjectEvent;
import net.risingworld.api.events.player.world.PlayerPlaceObjectEvent;
import net.risingworld.api.events.player.world.PlayerRemoveObjectEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Definitions;

public class TalreTec extends Plugin implements Listener {
    
public static void main(String[] args) {
        /*
        * YOU CAN NOT START, DEBUG OR TEST A PLUGIN INSIDE AN IDE BY CALLING THIS
        * FILE DIRECTLY. Plugin must be placed in the plugin folder of a world server
        * instance for the plugin to run. This main method must remain empty! 
        */				

    }

    // doubles single quotes so text can be placed inside an SQL string literal
    private static String escape(String value) {
        // A name such as O'Neil becomes O''Neil, so the quote stays inside the literal instead of
        // ending it.
        return value.replace("'", "''");
    }

    /*
    onEnable method, comparable with that in Bukkit.
    This method is called when the plugin gets loaded.
    Do all plugin initialization here and register your event listeners.
    */
    @Override
    public void onEnable() {
        registerEventListener(this);
        System.out.println("Door Protection plugin loaded successfully!");	
        // This is the same database file that every handler opens. IF NOT EXISTS keeps existing
        // rows across reloads, and the connection closes as soon as the table is ensured.
        try(Database database = this.getSQLiteConnection(getPath()+"/database.db")) {
        // Locked, PinCode and DoorName are filled with text such as 'locked', 'guest' or 'Owner'
        // by the other methods. SQLite accepts these despite the declared column types.
        database.execute("CREATE TABLE IF NOT EXISTS `Doors` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PlayerName` VARCHAR(64), `DoorID` INTEGER, `Locked` INTEGER, `PinCode` INTEGER, `DoorName` VARCHAR(64));");
        }
    }

    /*
    onDisable method, comparable with that in Bukkit.
    This method is called when the plugin unloads.
    Do cleanup of remaining plugin stuff here.
    */
    @Override
    public void onDisable() {
        System.out.println("Door Protection plugin unloaded successfully!");
    }

    /*
    * Read documentation for list of possible events.
    */

    public void onPlayerConnectEvent(PlayerConnectEvent event){

    }

    public void onPlayerEnterWorldpartEvent(PlayerEnterWorldpartEvent event){

    }


// spawn 
    @EventMethod
    public void onPlayerSpawnEvent(PlayerSpawnEvent event) throws SQLException {
        Player player = event.getPlayer();
        String Playername = player.getName();
        // Turns on object interaction events for this player, which onPlayerObjectInteraction
        // needs in order to see doors being used.
        player.setListenForObjectInteractions(true);
        player.sendTextMessage("Welcome "+Playername+"!");
 
        if(player.isAdmin())
        player.sendTextMessage("As an Admin you are incharge of all Doors for help type /dp");
        try(Database database = getSQLiteConnection(getPath()+"/database.db")) {
        
        // `==` is SQLite equality, so any row under this name, as owner or guest, counts as a
        // known player. Only players with no row at all get the hint below.
        try(ResultSet result = database.executeQuery("SELECT * FROM `Doors` WHERE `PlayerName` == '"+escape(Playername)+"' ")){
        if(result.next() == false){
            player.sendTextMessage("hey "+ Playername +" Welcome, you may not know but this server Runs Brambleworth's Door protection plugin, for more help type in the chat /dp");      
        }
        }
        }
    }
    
   
   
//place    
    @EventMethod
        public void onPlayerPlaceObject(PlayerPlaceObjectEvent evt) throws SQLException {
        Player player = evt.getPlayer();
        String Playername = player.getName();
        Definitions.ObjectDefinition definition =  Definitions.getObjectDefinition(evt.getObjectTypeID());
        // Only door objects are tracked; every other placement passes through untouched.
        if(definition.isDoor()) {
                // set the values
                int DoorIDx = (int) evt.getObjectPositionX();
                int DoorIDy = (int) evt.getObjectPositionY();
                int DoorIDz = (int) evt.getObjectPositionZ();
                // The door ID is the three truncated coordinates joined as text with no separator:
                // a door at (12.7, 5.2, -3.9) gives 12, 5, -3 and the ID "125-3". Players type
                // this ID in /dp commands, so every handler must build it the same way.
                String DoorID = ""+ DoorIDx+""+DoorIDy+""+DoorIDz+"";
                //register the door to the placing player, locked with the default pincode
                    try(Database database = this.getSQLiteConnection(getPath()+"/database.db")) {
                        // Each placement adds one owner row with Locked 'locked', PinCode '1234'
                        // and DoorName 'Owner'. 'Owner' is the marker that the remove and destroy
                        // lookups filter on.
                        database.executeUpdate("INSERT INTO `Doors` (PlayerName, DoorID, Locked, PinCode, DoorName) VALUES ('"+escape(Playername)+"','"+DoorID+"','locked','1234','Owner');");
                        evt.getPlayer().sendTextMessage("placed Door ID"+ DoorID +" now added to your Door Ownership defalt pincode = 1234, type /dp for help");
                    }

           }
    }
    
//breaking     
    @EventMethod
        public void onPlayerRemoveObject(PlayerRemoveObjectEvent evt) throws SQLException {
        Player player = evt.getPlayer();
        String Playername = player.getName();
        Definitions.ObjectDefinition definition =  Definitions.getObjectDefinition(evt.getObjectTypeID());
        if(definition.isDoor()) {


	int DoorIDx = (int) evt.getObjectPositionX();
        int DoorIDy = (int) evt.getObjectPositionY();
        int DoorIDz = (int) evt.getObjectPositionZ();
                          
        String DoorID = ""+ DoorIDx+""+DoorIDy+""+DoorIDz+"";	

        // The checks run in order and each match returns at once; try-with-resources still closes
        // the database on those returns.
        try(Database database = this.getSQLiteConnection(getPath()+"/database.db")) {
        // This matches the door's owner row whoever is asking, so any protected door stops here.
        // An admin removes it, while anyone else, the owner included, has the removal cancelled.
        try(ResultSet result2 = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+DoorID+"' AND `DoorName` = 'Owner'")) {
        while(result2.next()) {
        if(player.isAdmin()){
        evt.setCancelled(false);
        player.sendTextMessage("Door "+ DoorID +" removed");
        // Deletes by DoorID alone, so the door's guest rows go too.
        database.executeUpdate("DELETE FROM `Doors` WHERE `DoorID` = '"+DoorID+"'");
        return;
        } else {
        evt.setCancelled(true);
        player.sendTextMessage("Door protected");
        return;
        }
        }
        }
        try(ResultSet result = database.executeQuery("SELECT * FROM `Doors` WHERE `PlayerName` = '"+ escape(Playername) +"' AND `DoorID` = '"+DoorID+"' AND `DoorName` = 'Owner'")) {
        while(result.next()) {
        if(player.isAdmin()){
        evt.setCancelled(false);
        player.sendTextMessage("Door "+ DoorID +" removed");
        database.executeUpdate("DELETE FROM `Doors` WHERE `DoorID` = '"+DoorID+"'");
        return;
        } else {
        player.sendTextMessage("hey "+Playername+ " you need to own the Door to do that, type /dp for help!!!");
        evt.setCancelled(true);
        return;
        }
        }
        }
        // Reached when the door has no 'Owner' row, either because it was never registered or
        // because /dp unprotect set it to 'none'. Any remaining rows for that ID are deleted and
        // the removal goes ahead.
        database.executeUpdate("DELETE FROM `Doors` WHERE `DoorID` = '"+DoorID+"'");
        evt.getPlayer().sendTextMessage("Removed Door ID"+ DoorID +"");	
        }
        
        }
        
    }
//open/interact with door    
     @EventMethod
        public void onPlayerObjectInteraction(PlayerObjectInteractionEvent evt) throws SQLException {
        Player player = evt.getPlayer();
        String Playername = player.getName();
        player.setListenForObjectInteractions(true);
        Definitions.ObjectDefinition definition =  Definitions.getObjectDefinition(evt.getObjectTypeID());
        if(definition.isDoor()) {
                // set the values
                int DoorIDx = (int) evt.getObjectPositionX();
                int DoorIDy = (int) evt.getObjectPositionY();
                int DoorIDz = (int) evt.getObjectPositionZ();
                String DoorID = ""+ DoorIDx+""+DoorIDy+""+DoorIDz+"";
                //look up the door by its position ID
                
                try(Database database = this.getSQLiteConnection(getPath()+"/database.db")) {

                // Reads whichever row the query returns first for this door, which may be the
                // owner's row or a guest's.
                try(ResultSet result1 = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+DoorID+"'")) {
                if(result1.next()) {
                String Owner = result1.getString("PlayerName");  
                String locked = result1.getString("Locked");      
                // matches needs the whole text to equal 'unlocked', so 'locked' fails. An unlocked
                // door opens for everyone.
                if(locked.matches("unlocked")){
                evt.setCancelled(false);
                evt.getPlayer().sendTextMessage("Door ID"+ DoorID +"");
                return;
                }                
                if(player.isAdmin()){
                evt.setCancelled(false);
                evt.getPlayer().sendTextMessage("Door ID"+ DoorID +"");
                return;
                }
                                       
                // Owner is the name on that first row, which for a guest row is the guest's own
                // name.
                if(Playername.equals(Owner)) {
                evt.setCancelled(false);
                evt.getPlayer().sendTextMessage("Door ID"+ DoorID +"");
                return;
                }
                }
                }
                // Any row naming this player for the door, whether the owner row or a guest row
                // from /dp add, lets them through even while the door is locked.
                try(ResultSet result = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+DoorID+"' AND `PlayerName` = '"+ escape(Playername) +"'")) {
                while(result.next()) { 
                evt.setCancelled(false);
                evt.getPlayer().sendTextMessage("Door ID"+ DoorID +"");
                return;
                } 
                }
                // A row found here means the door is registered but this player has no row for it.
                // Only an admin passes; everyone else is cancelled with a message.
                try(ResultSet result2 = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+DoorID+"'")) {
                while(result2.next()) {
                
                if(player.isAdmin()){
                evt.setCancelled(false);
                evt.getPlayer().sendTextMessage("Door ID"+ DoorID +"");  
                return;
                } else {
                player.sendTextMessage("hey "+Playername+ " you need to own and unlock the Door to do that, type /dp for help!!!");
                evt.setCancelled(true);
                return;
                }

                }
                // door is not registered, anyone may use it
                evt.setCancelled(false);
                evt.getPlayer().sendTextMessage("Door ID"+ DoorID +"");
                }
                }
        }
    }

//remove door object using tool   
     @EventMethod
        public void onPlayerDestroyObject(PlayerDestroyObjectEvent evt) throws SQLException {
        // Same checks in the same order as onPlayerRemoveObject, applied when a door is destroyed
        // with a tool; only the messages differ.
        Player player = evt.getPlayer();
        String Playername = player.getName();
        Definitions.ObjectDefinition definition =  Definitions.getObjectDefinition(evt.getObjectTypeID());
        if(definition.isDoor()) {


	int DoorIDx = (int) evt.getObjectPositionX();
        int DoorIDy = (int) evt.getObjectPositionY();
        int DoorIDz = (int) evt.getObjectPositionZ();
                          
        String DoorID = ""+ DoorIDx+""+DoorIDy+""+DoorIDz+"";	

        try(Database database = this.getSQLiteConnection(getPath()+"/database.db")) {
        
        try(ResultSet result2 = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+DoorID+"' AND `DoorName` = 'Owner'")) {
        while(result2.next()) {
        if(player.isAdmin()){
        evt.setCancelled(false);
        player.sendTextMessage("Door "+ DoorID +" removed");
        database.executeUpdate("DELETE FROM `Doors` WHERE `DoorID` = '"+DoorID+"'");
        return;
        } else {
        evt.setCancelled(true);
        player.sendTextMessage("Door protected");
        return;
        }
        }
        }
        try(ResultSet result = database.executeQuery("SELECT * FROM `Doors` WHERE `PlayerName` = '"+ escape(Playername) +"' AND `DoorID` = '"+DoorID+"' AND `DoorName` = 'Owner'")) {
        while(result.next()) {
        if(player.isAdmin()){
        evt.setCancelled(false);
        player.sendTextMessage("Door ID"+ DoorID +" Removed ");	
        database.executeUpdate("DELETE FROM `Doors` WHERE `DoorID` = '"+DoorID+"'");
        return;
        } else {
        player.sendTextMessage("hey "+Playername+ " you need to own the Door to do that, type /dp for help!!!");
        evt.setCancelled(true);
        return;
        }
        }
        }
        database.executeUpdate("DELETE FROM `Doors` WHERE `DoorID` = '"+DoorID+"'");
        evt.getPlayer().sendTextMessage("Door ID"+ DoorID +" Removed ");	
        }
        
        }
        
    }
//commands    
    @EventMethod
    public void onPlayerCommand(PlayerCommandEvent event) throws SQLException {
        // Splits on single spaces, so "/dp unlock 125-3 1234" gives four parts. A doubled space
        // adds an empty part and changes cmd.length, which the branches below compare exactly.
        String[] cmd = event.getCommand().split(" ");

        final Player player = event.getPlayer();
        String Playername = player.getName();

                
        // One connection serves the whole command and closes when it ends, including on the early
        // returns.
        try(Database database = this.getSQLiteConnection(getPath()+"/database.db")) {
 

        
        if (cmd.length == 1 && cmd[0].equals("/dp")) {
        player.sendTextMessage("Door Help");
        player.sendTextMessage("When placing a new Door they are locked by default with the pincode 1234");
        player.sendTextMessage("To unlock your Door type /dp unlock id pincode Example /dp unlock 23 1234");
        player.sendTextMessage("To lock your Door type /dp lock id pincode Example /dp lock 23 1234");
        player.sendTextMessage("to add users to your Door type /dp add username id pincode Example /dp add brambleworth 23 1234");
        player.sendTextMessage("to delete users from your Door type /dp delete username id pincode Example /dp delete brambleworth 23 1234");
        player.sendTextMessage("To unprotect your Door type /dp unprotect id pincode Example /dp unprotect 23 1234");
        } else if (cmd.length == 2 && cmd[0].equals("/dp") && cmd[1].equals("list")) {
        // Prints the PlayerName of every row, owners and guests alike, without door IDs.
        try(ResultSet result = database.executeQuery("SELECT * FROM `Doors`")) {
        while(result.next()) {
        String Owner = result.getString("PlayerName");
        player.sendTextMessage(""+Owner+"");
        }
        
        } 
        } else if (cmd.length == 4 && cmd[0].equals("/dp") && cmd[1].equals("unlock")) {
        // Passing needs a row for this door under the sender's name whose PinCode equals the typed
        // value and is not 'guest'. This keeps guests from using their own rows to pass the check.
        try(ResultSet result = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+escape(cmd[2])+"' AND `PlayerName` = '"+ escape(Playername) +"' AND `PinCode` = '"+ escape(cmd[3]) +"' AND `PinCode` <> 'guest'  ")) {
        if(!result.next()) { 
        player.sendTextMessage("Error Door " +cmd[2]+" is not your Door, type /dp for help");
        return;
        }
        }
        // Only rows under the sender's name change, which includes the owner row whose Locked
        // value onPlayerObjectInteraction reads.
        database.executeUpdate("UPDATE `Doors` SET `Locked` = 'unlocked' WHERE `DoorID` = '"+escape(cmd[2])+"' AND `PlayerName` = '"+ escape(Playername) +"'");
        player.sendTextMessage("Door " +cmd[2]+" is now unlocked");
        } else if(cmd.length == 4 && cmd[0].equals("/dp") && cmd[1].equals("lock")) {
        try(ResultSet result = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+escape(cmd[2])+"' AND `PlayerName` = '"+ escape(Playername) +"' AND `PinCode` = '"+ escape(cmd[3]) +"' AND `PinCode` <> 'guest'  ")) {
        if(!result.next()) { 
        player.sendTextMessage("Error Door " +cmd[2]+" is not your Door, type /dp for help");
        return;
        }
        }
        database.executeUpdate("UPDATE `Doors` SET Locked = 'locked' WHERE `DoorID` = '"+escape(cmd[2])+"' AND `PlayerName` = '"+ escape(Playername) +"'");
        player.sendTextMessage("Door " +cmd[2]+" is now locked");
        } else if(cmd.length == 5 && cmd[0].equals("/dp") && cmd[1].equals("add")) {
        // In add and delete the door ID is cmd[3] and the pincode cmd[4]; cmd[2] is the guest's
        // name.
        try(ResultSet result = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+escape(cmd[3])+"' AND `PlayerName` = '"+ escape(Playername) +"' AND `PinCode` = '"+ escape(cmd[4]) +"' AND `PinCode` <> 'guest'")) {
        if(!result.next()) { 
        player.sendTextMessage("Error Door " +cmd[3]+" is not your Door or you entered the wrong pincode, type /dp for help");
        return;
        }
        }
        // The guest row gets PinCode 'guest' and leaves Locked and DoorName NULL, so it never
        // matches the 'Owner' filter or the pincode checks. Adding the same name twice inserts a
        // second row.
        database.executeUpdate("INSERT INTO `Doors` (PlayerName, DoorID, PinCode) VALUES ('"+escape(cmd[2])+"','"+escape(cmd[3])+"','guest');");
        player.sendTextMessage("player "+cmd[2]+" added to Door "+ cmd[3] +"");
        }
        // This starts a new if chain instead of continuing the one above. Each branch needs a
        // different cmd[1], so at most one branch still runs.
        if(cmd.length == 5 && cmd[0].equals("/dp") && cmd[1].equals("delete")) {
        try(ResultSet result = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+escape(cmd[3])+"' AND `PlayerName` = '"+ escape(Playername) +"' AND `PinCode` = '"+ escape(cmd[4]) +"' AND `PinCode` <> 'guest'")) {
        if(!result.next()) { 
        player.sendTextMessage("Error Door " +cmd[3]+" is not your Door or you entered the wrong pincode, type /dp for help");
        return;
        }
        }
        // Deletes only guest rows, so every guest row for that name and door goes, while the owner
        // row stays.
        database.executeUpdate("DELETE FROM `Doors` WHERE `PlayerName` = '"+escape(cmd[2])+"' AND `DoorID` = '"+escape(cmd[3])+"' AND `PinCode` = 'guest'");
        player.sendTextMessage("player "+ cmd[2] +" deleted from Door "+ cmd[3] +"");
        } else if(cmd.length == 4 && cmd[0].equals("/dp") && cmd[1].equals("unprotect")) {
        try(ResultSet result = database.executeQuery("SELECT * FROM `Doors` WHERE `DoorID` = '"+escape(cmd[2])+"' AND `PlayerName` = '"+ escape(Playername) +"' AND `PinCode` = '"+ escape(cmd[3]) +"' AND `PinCode` <> 'guest'  ")) {
        if(!result.next()) { 
        player.sendTextMessage("Error Door " +cmd[2]+" is not your Door, type /dp for help");
        return;
        }
        }
        // Setting DoorName to 'none' drops the 'Owner' marker, so removing or destroying the door
        // then deletes its rows for anyone. Locked is untouched, so using the door still follows
        // the lock.
        database.executeUpdate("UPDATE `Doors` SET `DoorName` = 'none' WHERE `DoorID` = '"+escape(cmd[2])+"' AND `PlayerName` = '"+ escape(Playername) +"'");
        player.sendTextMessage("Door " +cmd[2]+" is now unprotected");
        }
        }
        
    }

}
