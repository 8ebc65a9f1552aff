/*
 * Levels allowed tools and weapons as players use them. A block break or mob kill with an allowed
 * main-hand item either registers the item or runs a level check and then adds one xp. Registering
 * stores the owner, level 1 and xp 1 in its persistent data and writes three lore lines.
 * Thresholds come from the config "levels" section. A level-up gives the player a plugin-made
 * "upgrades.open" grant tracked in perms and a clickable "/upgrades open" message. A click in the
 * upgrades GUI copies the clicked icon's enchantments onto the main-hand tool and drops that
 * grant.
 */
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
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.persistence.PersistentDataType;

public class Events implements  Listener {

    /**
     * Scratch list for registerNewItem, cleared after setLore so one item's lines don't carry over
     * to the next.
     */
    private ArrayList<String> lore = new ArrayList<String>();
    /**
     * Only the constructor sets this, from "legacyItems", so a later config reload leaves the list
     * as it was.
     */
    private ArrayList<Material> allowedTools;

    /**
     * Maps a level to the xp needed to leave it; an item at a level with no entry stops leveling,
     * though its xp keeps rising.
     */
    private HashMap<Byte, Integer> levels = new HashMap<Byte, Integer>();
    /**
     * Attachments this listener created, one per player, so the "upgrades.open" grant can be
     * removed later.
     */
    private HashMap<UUID, PermissionAttachment> perms = new HashMap<UUID, PermissionAttachment>();

    private Keys keys = new Keys();

    public Events(){
        if (Main.getConfigManager().getConfig().getBoolean("legacyItems")){
            // Legacy names for swords, pickaxes, axes and spades from wood to diamond; only listed
            // materials gain xp.
            allowedTools = new ArrayList<Material>(){{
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
            }};
        } else {
            // Wooden, iron, golden and diamond swords, pickaxes, axes, shovels and hoes.
            allowedTools = new ArrayList<Material>(){{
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
            }};
        }


        // getKeys(true) also returns nested paths. Each key must parse as a byte (-128 to 127) and
        // each value as an integer, or the constructor throws NumberFormatException. For example
        // "1: 50" maps level 1 to 50 xp.
        for (String s : Main.getConfigManager().getConfig().getConfigurationSection("levels").getKeys(true)){
            String xp = Main.getConfigManager().getConfig().getConfigurationSection("levels").getString(s);
            levels.put(Byte.valueOf(s), Integer.valueOf(xp));
        }

    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent e){
        // Read on every event, so a config reload switches kill leveling on or off at once.
        if (!Main.getConfigManager().getConfig().getBoolean("swordLeveling")){
            return;
        }

        // getKiller is null when no player killed the entity, and instanceof is false for null, so
        // such deaths are skipped.
        if (!(e.getEntity().getKiller() instanceof Player)){
            return;
        }

        Player p = e.getEntity().getKiller();
        if (!p.hasPermission("upgrades.use")){
            return;
        }

        ItemStack item = p.getInventory().getItemInMainHand();
        if (!allowedTools.contains(item.getType())){
            return;
        }
        // The level byte marks a registered item. The level check runs before the xp increment.
        // With level 1 needing 3, a new item at xp 1 goes to 2, then 3, and levels up on the next
        // use, ending at xp 1.
        if (item.getItemMeta().getPersistentDataContainer().has(keys.getItemLevelKey(), PersistentDataType.BYTE)){
            checkItemLevel(p, item);
            setXp(item);
        } else {
            // The registering use adds no extra xp; the item starts at xp 1.
            registerNewItem(p.getUniqueId());
        }

    }

    @EventHandler
    public void onPlayerBreakBlock(BlockBreakEvent e) {
        // Same path as kills, gated by its own config flag.
        if (!Main.getConfigManager().getConfig().getBoolean("toolsLeveling")){
            return;
        }

        Player p = e.getPlayer();
        if (!p.hasPermission("upgrades.use")){
            return;
        }

        ItemStack item = p.getInventory().getItemInMainHand();
        if (!allowedTools.contains(item.getType())){
            return;
        }

        if (item.getItemMeta().getPersistentDataContainer().has(keys.getItemLevelKey(), PersistentDataType.BYTE)){
            checkItemLevel(p, item);
            setXp(item);
        } else {
            registerNewItem(p.getUniqueId());
        }

    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e){
        // The upgrades GUI is recognised by its holder type, so other inventories are left alone.
        if(e.getView().getTopInventory().getHolder() instanceof UpgradesHolder){
            if(e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR){
                return;
            } else if (e.getClickedInventory().getType() == InventoryType.PLAYER){
                return;
            } else if (!(e.getWhoClicked() instanceof Player)){
                return;
            }
            Player p = (Player) e.getWhoClicked();
            // Cancelling keeps the upgrade icon from being taken out of the GUI.
            e.setCancelled(true);
            
            if (p.getInventory().getItemInMainHand() == null || p.getInventory().getItemInMainHand().getType() == Material.AIR){
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("noToolInHand")));
                p.closeInventory();
                return;
            }

