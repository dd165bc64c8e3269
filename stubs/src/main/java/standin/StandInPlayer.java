// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final StandInPlayerInventory inventory = new StandInPlayerInventory();
    private final StandInView craftingView = new StandInView(this, new StandInInventory(5, "Crafting"), inventory);
    private StandInView view = craftingView;
    private Location location;
    private boolean onGround, sprinting, swimming, flying;
    private double health = 20.0;
    // Set by a teleport, so the server keeps it over the move that was under way.
    boolean teleported;
    private Player killer;

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = StandInServer.uuid(name);
        this.location = location;
    }

    // Moves without an event.
    void setLocation(Location to, boolean onGround) {
        this.location = to.clone();
        this.onGround = onGround;
    }

    void setKiller(Player killer) {
        this.killer = killer;
    }

    void setHealth(double health) {
        this.health = health;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        nearby.remove(this);
        return nearby;
    }

    @Override
    public boolean teleport(Location location) {
        // No PlayerTeleportEvent fires and the move always succeeds; Bukkit fires that event and
        // returns false when a handler cancels it.
        teleported = true;
        setLocation(location, server.isOnGround(location));
        return true;
    }

    @Override
    public boolean isDead() {
        return health <= 0;
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    // No vehicles, elytra, shields or invulnerability here.
    @Override
    public boolean isInsideVehicle() {
        return false;
    }

    @Override
    public boolean isInvulnerable() {
        return false;
    }

    @Override
    public boolean isGliding() {
        return false;
    }

    @Override
    public boolean isHandRaised() {
        return false;
    }

    @Override
    public double getHeight() {
        return 1.8;
    }

    // Nothing pushes players here, so they have no velocity of their own.
    @Override
    public Vector getVelocity() {
        return new Vector();
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public double getEyeHeight() {
        return 1.62;
    }

    // The stand-in server gives no potion effects.
    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return false;
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return null;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryCloseEvent for the old view or InventoryOpenEvent for this one fires; Bukkit
        // fires both and lets a handler cancel the opening.
        return view = new StandInView(this, (StandInInventory) inventory, this.inventory);
    }

    // The player's own crafting view when no other inventory is open.
    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public void closeInventory() {
        view = craftingView;
    }

    @Override
    public void sendMessage(String message) {
        if (isOnline()) {
            for (String line : message.split("\n")) {
                server.print("[" + name + "] " + line);
            }
        }
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    @Override
    public boolean hasPermission(String node) {
        // Only op status and perm grants count; Bukkit also applies each registered permission's
        // default, so everyone holds a default-true node and even an operator lacks a
        // default-false one.
        return isOp() || server.hasPermission(name, node);
    }

    // Asked of the server by unique id, as for any player object.
    @Override
    public boolean isOnline() {
        return server.getPlayer(uuid) != null;
    }

    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    @Override
    public boolean isSwimming() {
        return swimming;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    @Override
    public int getPing() {
        return 0;
    }
}
