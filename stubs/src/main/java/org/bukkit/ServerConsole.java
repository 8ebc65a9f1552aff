// The stand-in server's console (not part of the Bukkit API): starts a server of the version in its
// argument, loads the plugin from plugin.yml into run/plugins, lets one player join and reads that
// player's actions from standard input, one a line. What the player receives is printed as it arrives.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

public final class ServerConsole {
    private static final String HELP = "Actions: /command, hold MATERIAL, break, kill, click SLOT, perm NODE true|false, hand, menu";

    private ServerConsole() {}

    public static void main(String[] args) throws Exception {
        Server server = new Server(args.length > 0 ? args[0] : "1.15.2", new File("run/plugins"));
        System.out.println("Server version " + server.getVersion());
        JavaPlugin plugin = server.loadPlugin();
        Player player = server.join("Steve");
        PermissionAttachment permissions = player.addAttachment(plugin);
        System.out.println(player.getName() + " joined. " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int shown = 0;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                act(server, player, permissions, line.trim());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e + (e.getCause() == null ? "" : ", caused by " + e.getCause()));
            }
            List<String> received = player.getReceived();
            for (; shown < received.size(); shown++) {
                System.out.println(player.getName() + " received: " + received.get(shown));
            }
        }
        server.shutdown();
        System.out.println("Server stopped");
        System.exit(0);
    }

    private static void act(Server server, Player player, PermissionAttachment permissions, String line) {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            server.dispatchCommand(player, line.substring(1));
        } else if (words[0].equals("hold") && words.length == 2) {
            player.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[1].toUpperCase())));
        } else if (line.equals("break")) {
            server.getPluginManager().callEvent(new BlockBreakEvent(player));
        } else if (line.equals("kill")) {
            LivingEntity mob = new LivingEntity();
            mob.setKiller(player);
            server.getPluginManager().callEvent(new EntityDeathEvent(mob));
        } else if (words[0].equals("click") && words.length == 2) {
            if (player.getOpenInventory() == null) {
                System.out.println("No inventory is open");
                return;
            }
            InventoryClickEvent click = new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(words[1]));
            server.getPluginManager().callEvent(click);
            System.out.println(click.isCancelled() ? "Click cancelled" : "Click not cancelled");
        } else if (words[0].equals("perm") && words.length == 3) {
            permissions.setPermission(words[1], Boolean.parseBoolean(words[2]));
        } else if (line.equals("hand")) {
            System.out.println("Hand: " + describe(player.getInventory().getItemInMainHand()));
        } else if (line.equals("menu")) {
            if (player.getOpenInventory() == null) {
                System.out.println("No inventory is open");
                return;
            }
            Inventory top = player.getOpenInventory().getTopInventory();
            System.out.println("Open: " + top.getTitle());
            for (int slot = 0; slot < top.getSize(); slot++) {
                System.out.println("  slot " + slot + ": " + describe(top.getItem(slot)));
            }
        } else if (!line.isEmpty()) {
            System.out.println(HELP);
        }
    }

    private static String describe(ItemStack item) {
        if (item == null) {
            return "empty";
        }
        ItemMeta meta = item.getItemMeta();
        StringBuilder text = new StringBuilder(item.getType().name());
        if (meta.getDisplayName() != null) {
            text.append(" \"").append(meta.getDisplayName()).append('"');
        }
        text.append(" lore=").append(meta.getLore()).append(" enchantments={");
        for (Map.Entry<Enchantment, Integer> enchantment : meta.getEnchants().entrySet()) {
            text.append(' ').append(enchantment.getKey().getKey().getKey()).append('=').append(enchantment.getValue());
        }
        return text.append(" }").toString();
    }
}
