/*
 * Handles the backpack command, first by sender type and then by the first argument. A player with
 * no arguments, or naming himself, opens his own backpack through BackpackGUI. The subcommands
 * userinfo, setsize and give each need their own permission node, and any other first argument is
 * read as a player name whose backpack an admin may open. Settings come from FilesManager's config
 * and every reply text from MessagesManager, with ${...} placeholders filled by String.replace.
 * Stored sizes go through UserDataManager, except that setsize all with a number from 1 to 54
 * rewrites the userdata YAML files directly. Non-player senders get the same subcommands without
 * permission checks, and their replies are written through Main.log.
 */
package me.talvitor.backinpack.Commands;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.talvitor.backinpack.Guis.BackpackGUI;
import me.talvitor.backinpack.Librarry.Numeric;
import me.talvitor.backinpack.Librarry.Skull;
import me.talvitor.backinpack.Main;
import me.talvitor.backinpack.Managers.FilesManager;
import me.talvitor.backinpack.Managers.MessagesManager;
import me.talvitor.backinpack.Managers.UserDataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds only the static executeCommand and keeps no state between calls, so each call reads
 * config, messages and user data afresh.
 */
public class Backpack {
    /**
     * Every path ends by sending a message, logging a line or opening a GUI, and then returns. The
     * checked SQLException is not handled here and passes to the caller.
     */
    public static void executeCommand (CommandSender sender, Command cmd, String label, String [] args) throws SQLException {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            // The three settings are read once at the top and shared by the branches below;
            // getString yields null for a missing key, so permissions and adminPermissions may be
            // null.
            String permissions = FilesManager.getConfigYml().getString("backpack-permission");
            String adminPermissions = FilesManager.getConfigYml().getString("admin-permission");
            // getBoolean yields false for a missing key, so admin opening stays off unless
            // admin-open-player-backpack is set to true.
            Boolean isAdminOpenPlayerBackpack = FilesManager.getConfigYml().getBoolean("admin-open-player-backpack");
            // A missing backpack-permission, the literal "false", or an empty string means no
            // permission is needed to open your own backpack by command.
            boolean mayOpen = permissions == null || permissions.equals("false") || permissions.isEmpty() || p.hasPermission(permissions);

            // The bare command opens the sender's own backpack unless backpack-command-disable is
            // set or the sender lacks backpack-permission.
            if (args.length == 0) {
                // The disable flag is tested before the permission, so a sender who meets both
                // cases is told command-is-disabled.
                if (FilesManager.getConfigYml().getBoolean("backpack-command-disable") ) {
                    p.sendMessage(MessagesManager.getMessage("command-is-disabled"));
                    return;
                }
                if (!mayOpen) {
                    p.sendMessage(MessagesManager.getMessage("no-permissions"));
                    return;
                }
                // The one-argument openGUI opens the sender's own backpack, as opposed to the
                // two-argument form used for admins further down.
                BackpackGUI.openGUI(p);

                return;
            }

            // The subcommand words are compared ignoring case and tried in the order userinfo,
            // setsize, give. Only when none matches is args[0] taken as a player name, so a player
            // whose name equals one of those words cannot be opened this way.
            if (args.length > 0) {
                if (args[0].equalsIgnoreCase("userinfo")) {
                    // This is checked before the argument count, so a sender without
                    // backinpack.userinfo cannot query even his own size.
                    if(!p.hasPermission("backinpack.userinfo")) {
                        p.sendMessage(MessagesManager.getMessage("no-permissions"));
                        return;
                    }

                    // With no name given, the reply is the sender's own stored backpack-size, and
                    // no size permission is scanned for him.
                    if (args.length == 1) {
                        int backpackSize = UserDataManager.getUserDataYml(p).getInt("backpack-size");
                        p.sendMessage(MessagesManager.getMessage("player-backpack-size")
                                .replace("${player}", p.getName())
                                .replace("${size}", backpackSize + ""));

                        return;
                    }

                    // The name is looked up without checking that the player has ever joined, so
                    // the steps below run for any name typed.
                    OfflinePlayer player = Bukkit.getOfflinePlayer(args[1]);
                    boolean hasPermission = false;
                    boolean isOffline = true;
                    int size  = 0;

                    // For an online non-op target, the loop tries backinpack.size.54 down to
                    // backinpack.size.0 and stops at the first node held, so the largest one wins.
                    // For example, a player holding size.18 and size.27 is reported as 27. An op
                    // skips the scan, and an offline target cannot be checked, so both fall
                    // through to the stored size.
                    if (player.isOnline()) {
                        Player player1 = player.getPlayer();
                        isOffline = false;
                        if(!player1.isOp()) {
                            for(int i = 54; i >= 0; i--) {
                                if (player1.hasPermission("backinpack.size." + i)) {
                                    size = i;
                                    hasPermission = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        hasPermission = false;
                        size = 54;
                    }

                    // A size permission takes precedence over the stored value. The reply names
                    // the node and its size, and the stored backpack-size is not shown in that
                    // case.
                    if (hasPermission) {
                        p.sendMessage(MessagesManager.getMessage("player-backpack-has-permission")
                                .replace("${permission}", "backinpack.size." + size)
                                .replace("${size}", size + ""));
                        return;
                    }

                    // Reached for ops, for offline targets and for online players holding no size
                    // node. The value is read from the target's user data file.
                    int backpackSize = UserDataManager.getUserDataYml(player).getInt("backpack-size");
                    p.sendMessage(MessagesManager.getMessage("player-backpack-size")
                            .replace("${player}", player.getName())
                            .replace("${size}", backpackSize + ""));

                    // isOffline stays true only when the target was not online, so online targets
                    // never get the extra userinfo-offline line.
                    if (isOffline) sender.sendMessage(MessagesManager.getMessage("player-backpack-userinfo-offline"));

                    return;
                }

                if (args[0].equalsIgnoreCase("setsize")) {
                    // setsize needs backinpack.setsize. args[1] is a player name or all, and
                    // args[2] is a number or default.
                    if(!p.hasPermission("backinpack.setsize")) {
                        p.sendMessage(MessagesManager.getMessage("no-permissions"));
                        return;
                    }

                    if (args.length < 3) {
                        p.sendMessage(MessagesManager.getMessage("argument-missing").replace("${command}", "/backpack setsize [player/all] [size/default]"));
                        return;
                    }

                    // all works on every file in FilesManager.userdataFolder, so offline players
                    // are changed as well as online ones. The reply reports how many files were
                    // handled.
                    if (args[1].equalsIgnoreCase("all")) {
                        if (args[2].equalsIgnoreCase("default")) {
                            int times = 0;
                            // A file that fails to load is logged and skipped with continue, so
                            // times counts only the files whose uuid was passed to
                            // setBackpackSize. The uuid key must hold a valid UUID string, because
                            // UUID.fromString throws otherwise and this catch does not cover that
                            // exception.
                            for ( File file : FilesManager.userdataFolder.listFiles() ) {
                                YamlConfiguration yamlConfiguration = new YamlConfiguration();
                                try {
                                    yamlConfiguration.load(file);
                                } catch (IOException | InvalidConfigurationException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(yamlConfiguration.getString("uuid")));
                                UserDataManager.setBackpackSize(offlinePlayer, FilesManager.getConfigYml().getInt("standard-backpack-size"));
                                times++;
                            }
                            p.sendMessage(MessagesManager.getMessage("player-set-all-backpack-size")
                                    .replace("${size}", FilesManager.getConfigYml().getInt("standard-backpack-size")+"").replace("${amount}", times+""));
                            return;
                        }

                        // args[2] is required to be numeric only after default has been ruled out,
                        // so default is accepted in any letter case.
                        if (!Numeric.check(args[2])) {
                            p.sendMessage(MessagesManager.getMessage("argument-not-number").replace("${args}", args[2]));
                            return;
                        }

                        int size = Integer.parseInt(args[2]);

                        // Sizes outside 0 to 54 are refused before any file is touched. 0 goes to
                        // the disable branch below, so only 1 to 54 reach the direct file rewrite.
                        if (size < 0 || size > 54) {
                            p.sendMessage(MessagesManager.getMessage("argument-invalid-number"));
                            return;
                        }

                        // Zero disables backpacks for everyone and goes through UserDataManager,
                        // like the default branch. Its reply uses the disable message, which
                        // carries only the count.
                        if (size == 0) {
                            int times = 0;
                            // Here times is incremented once setBackpackSize has written the file.
                            // A file that fails to load is skipped.
                            for ( File file : FilesManager.userdataFolder.listFiles() ) {
                                YamlConfiguration yamlConfiguration = new YamlConfiguration();
                                try {
                                    yamlConfiguration.load(file);
                                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(yamlConfiguration.getString("uuid")));
                                    UserDataManager.setBackpackSize(offlinePlayer, 0);

                                    times++;
                                } catch (IOException | InvalidConfigurationException e) {
                                    e.printStackTrace();
                                }
                            }
                            p.sendMessage(MessagesManager.getMessage("player-set-all-backpack-disable").replace("${amount}", times+""));
                            return;
                        }
                        int times = 0;
                        // This branch writes backpack-size straight into each file rather than
                        // going through UserDataManager. times counts only the files that were
                        // loaded and saved.
                        for ( File file : FilesManager.userdataFolder.listFiles() ) {
                            YamlConfiguration yamlConfiguration = new YamlConfiguration();
                            try {
                                yamlConfiguration.load(file);
                                // set followed by save changes only the backpack-size key in the
                                // loaded tree, so the other keys in each file are written back as
                                // they were loaded.
                                yamlConfiguration.set("backpack-size", size);
                                yamlConfiguration.save(file);
                                times++;
                            } catch (InvalidConfigurationException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                        p.sendMessage(MessagesManager.getMessage("player-set-all-backpack-size")
                                .replace("${size}", size +"").replace("${amount}", times+""));

                        return;
                    }


                    // A single target is looked up by name without checking that he has played
                    // before, so setsize acts on whatever OfflinePlayer the name resolves to.
                    OfflinePlayer player = Bukkit.getOfflinePlayer(args[1]);

                    // default resets the target to standard-backpack-size from config, and the
                    // reply reads that value again for the ${size} placeholder.
                    if (args[2].equalsIgnoreCase("default")) {
                        UserDataManager.setBackpackSize(player, FilesManager.getConfigYml().getInt("standard-backpack-size"));
                        p.sendMessage(MessagesManager.getMessage("player-set-backpack-size")
                                .replace("${player}", player.getName())
                                .replace("${size}", FilesManager.getConfigYml().getInt("standard-backpack-size") +"" ));
                        return;
                    }

                    if (!Numeric.check(args[2])) {
                        p.sendMessage(MessagesManager.getMessage("argument-not-number").replace("${args}", args[2]));
                        return;
                    }

                    int size = Integer.parseInt(args[2]);

                    // This uses the same 0 to 54 limit as the all branch. For example, 60 is
                    // refused, and 0 selects the disable message instead of the size message.
                    if (size < 0 || size > 54) {
                        p.sendMessage(MessagesManager.getMessage("argument-invalid-number"));
                        return;
                    }

                    if (size == 0) {
                        UserDataManager.setBackpackSize(player, 0);
                        p.sendMessage(MessagesManager.getMessage("player-set-backpack-disable")
                                .replace("${player}", player.getName()));
                        return;
                    }

                    UserDataManager.setBackpackSize(player, size);
                    p.sendMessage(MessagesManager.getMessage("player-set-backpack-size")
                            .replace("${player}", player.getName())
                            .replace("${size}", size +""));

                    return;
                }

                if (args[0].equalsIgnoreCase("give")) {
                    // give needs backinpack.give and a target name in args[1]. The item is handed
                    // to the target, who may be someone other than the sender.
                    if(!p.hasPermission("backinpack.give")) {
                        p.sendMessage(MessagesManager.getMessage("no-permissions"));
                        return;
                    }
                    if (args.length < 2) {
                        p.sendMessage(MessagesManager.getMessage("argument-missing").replace("${command}", "/backpack give [player]"));
                        return;
                    }

                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(args[1]);
                    // The item goes into the live inventory through getPlayer(), so the target
                    // must be online; a player in his first session counts, though he has not
                    // played before. Passing this check guarantees getPlayer() is non-null below.
                    if (!offlinePlayer.isOnline()) {
                        p.sendMessage(MessagesManager.getMessage("player-not-found-or-offline").replace("${player}", args[1]));
                        return;
                    }

                    // The item is a player skull built from the backpack-texture setting. It is
                    // named from backpack-style.name and given one lore line per entry of
                    // backpack-style.lore, with & colour codes converted by
                    // translateAlternateColorCodes.
                    String url = FilesManager.getConfigYml().getString("backpack-texture");
                    ItemStack backpack = Skull.createSkull(url);
                    ItemMeta itemMeta = backpack.getItemMeta();
                    String name = ChatColor.translateAlternateColorCodes('&', FilesManager.getConfigYml().getString("backpack-style.name"));
                    List<String> lore = new ArrayList<>();

                    itemMeta.setDisplayName(name);
                    for (String x : FilesManager.getConfigYml().getStringList("backpack-style.lore")) {
                        lore.add(ChatColor.translateAlternateColorCodes('&', x));
                    }

                    itemMeta.setLore(lore);

                    // setItemMeta applies the edited name and lore to the stack; changing the meta
                    // object alone does not change the item.
                    backpack.setItemMeta(itemMeta);

                    // addItem places the stack in free or matching slots of the target's
                    // inventory. Its return value, which holds whatever did not fit, is not read
                    // here, and the confirmation below is sent in any case.
                    offlinePlayer.getPlayer().getInventory().addItem(backpack);

                    p.sendMessage(MessagesManager.getMessage("player-backpack-add").replace("${player}", offlinePlayer.getName()));

                    return;
                }

                // Any other non-empty first argument is read as the name of the player whose
                // backpack should open.
                if (!args[0].isEmpty()) {
                    OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);

                    // Naming yourself is treated like the bare command: the disable flag and
                    // backpack-permission are checked, and then your own backpack opens.
                    if (player.getUniqueId().equals(p.getUniqueId())) {
                        if (FilesManager.getConfigYml().getBoolean("backpack-command-disable") ) {
                            p.sendMessage(MessagesManager.getMessage("command-is-disabled"));
                            return;
                        }
                        if (!mayOpen) {
                            p.sendMessage(MessagesManager.getMessage("no-permissions"));
                            return;
                        }
                        BackpackGUI.openGUI(p);
                        return;
                    }

                    // With admin opening turned off, the name is ignored and the sender's own
                    // backpack opens, subject to the disable flag and backpack-permission.
                    if (!isAdminOpenPlayerBackpack) {
                        if (FilesManager.getConfigYml().getBoolean("backpack-command-disable") ) {
                            p.sendMessage(MessagesManager.getMessage("command-is-disabled"));
                            return;
                        }
                        if (!mayOpen) {
                            p.sendMessage(MessagesManager.getMessage("no-permissions"));
                            return;
                        }
                        BackpackGUI.openGUI(p);
                        return;
                    }

                    // A player in his first session has not played before, but is known.
                    if (player == null || (!player.hasPlayedBefore() && !player.isOnline())) {
                        p.sendMessage(MessagesManager.getMessage("player-not-found").replace("${player}", args[0]));
                        return;
                    }

                    // The assert takes effect only when the JVM runs with assertions enabled, so
                    // in normal runs it does not stop a missing admin-permission key.
                    assert adminPermissions != null;
                    // Only holders of admin-permission get the two-argument openGUI, which
                    // receives the target and the sender who views the backpack.
                    if (p.hasPermission(adminPermissions)) {
                        BackpackGUI.openGUI(player, p);
                        return;
                    }

                    // A sender without admin-permission gets no-permissions here, even if
                    // backpack-permission would let him open his own backpack.
                    p.sendMessage(MessagesManager.getMessage("no-permissions"));
                    return;
                }
                // Reached only when args[0] is an empty string. Like the bare command, this path
                // applies the disable flag and backpack-permission.
                if (FilesManager.getConfigYml().getBoolean("backpack-command-disable") ) {
                    p.sendMessage(MessagesManager.getMessage("command-is-disabled"));
                    return;
                }

                // This nested test gives the same result as mayOpen: a null, "false" or empty
                // permission opens the backpack, and any other value requires that node.
                if (permissions != null) {
                    if (!permissions.equals("false") && !permissions.isEmpty()) {
                        if (p.hasPermission(permissions)) {
                            BackpackGUI.openGUI(p);
                            return;
                        }
                        p.sendMessage(MessagesManager.getMessage("no-permissions"));
                        return;
                    }
                    // permissions is "false" or empty here, so the backpack opens without any node
                    // check.
                    BackpackGUI.openGUI(p);
                    return;
                }
                // A missing backpack-permission key also opens the backpack without a check.
                BackpackGUI.openGUI(p);
                return;
            }
        } else {
            // Any non-player sender lands here. A bare command has no own backpack to open, so
            // only the console-command message is logged.
            if (args.length == 0) {
                Main.log(MessagesManager.getMessage("console-command"));
                return;
            }

            if (args.length > 0) {
                // Console userinfo needs a name, because the console has no size of its own to
                // show. No permission is checked in this branch.
                if (args[0].equalsIgnoreCase("userinfo")) {
                    if (args.length == 1) {
                        Main.log(MessagesManager.getMessage("console-command"));
                        return;
                    }

                    OfflinePlayer player = Bukkit.getOfflinePlayer(args[1]);
                    boolean hasPermission = false;
                    boolean isOffline = true;
                    int size  = 0;

                    // The permission scan repeats the player branch, but the console reply always
                    // shows the stored backpack-size, even for a target who holds a size node.
                    if (player.isOnline()) {
                        Player player1 = player.getPlayer();
                        isOffline = false;
                        if(!player1.isOp()) {
                            for(int i = 54; i >= 0; i--) {
                                if (player1.hasPermission("backinpack.size." + i)) {
                                    size = i;
                                    hasPermission = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        hasPermission = false;
                        size = 54;
                    }

                    int backpackSize = UserDataManager.getUserDataYml(player).getInt("backpack-size");
                    Main.log(MessagesManager.getMessage("player-backpack-size")
                            .replace("${player}", player.getName())
                            .replace("${size}", backpackSize + ""));

                    // This offline note goes through sender.sendMessage, while the size line above
                    // goes through Main.log.
                    if (isOffline) sender.sendMessage(MessagesManager.getMessage("player-backpack-userinfo-offline"));

                    return;
                }

                // Console setsize follows the player branch step for step, but has no permission
                // check and logs its replies through Main.log.
                if (args[0].equalsIgnoreCase("setsize")) {
                    if (args.length < 3) {
                        Main.log(MessagesManager.getMessage("argument-missing").replace("${command}", "/backpack setsize [player/all] [size/default]"));
                        return;
                    }

                    if (args[1].equalsIgnoreCase("all")) {
                        if (args[2].equalsIgnoreCase("default")) {
                            int times = 0;
                            // The same rules apply as in the player branch: files that fail to
                            // load are skipped, and the uuid key must hold a valid UUID string.
                            for ( File file : FilesManager.userdataFolder.listFiles() ) {
                                YamlConfiguration yamlConfiguration = new YamlConfiguration();
                                try {
                                    yamlConfiguration.load(file);
                                } catch (IOException | InvalidConfigurationException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(yamlConfiguration.getString("uuid")));
                                UserDataManager.setBackpackSize(offlinePlayer, FilesManager.getConfigYml().getInt("standard-backpack-size"));
                                times++;
                            }
                            Main.log(MessagesManager.getMessage("player-set-all-backpack-size")
                                    .replace("${size}", FilesManager.getConfigYml().getInt("standard-backpack-size")+"").replace("${amount}", times+""));
                            return;
                        }

                        if (!Numeric.check(args[2])) {
                            Main.log(MessagesManager.getMessage("argument-not-number").replace("${args}", args[2]));
                            return;
                        }

                        int size = Integer.parseInt(args[2]);

                        if (size < 0 || size > 54) {
                            Main.log(MessagesManager.getMessage("argument-invalid-number"));
                            return;
                        }

                        // Zero disables backpacks in every file through UserDataManager, counting
                        // only files that loaded.
                        if (size == 0) {
                            int times = 0;
                            for ( File file : FilesManager.userdataFolder.listFiles() ) {
                                YamlConfiguration yamlConfiguration = new YamlConfiguration();
                                try {
                                    yamlConfiguration.load(file);
                                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(UUID.fromString(yamlConfiguration.getString("uuid")));
                                    UserDataManager.setBackpackSize(offlinePlayer, 0);
                                    times++;
                                } catch (IOException | InvalidConfigurationException e) {
                                    e.printStackTrace();
                                }
                            }
                            Main.log(MessagesManager.getMessage("player-set-all-backpack-disable").replace("${amount}", times+""));
                            return;
                        }
                        int times = 0;
                        // Sizes 1 to 54 are written straight into each file, and times counts the
                        // files that were both loaded and saved.
                        for ( File file : FilesManager.userdataFolder.listFiles() ) {
                            YamlConfiguration yamlConfiguration = new YamlConfiguration();
                            try {
                                yamlConfiguration.load(file);
                                yamlConfiguration.set("backpack-size", size);
                                yamlConfiguration.save(file);
                                times++;
                            } catch (InvalidConfigurationException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Main.log(MessagesManager.getMessage("player-set-all-backpack-size")
                                .replace("${size}", size +"").replace("${amount}", times+""));

                        return;
                    }


                    // The name is resolved without checking that the player has ever joined, as in
                    // the player branch.
                    OfflinePlayer player = Bukkit.getOfflinePlayer(args[1]);

                    if (args[2].equalsIgnoreCase("default")) {
                        UserDataManager.setBackpackSize(player, FilesManager.getConfigYml().getInt("standard-backpack-size"));
                        Main.log(MessagesManager.getMessage("player-set-backpack-size")
                                .replace("${player}", player.getName())
                                .replace("${size}", FilesManager.getConfigYml().getInt("standard-backpack-size") +"" ));
                        return;
                    }

                    if (!Numeric.check(args[2])) {
                        Main.log(MessagesManager.getMessage("argument-not-number").replace("${args}", args[2]));
                        return;
                    }

                    int size = Integer.parseInt(args[2]);

                    if (size < 0 || size > 54) {
                        Main.log(MessagesManager.getMessage("argument-invalid-number"));
                        return;
                    }

                    if (size == 0) {
                        UserDataManager.setBackpackSize(player, 0);
                        Main.log(MessagesManager.getMessage("player-set-backpack-disable")
                                .replace("${player}", player.getName()));
                        return;
                    }

                    UserDataManager.setBackpackSize(player, size);
                    Main.log(MessagesManager.getMessage("player-set-backpack-size")
                            .replace("${player}", player.getName())
                            .replace("${size}", size +""));

                    return;
                }

                // Console give has no permission check. The isOnline test below is what keeps
                // getPlayer() non-null at the addItem call.
                if (args[0].equalsIgnoreCase("give")) {
                    if (args.length < 2) {
                        Main.log(MessagesManager.getMessage("argument-missing").replace("${command}", "/backpack give [player]"));
                        return;
                    }

                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(args[1]);
                    if (!offlinePlayer.isOnline()) {
                        Main.log(MessagesManager.getMessage("player-not-found-or-offline").replace("${player}", args[1]));
                        return;
                    }

                    // This builds the same skull item as the player give branch, from the same
                    // texture, name and lore keys.
                    String url = FilesManager.getConfigYml().getString("backpack-texture");
                    ItemStack backpack = Skull.createSkull(url);
                    ItemMeta itemMeta = backpack.getItemMeta();
                    String name = ChatColor.translateAlternateColorCodes('&', FilesManager.getConfigYml().getString("backpack-style.name"));
                    List<String> lore = new ArrayList<>();

                    itemMeta.setDisplayName(name);
                    for (String x : FilesManager.getConfigYml().getStringList("backpack-style.lore")) {
                        lore.add(ChatColor.translateAlternateColorCodes('&', x));
                    }

                    itemMeta.setLore(lore);

                    backpack.setItemMeta(itemMeta);

                    offlinePlayer.getPlayer().getInventory().addItem(backpack);

                    Main.log(MessagesManager.getMessage("player-backpack-add").replace("${player}", offlinePlayer.getName()));

                    return;
                }
            }
        }
    }
}
