package me.ixsaren.spartan.world.state;

import java.util.List;
import java.util.UUID;

import me.ixsaren.spartan.features.tracking.FightStats;
import me.ixsaren.spartan.hooks.protocollib.ProtocolLibHook;
import me.ixsaren.spartan.playerdata.PlayerProfile;
import me.ixsaren.spartan.system.Enums;
import me.ixsaren.spartan.violation.ViolationTracker;
import me.ixsaren.spartan.world.storage.BufferStore;
import me.ixsaren.spartan.world.storage.CounterStore;
import me.ixsaren.spartan.world.storage.DecimalStore;
import me.ixsaren.spartan.world.storage.TimedDataStore;
import me.ixsaren.spartan.world.storage.TimerStore;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * The live state of an online player, from join to quit.
 */
public class PlayerData {

    private final Player player;
    private final UUID uuid;
    private final String name;
    private volatile boolean removed;

    private final BufferStore buffer = new BufferStore();
    private final TimerStore timers = new TimerStore();
    private final CounterStore counters = new CounterStore();
    private final TimedDataStore cooldowns = new TimedDataStore();
    private final DecimalStore decimals = new DecimalStore();

    public PlayerData(Player player) {
        this.player = player;
        this.uuid = player.getUniqueId();
        this.name = player.getName();
    }

    public Player getPlayer() {
        return this.player;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getName() {
        return this.name;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    // Set when the player quits.
    public void setRemoved() {
        this.removed = true;
    }

    public PlayerProfile getProfile() {
        return FightStats.getProfile(this.name);
    }

    // A check runs unless the player is exempt from it (which covers a check off in the player's
    // world) or, when bypass is true, bypasses it.
    public boolean canRunCheck(Enums.HackType hackType, boolean bypass) {
        return !this.removed
                && !ViolationTracker.isExempt(this, hackType)
                && !(bypass && ViolationTracker.isBypassing(this, hackType));
    }

    // Exempt from all checks: a profile considered legitimate.
    public boolean isExempt() {
        return getProfile().isExemptByStatistics();
    }

    // A player whose state cannot be judged: gone, dead, or a ProtocolLib placeholder.
    public boolean isRestricted() {
        return this.removed || this.player.isDead() || ProtocolLibHook.isTemporaryPlayer(this.player);
    }

    public boolean isOp() {
        return this.player.isOp();
    }

    public World getWorld() {
        return this.player.getWorld();
    }

    public Location getLocation() {
        return this.player.getLocation();
    }

    public int getLatency() {
        return this.player.getPing();
    }

    // Null when the hand is empty.
    public ItemStack getItemInHand() {
        ItemStack item = this.player.getInventory().getItemInMainHand();
        return item == null || item.getType() == Material.AIR ? null : item;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return this.player.getNearbyEntities(x, y, z);
    }

    public boolean isSprinting() {
        return this.player.isSprinting();
    }

    public boolean isOnGround() {
        return this.player.isOnGround();
    }

    // On the ground, or a solid block within half a block under any corner of the feet.
    public boolean isNearGround() {
        if (this.player.isOnGround()) {
            return true;
        }
        Location location = this.player.getLocation();
        World world = location.getWorld();
        int y = (int) Math.floor(location.getY() - 0.5);
        double[] corners = {-0.3, 0.3};

        for (double dx : corners) {
            for (double dz : corners) {
                if (world.getBlockAt((int) Math.floor(location.getX() + dx), y,
                        (int) Math.floor(location.getZ() + dz)).getType().isSolid()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Using an item: eating, blocking or drawing a bow.
    public boolean isInteracting() {
        return this.player.isHandRaised();
    }

    public double getHeight() {
        return this.player.getHeight();
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return this.player.hasPotionEffect(type);
    }

    public BufferStore getBuffer() {
        return this.buffer;
    }

    public TimerStore getTimers() {
        return this.timers;
    }

    public CounterStore getCounters() {
        return this.counters;
    }

    public TimedDataStore getCooldowns() {
        return this.cooldowns;
    }

    public DecimalStore getDecimals() {
        return this.decimals;
    }
}