            if (!allowedTools.contains(p.getInventory().getItemInMainHand().getType())){
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("notAllowedTool")));
                p.closeInventory();
                return;
            }

            // The icon's enchantments go on with the level restriction ignored, so levels above
            // the vanilla maximum stick. An enchantment already on the tool is overwritten. The
            // meta is fetched and set again for each entry.
            Map<Enchantment, Integer> enchantments = e.getCurrentItem().getItemMeta().getEnchants();
            for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()){
                ItemMeta itemMeta = p.getInventory().getItemInMainHand().getItemMeta();

                itemMeta.addEnchant(entry.getKey(), entry.getValue(), true);

                p.getInventory().getItemInMainHand().setItemMeta(itemMeta);
            }

            // Removing the grant made in checkItemLevel allows one upgrade pick per level-up. A grant
            // from elsewhere has no entry in perms and stays.
            if (p.hasPermission("upgrades.open") && perms.containsKey(p.getUniqueId())){
                perms.get(p.getUniqueId()).unsetPermission("upgrades.open");
            }

            p.closeInventory();

        }
    }

    private void registerNewItem(UUID player){
        Player p = Bukkit.getPlayer(player);
        ItemStack item = p.getInventory().getItemInMainHand();
        ItemMeta itemMeta = item.getItemMeta();

        itemMeta.getPersistentDataContainer().set(keys.getPlayerKey(), new UUIDDataType(), player);
        itemMeta.getPersistentDataContainer().set(keys.getItemLevelKey(), PersistentDataType.BYTE, (byte) 1);
        itemMeta.getPersistentDataContainer().set(keys.getItemExpKey(), PersistentDataType.INTEGER, 1);

        lore.add(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("pluginToolInfo")));
        lore.add(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemLevel")) + itemMeta.getPersistentDataContainer().get(keys.getItemLevelKey(), PersistentDataType.BYTE));
        lore.add(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemXp")) + itemMeta.getPersistentDataContainer().get(keys.getItemExpKey(), PersistentDataType.INTEGER));
        itemMeta.setLore(lore);
        lore.clear();

        item.setItemMeta(itemMeta);
    }

    private void setXp(ItemStack item){
        ItemMeta itemMeta = item.getItemMeta();
        // Expects the three lines from registerNewItem; with fewer, set(2) throws
        // IndexOutOfBoundsException.
        List<String> lore = itemMeta.getLore();

        // Unboxing needs the xp key to exist, which registration guarantees.
        int xp = itemMeta.getPersistentDataContainer().get(keys.getItemExpKey(), PersistentDataType.INTEGER);

        xp = xp + 1;

        itemMeta.getPersistentDataContainer().set(keys.getItemExpKey(), PersistentDataType.INTEGER, xp);

        lore.set(2, ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemXp")) + xp);

        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
    }

    private void checkItemLevel(Player p, ItemStack item){
        ItemMeta itemMeta = item.getItemMeta();

        // Unboxing needs the level key to exist, which registration guarantees.
        if (levels.containsKey(itemMeta.getPersistentDataContainer().get(keys.getItemLevelKey(), PersistentDataType.BYTE))) {
            int currentXp = itemMeta.getPersistentDataContainer().get(keys.getItemExpKey(), PersistentDataType.INTEGER);
            int neededXp = levels.get(itemMeta.getPersistentDataContainer().get(keys.getItemLevelKey(), PersistentDataType.BYTE));

            // With levels holding 1→10, an item at level 1 with xp 10 moves to level 2 and its xp
            // resets to 0.
            if (currentXp >= neededXp){
                List<String> lore = itemMeta.getLore();

                itemMeta.getPersistentDataContainer().set(keys.getItemExpKey(), PersistentDataType.INTEGER, 0);

                byte level = itemMeta.getPersistentDataContainer().get(keys.getItemLevelKey(), PersistentDataType.BYTE);
                // Byte arithmetic means level 127 would wrap to -128; this only matters if levels
                // has a 127 key.
                level++;
                itemMeta.getPersistentDataContainer().set(keys.getItemLevelKey(), PersistentDataType.BYTE, level);

                lore.set(1, ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemLevel")) + level);
                lore.set(2, ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemXp")) + 0);

                itemMeta.setLore(lore);

                // The message and the permission go to the player using the tool, who may not be the
                // one who registered it. Each level-up adds a new attachment and replaces this
                // player's entry in perms; the earlier attachment is taken off.
                PermissionAttachment attachment = p.addAttachment(Main.getInstance());
                if (perms.containsKey(p.getUniqueId())){
                    perms.get(p.getUniqueId()).remove();
                }
                perms.put(p.getUniqueId(), attachment);

                attachment.setPermission("upgrades.open", true);

                p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 3, 8);
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("itemLevelUp")));

                TextComponent clickable = new TextComponent(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("openUpgradesGui")));
                clickable.setColor(ChatColor.AQUA);
                // The click makes the client run the command, which Commands handles and checks
                // for "upgrades.open".
                clickable.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/upgrades open"));
                clickable.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("openUpgradesGuiHover"))).create()));

                p.spigot().sendMessage(clickable);

                // Meta is written back only on a level-up; setXp then reads this updated meta, so
                // its increment starts from 0.
                item.setItemMeta(itemMeta);
            }
        }
    }

}
