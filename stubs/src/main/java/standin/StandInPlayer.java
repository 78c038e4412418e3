// Stand-in server (see README): a player, known by his name and online while he is joined.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

class StandInPlayer implements Player {
    final Map<String, Boolean> permissions = new HashMap<>();
    final StandInInventory inventory;
    boolean op;
    /** False in the session of his first join, as on a real server, and true once he has left. */
    boolean playedBefore = true;
    World world;
    InventoryView view;
    private final ConsoleServer server;
    private final UUID id;
    private final String name;

    StandInPlayer(ConsoleServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
        this.inventory = new StandInInventory(this, 36, name);
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public Player getPlayer() {
        return server.online(id);
    }

    @Override
    public boolean hasPlayedBefore() {
        return server.known(id) && playedBefore;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** A node given or taken at join decides; any other node is an op's. */
    @Override
    public boolean hasPermission(String node) {
        // An unset node goes to ops only, whereas Bukkit applies each node's own default, so a
        // node whose default is true also holds for non-ops.
        return permissions.getOrDefault(node.toLowerCase(Locale.ROOT), op);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        // The location is always 0, 64, 0 in the current world, not a real position.
        return new Location(world, 0, 64, 0);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound);
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        closeView();
        InventoryView opened = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public Inventory getBottomInventory() {
                return inventory;
            }

            @Override
            public HumanEntity getPlayer() {
                return StandInPlayer.this;
            }
        };
        if (server.fire(new InventoryOpenEvent(opened)).isCancelled()) {
            return null;
        }
        view = opened;
        server.print("[" + name + "] opened '" + ((StandInInventory) top).title + "' with " + top.getSize() + " slots");
        return view;
    }

    void closeView() {
        if (view != null) {
            InventoryView closed = view;
            view = null;
            server.print("[" + name + "] closed '" + ((StandInInventory) closed.getTopInventory()).title + "'");
            server.fire(new InventoryCloseEvent(closed));
        }
    }
}
