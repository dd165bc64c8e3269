package me.ixsaren.spartan.listeners;

import me.ixsaren.spartan.check.movement.irregular.IrregularMovements;
import me.ixsaren.spartan.killaura.aimbot.AimbotCheck;
import me.ixsaren.spartan.packetcheck.MorePacketsCheck;
import me.ixsaren.spartan.system.PlayerDataManager;
import me.ixsaren.spartan.utils.gameplay.BoxChecks;
import me.ixsaren.spartan.utils.gameplay.EntityChecks;
import me.ixsaren.spartan.utils.gameplay.MotionChecks;
import me.ixsaren.spartan.world.state.BlockSnapshot;
import me.ixsaren.spartan.world.state.PlayerData;
import me.ixsaren.spartan.world.state.Position;
import me.ixsaren.spartan.world.storage.DecimalStore;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class MovementListener implements Listener {

    // Movement memory in each player's decimals, read by MotionChecks and SafeLocations. A
    // location key holds key-x, key-y and key-z: last = where the last move ended, tick = where
    // the player stood when the current tick began (key itself holds that tick), ground = the last
    // spot on the ground. The jump key holds the ticks of the current jump, and as a timer when it
    // began. The flying key is a cooldown that runs landingTicks from the last flying move.
    public static final String lastKey = "movement=last", tickKey = "movement=tick", groundKey = "movement=ground",
            motionKey = "movement=motion", oldMotionKey = "movement=old-motion",
            horizontalKey = "movement=horizontal", airKey = "movement=air", jumpKey = "movement=jump",
            flyingKey = "movement=flying";
    private static final int landingTicks = 40;

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        PlayerData playerData = PlayerDataManager.getPlayerData(event.getPlayer().getUniqueId());
        Location fromLocation = event.getFrom(), toLocation = event.getTo();

        if (playerData == null || toLocation == null || fromLocation.getWorld() != toLocation.getWorld()) {
            return;
        }
        Position from = new Position(playerData, fromLocation), to = new Position(playerData, toLocation);
        DecimalStore decimals = playerData.getDecimals();

        double motion = to.getY() - from.getY(),
                oldMotion = decimals.get(motionKey, 0.0),
                horizontal = Math.hypot(to.getX() - from.getX(), to.getZ() - from.getZ()),
                box = to.getY() - Math.floor(to.getY()),
                oldBox = from.getY() - Math.floor(from.getY());
        // On the ground: feet on a block top with a solid block right under them.
        boolean onGround = BoxChecks.isBlockHeight(box, true) && EntityChecks.hasBlock(playerData, to, 0.0, -0.01, 0.0);
        int oldAirTicks = (int) decimals.get(airKey, 0.0),
                airTicks = onGround ? 0 : oldAirTicks + 1,
                tick = Bukkit.getCurrentTick();

        if (decimals.get(tickKey, -1.0) != tick) {
            decimals.set(tickKey, tick);
            store(decimals, tickKey, from);
        }
        store(decimals, lastKey, to);

        if (onGround) {
            store(decimals, groundKey, to);
        }
        decimals.set(oldMotionKey, oldMotion);
        decimals.set(motionKey, motion);
        decimals.set(horizontalKey, horizontal);
        decimals.set(airKey, airTicks);

        // A jump leaves the ground with a jump speed; its ticks run until the player lands.
        if (oldAirTicks == 0 && !onGround && MotionChecks.isJump(playerData, motion)) {
            playerData.getTimers().update(jumpKey);
            decimals.set(jumpKey, 1);
        } else {
            double jumpTicks = decimals.get(jumpKey, 0.0);
            decimals.set(jumpKey, onGround || jumpTicks == 0.0 ? 0.0 : jumpTicks + 1);
        }
        if (event.getPlayer().isFlying()) {
            playerData.getCooldowns().add(flyingKey, landingTicks);
        }

        IrregularMovements.checkMovement(playerData, from, to, motion, oldMotion, horizontal, box, oldBox, airTicks);
        // MorePackets takes what this move covered; the rest of the tick's motion is what earlier
        // moves of the same tick added.
        MorePacketsCheck.check(playerData, to, horizontal, motion);
        AimbotCheck.checkAimbot(playerData, to, playerData.getCounters(), motion);

        // The block the player moves into, or stands on when that is air.
        BlockSnapshot block = to.getBlockSnapshot();

        if (block.getType().isAir()) {
            block = to.copy().add(0.0, -0.5, 0.0).getBlockSnapshot();
        }
        MorePacketsCheck.ignoreSensitiveBlock(playerData, block);
    }

    private static void store(DecimalStore decimals, String key, Position position) {
        decimals.set(key + "-x", position.getX());
        decimals.set(key + "-y", position.getY());
        decimals.set(key + "-z", position.getZ());
    }

    // The stored location in the player's world, null when none was stored.
    public static Position load(PlayerData playerData, String key) {
        DecimalStore decimals = playerData.getDecimals();
        double y = decimals.get(key + "-y", Double.NaN);

        if (Double.isNaN(y)) {
            return null;
        }
        return new Position(playerData, new Location(playerData.getWorld(),
                decimals.get(key + "-x", 0.0), y, decimals.get(key + "-z", 0.0)));
    }
}
