// Stand-in server part: a player joined through ProtocolLib's temporary player ("join NAME temp").
package standin;

import org.bukkit.Location;

import com.comphenix.protocol.injector.server.TemporaryPlayer;

public class StandInTemporaryPlayer extends StandInPlayer implements TemporaryPlayer {

    StandInTemporaryPlayer(StandInServer server, String name, Location location) {
        super(server, name, location);
    }
}
