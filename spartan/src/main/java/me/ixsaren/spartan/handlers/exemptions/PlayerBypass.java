package me.ixsaren.spartan.handlers.exemptions;

import me.ixsaren.spartan.system.ChunkLoader;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;

public class PlayerBypass {

    // A player with the bypass permission, or standing where the blocks cannot be read.
    public static boolean isBypassing(PlayerData playerData, Position position) {
        return PlayerDataManager.isBypassing(playerData.getPlayer())
                || !ChunkLoader.isChunkLoaded(position.getWorld(), position.getChunkX(), position.getChunkZ());
    }
}
