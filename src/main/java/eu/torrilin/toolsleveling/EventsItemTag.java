package eu.torrilin.toolsleveling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.tags.ItemTagType;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.persistence.PersistentDataType;

/**
 * Levels held tools by counting kills and block breaks. The owner, level and xp live in the item's
 * custom tag container under the keys from Keys, and lore lines 1 and 2 show the level and xp.
 */
public class EventsItemTag implements Listener {

    /**
     * Shared across calls. registerNewItem fills it and clears it again, so it is empty between
     * registrations.
     */
    private ArrayList<String> lore = new ArrayList<>();
    private ArrayList<Material> allowedTools;
    /**
     * Maps a level to the xp needed to leave it. A level missing from the map never levels up, so
     * the highest configured key plus one acts as the cap.
     */
    private HashMap<Byte, Integer> levels = new HashMap<>();
    /**
     * One attachment per player UUID. A new level-up replaces the stored entry.
     */
    private HashMap<UUID, PermissionAttachment> perms = new HashMap<>();
    private Keys keys = new Keys();
    private ItemTagType<byte[], UUID> uuidItemTagType = new UUIDItemTagType();

    /**
     * Reads the config, so Main must have created its ConfigManager before this listener is built.
     */
    public EventsItemTag() {
        // Put allowed tools depending of compatibility mode config state
        if(Main.getConfigManager().getConfig().getBoolean("legacyItems")) {
            allowedTools = new ArrayList<Material>() {
                {
                    add(Material.LEGACY_WOOD_SWORD);
                    add(Material.LEGACY_STONE_SWORD);
                    add(Material.LEGACY_IRON_SWORD);
                    add(Material.LEGACY_GOLD_SWORD);
                    add(Material.LEGACY_DIAMOND_SWORD);
                    add(Material.LEGACY_WOOD_PICKAXE);
                    add(Material.LEGACY_STONE_PICKAXE);
                    add(Material.LEGACY_IRON_PICKAXE);
                    add(Material.LEGACY_GOLD_PICKAXE);
                    add(Material.LEGACY_DIAMOND_PICKAXE);
                    add(Material.LEGACY_WOOD_AXE);
                    add(Material.LEGACY_STONE_AXE);
                    add(Material.LEGACY_IRON_AXE);
                    add(Material.LEGACY_GOLD_AXE);
                    add(Material.LEGACY_DIAMOND_AXE);
                    add(Material.LEGACY_WOOD_SPADE);
                    add(Material.LEGACY_STONE_SPADE);
                    add(Material.LEGACY_IRON_SPADE);
                    add(Material.LEGACY_GOLD_SPADE);
                    add(Material.LEGACY_DIAMOND_SPADE);
                }
            };
        } else {
            allowedTools = new ArrayList<Material>() {
                {
                    add(Material.WOODEN_SWORD);
                    add(Material.WOODEN_PICKAXE);
                    add(Material.WOODEN_AXE);
                    add(Material.WOODEN_SHOVEL);
                    add(Material.WOODEN_HOE);
                    add(Material.IRON_SWORD);
                    add(Material.IRON_PICKAXE);
                    add(Material.IRON_AXE);
                    add(Material.IRON_SHOVEL);
                    add(Material.IRON_HOE);
                    add(Material.GOLDEN_SWORD);
                    add(Material.GOLDEN_PICKAXE);
                    add(Material.GOLDEN_AXE);
                    add(Material.GOLDEN_SHOVEL);
                    add(Material.GOLDEN_HOE);
                    add(Material.DIAMOND_SWORD);
                    add(Material.DIAMOND_PICKAXE);
                    add(Material.DIAMOND_AXE);
                    add(Material.DIAMOND_SHOVEL);
                    add(Material.DIAMOND_HOE);
                }
            };
        }

        // Each key of the levels section must parse as a byte (-128..127) and each value as an int,
        // or Byte.valueOf or Integer.valueOf throws and the listener is not built.
        for(String s : Main.getConfigManager().getConfig().getConfigurationSection("levels").getKeys(true)) {
            String xp = Main.getConfigManager().getConfig().getConfigurationSection("levels").getString(s);

            // Example: "levels: 1: 10" stores (byte)1 -> 10, so a level 1 item needs 10 xp to
            // reach level 2.
            levels.put(Byte.valueOf(s), Integer.valueOf(xp));
        }
    }

