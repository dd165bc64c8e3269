// Stand-in server: loads a plug-in through its plugin.yml and drives it from typed commands.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.gmail.nossr50.api.AbilityAPI;
import com.ixsaren.globalbans.api.GlobalBansAPI;
import me.ixsaren.ultimatestatistics.api.UltimateStatisticsAPI;
import me.ixsaren.ultimatestatistics.system.Enums.EventType;

// Output lines: "[NAME] text" for a message to a player, "[console] text" for the console and the
// log, "[dispatch] command" for a command the plug-in dispatched, "[inv] ..." for the inv command.
public class StandInServer implements Server {

    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true,
            StandardCharsets.UTF_8);

    private final List<String> output = new ArrayList<>();
    private List<String> captured;
    private final Thread primaryThread = Thread.currentThread();
    private final StandInWorld world = new StandInWorld(this, "world");
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInConsole console = new StandInConsole(this);
    private final Logger logger = Logger.getAnonymousLogger();
    private final Set<String> installed;
    private JavaPlugin plugin;
    private int currentTick;

    private StandInServer(String... installed) {
        this.installed = new HashSet<>(Arrays.asList(installed));
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                console.sendMessage(getFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        logger.getHandlers()[0].setFormatter(new SimpleFormatter());
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: standin.StandInServer <plugin jar or classes dir> [--install Name,Name...]");
            System.exit(2);
        }
        List<String> installed = new ArrayList<>();
        for (int i = 1; i < args.length - 1; i++) {
            if (args[i].equals("--install")) {
                installed.addAll(Arrays.asList(args[++i].split(",")));
            }
        }
        // The plug-in's data folder is plugins/<name>/ under the current directory, and it is kept.
        StandInServer server = start(new File("plugins"), new File(args[0]), installed.toArray(new String[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    // For tests: a fresh data folder, deleted at exit.
    public static StandInServer start(File file, String... installed) {
        try {
            Path root = Files.createTempDirectory("standin");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(root.toFile())));
            return start(root.resolve("plugins").toFile(), file, installed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Installs the named third-party stand-ins, then loads and enables the plug-in with its data folder
    // in the plugins folder. "VeinMinerLegacy" installs the old VeinMiner API under the name "VeinMiner".
    public static StandInServer start(File plugins, File file, String... installed) {
        StandInServer server = new StandInServer(installed);
        Bukkit.setServer(server);
        for (String name : installed) {
            server.pluginManager.add(new StandInPlugin(server, name.equals("VeinMinerLegacy") ? "VeinMiner" : name));
            server.console.sendMessage(name + " enabled");
        }
        try {
            server.load(plugins, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    private void load(File plugins, File file) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream in = open(file, "plugin.yml")) {
            if (in == null) {
                throw new IOException("No plugin.yml in " + file);
            }
            description = new PluginDescriptionFile(in);
        }
        ClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        // The plug-in's depend list is not checked; Bukkit refuses to load a plug-in whose
        // required plug-ins are absent.
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        File dataFolder = new File(plugins, description.getName());
        dataFolder.mkdirs();
        plugin.init(this, description, dataFolder, file);
        // Only each command's name and usage are kept; Bukkit also registers the aliases from
        // plugin.yml and sets the permission that the command then checks.
        description.getCommands().forEach((name, values) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            command.setUsage((String) values.get("usage"));
            commands.put(name.toLowerCase(), command);
        });
        pluginManager.add(plugin);
        try {
            // onLoad is never called; Bukkit calls it before enabling the plug-in.
            plugin.setEnabled(true);
            console.sendMessage(plugin.getName() + " enabled");
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + description.getFullName(), t);
            disable();
        }
    }

    // Players leave, then the plug-in is disabled and its tasks cancelled.
    public void stop() {
        for (String name : new ArrayList<>(players.keySet())) {
            run("quit " + name);
        }
        disable();
    }

    private void disable() {
        try {
            plugin.setEnabled(false);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
        }
        scheduler.cancelTasks(plugin);
        console.sendMessage(plugin.getName() + " disabled");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    // A file packed in a plug-in jar or classes directory, or null.
    public static InputStream open(File file, String name) {
        try {
            if (file.isDirectory()) {
                File entry = new File(file, name);
                return entry.isFile() ? new FileInputStream(entry) : null;
            }
            try (JarFile jar = new JarFile(file)) {
                ZipEntry entry = jar.getEntry(name);
                return entry == null ? null : new ByteArrayInputStream(jar.getInputStream(entry).readAllBytes());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The offline-mode id, as Bukkit derives it for players on a server that does not
     * authenticate; an online-mode server uses account ids instead, so these ids match only
     * offline mode.
     */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void print(String line) {
        output.add(line);
        if (captured != null) {
            captured.add(line);
        }
        OUT.println(line);
    }

    // Every line printed since the start.
    public List<String> getOutput() {
        return new ArrayList<>(output);
    }

    // Runs one typed command and returns the lines it printed.
    public List<String> run(String line) {
        List<String> outer = captured;
        List<String> lines = captured = new ArrayList<>();
        try {
            String[] a = line.trim().split("\\s+");
            if (!a[0].isEmpty() && !a[0].startsWith("#")) {
                execute(a);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            console.sendMessage("Error: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        } finally {
            if (outer != null) {
                outer.addAll(lines);
            }
            captured = outer;
        }
        return lines;
    }

    private void execute(String[] a) {
        switch (a[0]) {
            case "join" -> join(a);
            case "quit" -> {
                StandInPlayer player = player(a[1]);
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.closeInventory();
                players.remove(player.getName().toLowerCase());
                // A fixed line instead of the event's quit message, which Bukkit broadcasts and
                // handlers may change or clear.
                console.sendMessage(player.getName() + " left the game");
            }
            case "op" -> {
                ops.add(a[1].toLowerCase());
                console.sendMessage("Made " + a[1] + " a server operator");
            }
            case "perm" -> permissions.computeIfAbsent(a[1].toLowerCase(), key -> new HashSet<>()).add(a[2]);
            case "block" -> {
                Material type = Material.matchMaterial(a[4]);
                if (type == null || !type.isBlock()) {
                    throw new IllegalArgumentException("Unknown block " + a[4]);
                }
                world.setType(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), type);
            }
            case "move" -> {
                StandInPlayer player = player(a[1]);
                Location from = player.getLocation();
                move(player, new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        Double.parseDouble(a[4]), a.length > 6 ? Float.parseFloat(a[5]) : from.getYaw(),
                        a.length > 6 ? Float.parseFloat(a[6]) : from.getPitch()));
            }
            case "attack" -> {
                StandInPlayer damager = player(a[1]), target = player(a[2]);
                EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target,
                        a.length > 3 ? Double.parseDouble(a[3]) : 1.0);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    target.setHealth(Math.max(0, target.getHealth() - event.getDamage()));
                    if (target.getHealth() == 0) {
                        die(target, damager);
                    }
                }
            }
            case "kill" -> die(player(a[2]), player(a[1]));
            case "cmd" -> {
                CommandSender sender = a[1].equalsIgnoreCase("console") ? console : player(a[1]);
                String commandLine = String.join(" ", Arrays.copyOfRange(a, 2, a.length));
                if (!runCommand(sender, commandLine)) {
                    sender.sendMessage("Unknown command. Type \"/help\" for help.");
                }
            }
            case "click" -> {
                InventoryView view = player(a[1]).getOpenInventory();
                int slot = Integer.parseInt(a[2]);
                if (slot < 0 || slot >= view.countSlots()) {
                    throw new IllegalArgumentException("No slot " + slot + " in " + view.getTitle());
                }
                // Only the event fires: no item moves whether or not it is cancelled, while Bukkit
                // carries out an uncancelled click.
                pluginManager.callEvent(new InventoryClickEvent(view, slot, ClickType.valueOf(a[3].toUpperCase())));
            }
            case "inv" -> {
                Inventory top = player(a[1]).getOpenInventory().getTopInventory();
                print("[inv] title: " + player(a[1]).getOpenInventory().getTitle());
                for (int slot = 0; slot < top.getSize(); slot++) {
                    ItemStack item = top.getItem(slot);
                    if (item != null) {
                        ItemMeta meta = item.getItemMeta();
                        StringBuilder text = new StringBuilder(meta != null && meta.hasDisplayName()
                                ? meta.getDisplayName() : item.getType().name());
                        if (meta != null && meta.hasLore()) {
                            meta.getLore().forEach(lore -> text.append(" | ").append(lore));
                        }
                        print("[inv] slot " + slot + ": " + text);
                    }
                }
            }
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    scheduler.tick(++currentTick);
                }
            }
            case "packets" -> {
                StandInPlayer player = player(a[1]);
                requireInstalled("ProtocolLib");
                for (int i = Integer.parseInt(a[2]); i > 0; i--) {
                    ProtocolLibrary.getProtocolManager().receiveClientPacket(player, PacketType.Play.Client.POSITION);
                }
            }
            case "mcmmo" -> {
                requireInstalled("mcMMO");
                AbilityAPI.setAbility(player(a[1]), a[2], a[3].equalsIgnoreCase("on"));
            }
            case "veinmine" -> {
                StandInPlayer player = player(a[1]);
                if (installed.contains("VeinMiner")) {
                    pluginManager.callEvent(new wtf.choco.veinminer.api.event.PlayerVeinMineEvent(player));
                } else if (installed.contains("VeinMinerLegacy")) {
                    pluginManager.callEvent(new me.choco.veinminer.api.PlayerVeinMineEvent(player));
                } else {
                    throw new IllegalArgumentException("VeinMiner is not installed");
                }
            }
            case "globalban" -> {
                requireInstalled("GlobalBans");
                GlobalBansAPI.ban(a[1]);
            }
            case "stats" -> {
                requireInstalled("UltimateStatistics");
                EventType type = switch (a[2]) {
                    case "chat" -> EventType.Chat_Messages_Sent;
                    case "commands" -> EventType.Commands_Executed;
                    default -> throw new IllegalArgumentException("Unknown statistic " + a[2]);
                };
                UltimateStatisticsAPI.setStats(uuid(a[1]), type, Integer.parseInt(a[3]));
            }
            default -> throw new IllegalArgumentException("Unknown server command " + a[0]);
        }
    }

    private void join(String[] a) {
        String name = a[1];
        if (players.containsKey(name.toLowerCase())) {
            throw new IllegalArgumentException(name + " is already online");
        }
        Location location = a.length > 4 ? new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                Double.parseDouble(a[4])) : new Location(world, 0.5, 1.0, 0.5);
        boolean temporary = a[a.length - 1].equals("temp") && installed.contains("ProtocolLib");
        StandInPlayer player = temporary ? new StandInTemporaryPlayer(this, name, location)
                : new StandInPlayer(this, name, location);
        player.setLocation(location, isOnGround(location));
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        // Printed the same way whatever handlers did to the event's join message, which Bukkit
        // broadcasts; no login events fire before the join event either.
        console.sendMessage(name + " joined the game");
    }

    // With ProtocolLib the position packet arrives first. The move event sees the on-ground state of
    // the destination; a cancelled event leaves the player where it was, and a teleport made by a
    // handler stands.
    private void move(StandInPlayer player, Location to) {
        if (installed.contains("ProtocolLib")) {
            ProtocolLibrary.getProtocolManager().receiveClientPacket(player, PacketType.Play.Client.POSITION);
        }
        Location from = player.getLocation();
        player.setLocation(from, isOnGround(to));
        // Fires for every move; CraftBukkit skips moves of at most 1/16 block whose yaw and pitch
        // change by 10 degrees or less in sum.
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        player.teleported = false;
        pluginManager.callEvent(event);
        if (player.teleported) {
            return;
        }
        // A to location changed by a handler is ignored here; Bukkit moves the player to the
        // event's to location.
        Location target = event.isCancelled() ? from : to;
        player.setLocation(target, isOnGround(target));
    }

    // On the ground when the block under the feet is solid and the feet are within 0.001 of its top.
    boolean isOnGround(Location location) {
        int below = (int) Math.floor(location.getY() - 0.001);
        return location.getWorld().getBlockAt(location.getBlockX(), below, location.getBlockZ()).getType().isSolid()
                && Math.abs(location.getY() - (below + 1)) <= 0.001;
    }

    // The death event, then an immediate respawn in place with full health.
    void die(StandInPlayer player, StandInPlayer killer) {
        player.setKiller(killer);
        player.setHealth(0);
        PlayerDeathEvent event = new PlayerDeathEvent(player,
                player.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
        pluginManager.callEvent(event);
        // Console only; Bukkit broadcasts a non-null death message to every player.
        console.sendMessage(event.getDeathMessage());
        // No PlayerRespawnEvent fires and nothing is dropped; in Bukkit the player respawns on the
        // client's request, which fires that event.
        player.setHealth(20.0);
    }

    private void requireInstalled(String name) {
        if (!installed.contains(name)) {
            throw new IllegalArgumentException(name + " is not installed");
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    // Runs a command of the plug-in; false when no plug-in command has that name.
    private boolean runCommand(CommandSender sender, String commandLine) {
        String[] parts = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            return false;
        }
        try {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Command " + commandLine + " failed in " + plugin.getDescription().getFullName(), t);
        }
        return true;
    }

    boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    boolean hasPermission(String name, String node) {
        return permissions.getOrDefault(name.toLowerCase(), Set.of()).contains(node);
    }

    // An exact name first, else the online player whose name starts with it.
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        // Bukkit picks the prefix match whose name is closest in length, while here the first to
        // join wins: with Kitten7 online before Kit9, "Kit" gives Kitten7 here and Kit9 in Bukkit.
        for (StandInPlayer player : players.values()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID uuid) {
        for (StandInPlayer player : players.values()) {
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    private Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        return player != null ? player : new StandInOfflinePlayer(name, uuid(name));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped, so the inventory has no holder, and any size is accepted; Bukkit
        // keeps the holder and rejects a size that is not a multiple of 9.
        return new StandInInventory(size, title);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    // Printed; a command of the plug-in itself also runs.
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Only the loaded plug-in's commands run; Bukkit also runs built-in commands and other
        // plug-ins' commands, which give false here after being printed.
        print("[dispatch] " + commandLine);
        return runCommand(sender, commandLine);
    }

    @Override
    public boolean isPrimaryThread() {
        // False during the async phase of a tick even though it runs on this thread, as a Bukkit
        // async task would see it.
        return Thread.currentThread() == primaryThread && !scheduler.isRunningAsync();
    }

    // Ticks run only when asked for, each as fast as it can: the stand-in never lags.
    @Override
    public double[] getTPS() {
        return new double[]{20.0, 20.0, 20.0};
    }

    @Override
    public int getCurrentTick() {
        return currentTick;
    }
}
