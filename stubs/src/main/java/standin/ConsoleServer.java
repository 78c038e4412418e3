/*
 * Stand-in console server (see README): not a Minecraft server. It runs in its folder, loads every
 * jar in plugins/ by its plugin.yml, routes typed commands to the plug-ins, fires the events that
 * their @EventHandler methods take, and prints what players receive. README lists its input.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;

public class ConsoleServer implements Server, PluginManager {
    public final List<JavaPlugin> plugins = new ArrayList<>();
    public final Map<String, JavaPlugin> commands = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final List<RegisteredHandler> handlers = new ArrayList<>();
    public final List<Recipe> recipes = new ArrayList<>();
    private final File folder;
    private final PrintStream out;
    private final Map<UUID, String> known = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public record RegisteredHandler(EventPriority priority, Listener listener, Method method) {
    }

    public ConsoleServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        String line = in.readLine();
        while (line != null && server.type(line)) {
            line = in.readLine();
        }
        if (line == null) {
            server.stop();
        }
        System.exit(0);
    }

    public void start() throws Exception {
        Bukkit.setServer(this);
        File players = new File(folder, "players.txt");
        if (players.exists()) {
            for (String line : Files.readAllLines(players.toPath())) {
                known.put(UUID.fromString(line.substring(0, 36)), line.substring(37));
            }
        }
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            load(jar);
        }
        // Plug-ins are enabled in the order the jars are listed; onLoad is never called, and
        // depend and softdepend in plugin.yml are ignored, whereas Bukkit calls onLoad first and
        // enables a plug-in after its dependencies.
        for (JavaPlugin plugin : plugins) {
            print("[INFO] [Server] Enabling " + plugin.getName());
            try {
                plugin.onEnable();
            } catch (Throwable e) {
                print("[SEVERE] [Server] Error enabling " + plugin.getName() + ": " + e);
                e.printStackTrace();
            }
        }
        print("[INFO] [Server] Done: type the input that README lists, or stop");
    }

    private void load(File jar) throws Exception {
        YamlConfiguration description = new YamlConfiguration();
        try (JarFile file = new JarFile(jar)) {
            description.loadFromString(new String(file.getInputStream(file.getEntry("plugin.yml")).readAllBytes(), UTF_8));
        }
        // The plug-in's classes come from its own jar first, so that each server has its own copy.
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        String name = description.getString("name");
        plugin.init(name, new File(new File(folder, "plugins"), name), logger(name));
        ConfigurationSection section = description.getConfigurationSection("commands");
        if (section != null) {
            // When a later jar declares a command name already taken, it replaces the earlier
            // plug-in, and aliases are not registered; Bukkit keeps both under a plug-in prefix
            // and registers aliases.
            section.getKeys(false).forEach(command -> commands.put(command, plugin));
        }
        plugins.add(plugin);
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /** Handles one typed line; false once the server has stopped. */
    public boolean type(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    stop();
                    return false;
                }
                case "join" -> join(words);
                case "leave" -> {
                    StandInPlayer player = player(words[1]);
                    player.closeView();
                    // No PlayerQuitEvent is fired here, as Bukkit fires on a real quit.
                    online.remove(player.getUniqueId());
                    print(player.getName() + " left");
                }
                case "cmd" -> dispatch(words[1].equals("console") ? console : player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "put" -> put(player(words[1]), Integer.parseInt(words[2]), Material.valueOf(words[3].toUpperCase(Locale.ROOT)), words.length > 4 ? Integer.parseInt(words[4]) : 1);
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                case "close" -> player(words[1]).closeView();
                case "show" -> show(player(words[1]));
                case "use" -> use(player(words[1]), Integer.parseInt(words[2]), words.length > 3 && words[3].equals("block") ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR);
                case "craft" -> craft(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "world" -> {
                    StandInPlayer player = player(words[1]);
                    player.closeView();
                    player.world = world(words[2]);
                    print(player.getName() + " is now in " + words[2]);
                }
                default -> print("Unknown input " + words[0] + ": README lists the input");
            }
        } catch (Exception e) {
            print("Error in '" + line + "': " + e);
        }
        return true;
    }

    public void stop() {
        // Plug-ins are disabled in load order, whereas Bukkit disables them in reverse order.
        for (JavaPlugin plugin : plugins) {
            print("[INFO] [Server] Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                print("[SEVERE] [Server] Error disabling " + plugin.getName() + ": " + e);
                e.printStackTrace();
            }
        }
        handlers.clear();
        print("[INFO] [Server] Stopped");
    }

    /** join NAME [op|player] [WORLD] [NODE|-NODE ...] */
    private void join(String[] words) throws Exception {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(UTF_8));
        StandInPlayer player = new StandInPlayer(this, id, words[1]);
        player.op = words.length > 2 && words[2].equals("op");
        player.playedBefore = known.containsKey(id);
        player.world = world(words.length > 3 ? words[3] : "world");
        for (int i = 4; i < words.length; i++) {
            player.permissions.put(words[i].replaceFirst("^-", "").toLowerCase(Locale.ROOT), !words[i].startsWith("-"));
        }
        if (known.putIfAbsent(id, words[1]) == null) {
            Files.writeString(new File(folder, "players.txt").toPath(), id + " " + words[1] + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        // No PlayerJoinEvent is fired, unlike a real join.
        online.put(id, player);
        print(words[1] + " joined" + (player.op ? " as op" : "") + " in " + player.world.getName());
    }

    private StandInPlayer player(String name) {
        for (StandInPlayer player : online.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException(name + " is not online");
    }

    private void dispatch(CommandSender sender, String[] words) {
        JavaPlugin plugin = commands.get(words[0]);
        if (plugin == null) {
            print("Unknown command " + words[0]);
            return;
        }
        // No usage message follows a false return, and the command's permission is not checked;
        // Bukkit does both.
        plugin.onCommand(sender, new Command(words[0].toLowerCase(Locale.ROOT)) { }, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** With a view open, a click on the raw slot that, unless cancelled, places the item there. */
    private void put(StandInPlayer player, int slot, Material material, int amount) {
        if (player.view == null) {
            player.inventory.setItem(slot, new ItemStack(material, amount));
        } else if (clicked(player, slot)) {
            setItem(player.view, slot, new ItemStack(material, amount));
        }
    }

    /** A click that, unless cancelled, moves the slot's item to the view's other inventory. */
    private void click(StandInPlayer player, int slot) {
        ItemStack item = player.view == null ? null : player.view.getItem(slot);
        if (clicked(player, slot) && item != null) {
            setItem(player.view, slot, null);
            Inventory other = slot < player.view.getTopInventory().getSize() ? player.view.getBottomInventory() : player.view.getTopInventory();
            if (!other.addItem(item).isEmpty()) {
                setItem(player.view, slot, item);
            }
        }
    }

    private boolean clicked(StandInPlayer player, int slot) {
        if (player.view == null) {
            throw new IllegalStateException(player.getName() + " has no view open");
        }
        boolean cancelled = fire(new InventoryClickEvent(player.view, slot)).isCancelled();
        print("[" + player.getName() + "] click on slot " + slot + (cancelled ? " cancelled" : " not cancelled"));
        return !cancelled;
    }

    private static void setItem(InventoryView view, int slot, ItemStack item) {
        int top = view.getTopInventory().getSize();
        (slot < top ? view.getTopInventory() : view.getBottomInventory()).setItem(slot < top ? slot : slot - top, item);
    }

    private void show(StandInPlayer player) {
        if (player.view != null) {
            list("[" + player.getName() + "] view '" + ((StandInInventory) player.view.getTopInventory()).title + "'", player.view.getTopInventory());
        }
        list("[" + player.getName() + "] inventory", player.inventory);
    }

    private void list(String heading, Inventory inventory) {
        print(heading + ":");
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) {
                print("  slot " + i + ": " + describe(inventory.getItem(i)));
            }
        }
    }

    static String describe(ItemStack item) {
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        String text = item.getType() + " x" + item.getAmount();
        text += meta.getDisplayName().isEmpty() ? "" : " name=" + meta.getDisplayName();
        text += meta.getLore() == null ? "" : " lore=" + meta.getLore();
        return text + (meta.getOwnerProfile() == null ? "" : " texture=" + meta.getOwnerProfile().getTextures().getSkin());
    }

    private void use(StandInPlayer player, int slot, Action action) {
        ItemStack item = player.inventory.getItem(slot);
        boolean cancelled = fire(new PlayerInteractEvent(player, action, item)).isCancelled();
        print("[" + player.getName() + "] " + action + " with " + (item == null ? "nothing" : describe(item)) + (cancelled ? " cancelled" : " not cancelled"));
    }

    /** The nine materials fill the grid row by row; a shaped recipe matches from its top left corner. */
    private void craft(StandInPlayer player, String[] grid) {
        for (Recipe recipe : recipes) {
            if (recipe instanceof ShapedRecipe shaped && matches(shaped, grid)) {
                player.inventory.addItem(shaped.getResult());
                print("[" + player.getName() + "] crafted " + describe(shaped.getResult()));
                return;
            }
        }
        print("[" + player.getName() + "] no recipe matches");
    }

    private static boolean matches(ShapedRecipe recipe, String[] grid) {
        String[] shape = recipe.getShape();
        for (int i = 0; i < 9; i++) {
            // Only a shape placed at the grid's top left corner and not mirrored matches, while a
            // real shaped recipe also matches when shifted or mirrored.
            char key = i / 3 < shape.length && i % 3 < shape[i / 3].length() ? shape[i / 3].charAt(i % 3) : ' ';
            ItemStack needed = recipe.getIngredientMap().get(key);
            Material given = i < grid.length ? Material.valueOf(grid[i].toUpperCase(Locale.ROOT)) : Material.AIR;
            if (given != (needed == null ? Material.AIR : needed.getType())) {
                return false;
            }
        }
        return true;
    }

    /** Runs every registered handler that takes this event, from the lowest priority up. */
    public <T extends Event> T fire(T event) {
        // Handlers still run after the event is cancelled, because ignoreCancelled is never read;
        // Bukkit skips a handler that sets it once the event is cancelled.
        for (RegisteredHandler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() == null ? e : e.getCause();
                    print("[SEVERE] [Server] Could not pass " + event.getClass().getSimpleName() + ": " + cause);
                    cause.printStackTrace();
                }
            }
        }
        return event;
    }

    void print(String line) {
        out.println(line);
    }

    StandInPlayer online(UUID id) {
        return online.get(id);
    }

    boolean known(UUID id) {
        return known.containsKey(id);
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, key -> new World() {
            @Override
            public String getName() {
                return key;
            }

            @Override
            public Item dropItemNaturally(Location location, ItemStack item) {
                // This only prints and returns an empty Item, so no item entity appears.
                print("[" + key + "] dropped " + describe(item) + " at " + location);
                return new Item() { };
            }
        });
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, so even a plug-in that is not enabled can register;
        // Bukkit refuses it.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new RegisteredHandler(annotation.priority(), listener, method));
            }
        }
        handlers.sort(Comparator.comparing(RegisteredHandler::priority));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        for (Map.Entry<UUID, String> entry : known.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) {
                return getOfflinePlayer(entry.getKey());
            }
        }
        // No lookup is ever made: an unknown name gets the offline-mode UUID, which Bukkit uses
        // only on an offline-mode server.
        return new StandInPlayer(this, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)), name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return online.containsKey(id) ? online.get(id) : new StandInPlayer(this, id, known.get(id));
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        // A recipe that is not a ShapedRecipe is added and then fails with ClassCastException when
        // printed; Bukkit takes every recipe type.
        recipes.add(recipe);
        print("[INFO] [Server] Recipe added: " + ((ShapedRecipe) recipe).getKey());
        return true;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PlayerProfile createPlayerProfile(UUID uniqueId) {
        // A null id is accepted here, whereas Bukkit throws IllegalArgumentException for it.
        return new StandInProfile(uniqueId);
    }
}