    // Executes when any entity dies
    @EventHandler
    public void onEntityDeath(EntityDeathEvent e) {
        if(!Main.getConfigManager().getConfig().getBoolean("swordLeveling")) return;
        // Cancel if the killer isn't a player
        if(!(e.getEntity().getKiller() instanceof Player)) return;
        Player p = e.getEntity().getKiller();
        // Cancel if player doesn't have permission
        if(!p.hasPermission("upgrades.use")) return;
        ItemStack item = p.getInventory().getItemInMainHand();
        // Cancel if item isn't allowed
        if(!allowedTools.contains(item.getType())) return;
        // An item without the level tag is only registered by this event; it gains no xp until the
        // next one.
        if(item.getItemMeta().getPersistentDataContainer().has(keys.getItemLevelKey(), PersistentDataType.BYTE)) {
            // The level check runs before the xp increment, so it compares xp from earlier events.
            // With 10 needed, a new item starts at xp 1, reaches 10 on the 10th event and levels
            // on the 11th. There xp resets to 0 and setXp makes it 1.
            checkItemLevel(p, item);
            setXp(item);
        } else {
            // Passes the UUID, and registerNewItem re-reads the main hand of that same player.
            registerNewItem(p.getUniqueId());
        }
    }

    // Executes when a player breaks a block
    @EventHandler
    public void onPlayerBreakBlock(BlockBreakEvent e) {
        if(!Main.getConfigManager().getConfig().getBoolean("toolsLeveling")) return;
        Player p = e.getPlayer();
        // Cancel if player doesn't have permission
        if(!p.hasPermission("upgrades.use")) return;
        ItemStack item = p.getInventory().getItemInMainHand();
        // Cancel if item isn't allowed
        if(!allowedTools.contains(item.getType())) return;
        // Reads the same level key as onEntityDeath, through the custom tag API instead of the
        // persistent data container.
        if(item.getItemMeta().getCustomTagContainer().hasCustomTag(keys.getItemLevelKey(), ItemTagType.BYTE)) {
            checkItemLevel(p, item);
            setXp(item);
        } else {
            registerNewItem(p.getUniqueId());
        }
    }

    // GUI click event
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Checks if inventory is upgrades inventory
        if(e.getView().getTopInventory().getHolder() instanceof UpgradesHolder) {
            // Cancel if item clicked is null or air
            if(e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) return;
            // Cancel if it is a player inventory
            if(e.getClickedInventory().getType() == InventoryType.PLAYER) return;
            // Cancel if it isn't a player
            if(!(e.getWhoClicked() instanceof Player)) return;
            Player p = (Player) e.getWhoClicked();
            // Cancelled before the hand checks, so the clicked book never leaves the menu, even
            // when the menu is only closed.
            e.setCancelled(true);
            // Cancel if player doesn't have tool in main hand
            if(p.getInventory().getItemInMainHand() == null || p.getInventory().getItemInMainHand().getType() == Material.AIR) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("noToolInHand")));
                p.closeInventory();
                return;
            // Cancel if player isn't holding a tool from the allowed tools list
            } else if(!allowedTools.contains(p.getInventory().getItemInMainHand().getType())) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("notAllowedTool")));
                p.closeInventory();
                return;
            }
            // Get enchantments from currently clicked item
            Map<Enchantment, Integer> enchantments = e.getCurrentItem().getItemMeta().getEnchants();
            // Put enchantments from currently clicked item onto player hand item
            for(Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                // The meta is re-read and written back for every enchantment. addEnchant with true
                // skips level restrictions, so offered levels are applied as they are.
                ItemMeta itemMeta = p.getInventory().getItemInMainHand().getItemMeta();
                itemMeta.addEnchant(entry.getKey(), entry.getValue(), true);
                p.getInventory().getItemInMainHand().setItemMeta(itemMeta);
            }
            // Unset upgrades.open permission if player has it from this plugin's attachment
            if(p.hasPermission("upgrades.open")) {
                PermissionAttachment attachment = perms.get(p.getUniqueId());
                if(attachment != null) {
                    attachment.unsetPermission("upgrades.open");
                }
            }
            p.closeInventory();
        }
    }

    // Executes when new item is created
    private void registerNewItem(UUID player) {
        // Callers pass the acting player's UUID, so the player is online when this runs.
        Player p = Bukkit.getPlayer(player);
        ItemStack item = p.getInventory().getItemInMainHand();
        // Initialize item meta, add keys with starting values to item's custom tag container
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.getCustomTagContainer().setCustomTag(keys.getPlayerKey(), new UUIDItemTagType(), player);
        itemMeta.getCustomTagContainer().setCustomTag(keys.getItemLevelKey(), ItemTagType.BYTE, (byte)1);
        itemMeta.getCustomTagContainer().setCustomTag(keys.getItemExpKey(), ItemTagType.INTEGER, 1);
        // Build lore from strings got from config
        lore.add(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("pluginToolInfo")));
        lore.add(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemLevel")) + itemMeta.getCustomTagContainer().getCustomTag(keys.getItemLevelKey(), ItemTagType.BYTE));
        lore.add(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemXp")) + itemMeta.getCustomTagContainer().getCustomTag(keys.getItemExpKey(), ItemTagType.INTEGER));
        // Set lore to item meta and clear the shared list
        itemMeta.setLore(lore);
        lore.clear();
        // Set new item meta to item in player's hand
        item.setItemMeta(itemMeta);
    }
    // Method to set item's xp in item meta
    private void setXp(ItemStack item) {
        ItemMeta itemMeta = item.getItemMeta();
        List<String> lore = itemMeta.getLore();
        // The stored Integer is unboxed, so the xp tag must be present.
        int xp = itemMeta.getCustomTagContainer().getCustomTag(keys.getItemExpKey(), ItemTagType.INTEGER) + 1;
        itemMeta.getCustomTagContainer().setCustomTag(keys.getItemExpKey(), ItemTagType.INTEGER, xp);
        lore.set(2, ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemXp")) + xp);
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
    }

    /**
     * Levels the item up once its xp reaches the configured amount for its current level. Then it
     * grants upgrades.open and sends a clickable prompt.
     */
    private void checkItemLevel(Player p, ItemStack item) {
        ItemMeta itemMeta = item.getItemMeta();
        // Checks if the levels HashMap has selected level
        if(levels.containsKey(itemMeta.getCustomTagContainer().getCustomTag(keys.getItemLevelKey(), ItemTagType.BYTE))) {
            int currentXp = itemMeta.getCustomTagContainer().getCustomTag(keys.getItemExpKey(), ItemTagType.INTEGER);
            int neededXp = levels.get(itemMeta.getCustomTagContainer().getCustomTag(keys.getItemLevelKey(), ItemTagType.BYTE));
            // Check if xp reached the xp needed to level up
            if(currentXp >= neededXp) {
                List<String> lore = itemMeta.getLore();
                // Set item xp to 0
                itemMeta.getCustomTagContainer().setCustomTag(keys.getItemExpKey(), ItemTagType.INTEGER, 0);
                // Increase item level
                byte level = (byte) (itemMeta.getCustomTagContainer().getCustomTag(keys.getItemLevelKey(), ItemTagType.BYTE) + 1);
                // Set level key to new level
                itemMeta.getCustomTagContainer().setCustomTag(keys.getItemLevelKey(), ItemTagType.BYTE, level);
                // Set lore level and xp lines to new values
                lore.set(1, ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemLevel")) +  level);
                lore.set(2, ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemXp")) +  0);
                itemMeta.setLore(lore);

                // Add a permission attachment for the player using the tool and take off the one
                // from an earlier level-up
                PermissionAttachment attachment = p.addAttachment(Main.getInstance());
                if(perms.containsKey(p.getUniqueId())) perms.get(p.getUniqueId()).remove();
                // Put player's attachment into perms HashMap under player's id
                perms.put(p.getUniqueId(), attachment);
                // Give player upgrades.open permission through the attachment
                attachment.setPermission("upgrades.open", true);
                p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 3, 8);
                // Send messages to player
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemLevelUp")));
                TextComponent clickable = new TextComponent(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("openUpgradesGui")));
                clickable.setColor(ChatColor.AQUA);
                // Clicking the message runs "/upgrades open" as the player.
                clickable.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/upgrades open"));
                clickable.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("openUpgradesGuiHover"))).create()));
                p.spigot().sendMessage(clickable);
                // Set new item meta
                item.setItemMeta(itemMeta);
            }
        }
    }
}
