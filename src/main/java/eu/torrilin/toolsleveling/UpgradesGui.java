/*
 * Builds the upgrades menu: a nine-slot inventory offering three enchanted books, each with one
 * random enchantment from the pool matching the tool passed to setItem. The constructor fills the
 * material and enchantment lists and creates the inventory once; every getUpgradesGui call clears
 * and refills that same inventory. setItem must run before getUpgradesGui, since createItems reads
 * the tool's type. The inventory's UpgradesHolder is what the click listener checks to recognise
 * the menu.
 */
package eu.torrilin.toolsleveling;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class UpgradesGui {
    /**
     * One inventory per UpgradesGui, reused by every getUpgradesGui call, so earlier returned
     * references see the refilled books too.
     */
    private Inventory upgrades;
    /**
     * The tool being upgraded; only its type is read, to choose which enchantment pool the books
     * draw from.
     */
    private ItemStack item;
    // Setting up ArrayLists with Materials and Enchantments
    private ArrayList<Material> pickaxes;
    /**
     * Each pool is sampled by uniform random index, so listing an enchantment twice would double
     * its odds.
     */
    private ArrayList<Enchantment> pickaxesEnchants;
    private ArrayList<Material> axes;
    private ArrayList<Enchantment> axesEnchants;
    private ArrayList<Material> shovels;
    private ArrayList<Enchantment> shovelsEnchants;
    /**
     * Legacy and modern names are both listed so the lookup matches whichever material set the
     * held tool uses.
     */
    private ArrayList<Material> swords = new ArrayList<Material>() {
        {
            add(Material.LEGACY_WOOD_SWORD);
            add(Material.LEGACY_STONE_SWORD);
            add(Material.LEGACY_IRON_SWORD);
            add(Material.LEGACY_GOLD_SWORD);
            add(Material.LEGACY_DIAMOND_SWORD);
            add(Material.WOODEN_SWORD);
            add(Material.STONE_SWORD);
            add(Material.IRON_SWORD);
            add(Material.GOLDEN_SWORD);
            add(Material.DIAMOND_SWORD);
        }
    };
    /**
     * The pool for swords; its ten entries each have a one-in-ten chance per book.
     */
    private ArrayList<Enchantment> swordEnchants = new ArrayList<Enchantment>() {
        {
            add(Enchantment.DAMAGE_ARTHROPODS);
            add(Enchantment.VANISHING_CURSE);
            add(Enchantment.FIRE_ASPECT);
            add(Enchantment.KNOCKBACK);
            add(Enchantment.LOOT_BONUS_MOBS);
            add(Enchantment.MENDING);
            add(Enchantment.DAMAGE_ALL);
            add(Enchantment.DAMAGE_UNDEAD);
            add(Enchantment.SWEEPING_EDGE);
            add(Enchantment.DURABILITY);
        }
    };

    public UpgradesGui() {
        // Each tool list interleaves the legacy and modern material for every tier, wood through
        // diamond.
        pickaxes = new ArrayList<Material>() {
            {
                add(Material.LEGACY_WOOD_PICKAXE);
                add(Material.WOODEN_PICKAXE);
                add(Material.LEGACY_STONE_PICKAXE);
                add(Material.STONE_PICKAXE);
                add(Material.LEGACY_IRON_PICKAXE);
                add(Material.IRON_PICKAXE);
                add(Material.LEGACY_GOLD_PICKAXE);
                add(Material.GOLDEN_PICKAXE);
                add(Material.LEGACY_DIAMOND_PICKAXE);
                add(Material.DIAMOND_PICKAXE);
            }
        };
        pickaxesEnchants = new ArrayList<Enchantment>() {
            {
                add(Enchantment.VANISHING_CURSE);
                add(Enchantment.DIG_SPEED);
                add(Enchantment.LOOT_BONUS_BLOCKS);
                add(Enchantment.MENDING);
                add(Enchantment.SILK_TOUCH);
                add(Enchantment.DURABILITY);
            }
        };
        axes = new ArrayList<Material>() {
            {
                add(Material.LEGACY_WOOD_AXE);
                add(Material.WOODEN_AXE);
                add(Material.LEGACY_STONE_AXE);
                add(Material.STONE_AXE);
                add(Material.LEGACY_IRON_AXE);
                add(Material.IRON_AXE);
                add(Material.LEGACY_GOLD_AXE);
                add(Material.GOLDEN_AXE);
                add(Material.LEGACY_DIAMOND_AXE);
                add(Material.DIAMOND_AXE);
            }
        };
        axesEnchants = new ArrayList<Enchantment>() {
            {
                add(Enchantment.DAMAGE_ARTHROPODS);
                add(Enchantment.VANISHING_CURSE);
                add(Enchantment.DIG_SPEED);
                add(Enchantment.LOOT_BONUS_BLOCKS);
                add(Enchantment.MENDING);
                add(Enchantment.DAMAGE_ALL);
                add(Enchantment.SILK_TOUCH);
                add(Enchantment.DAMAGE_UNDEAD);
                add(Enchantment.DURABILITY);
            }
        };
        shovels = new ArrayList<Material>() {
            {
                add(Material.LEGACY_WOOD_SPADE);
                add(Material.WOODEN_SHOVEL);
                add(Material.LEGACY_STONE_SPADE);
                add(Material.STONE_SHOVEL);
                add(Material.LEGACY_IRON_SPADE);
                add(Material.IRON_SHOVEL);
                add(Material.LEGACY_GOLD_SPADE);
                add(Material.GOLDEN_SHOVEL);
                add(Material.LEGACY_DIAMOND_SPADE);
                add(Material.DIAMOND_SHOVEL);
            }
        };
        shovelsEnchants = new ArrayList<Enchantment>() {
            {
                add(Enchantment.VANISHING_CURSE);
                add(Enchantment.DIG_SPEED);
                add(Enchantment.LOOT_BONUS_BLOCKS);
                add(Enchantment.MENDING);
                add(Enchantment.SILK_TOUCH);
                add(Enchantment.DURABILITY);
            }
        };
        // Runs once; later openings only refill this inventory rather than creating a new one.
        createInventory();
    }
    // Returns the upgrades inventory
    public Inventory getUpgradesGui() {
        // Rebuilding here means every opening rolls a fresh set of three books.
        createItems();
        return upgrades;
    }
    // Sets the item to create upgrades for
    public void setItem(ItemStack item) {
        this.item = item;
    }
    // Create upgrades inventory and save ref in upgrades variable
    private void createInventory() {
        // The holder builds a new nine-slot inventory that names itself as holder; the holder
        // object is not kept here.
        upgrades = new UpgradesHolder().getInventory();
    }
    // Create items in upgrades inventory
    private void createItems() {
        // Fill inventory with items for each chosen enchantment
        upgrades.clear();
        // A fresh Random per call; books in one opening may repeat the same enchantment.
        Random rnd = new Random();
        for (byte i = 0; i < 3; i++) {
            ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
            ItemMeta itemMeta = item.getItemMeta();
            // For each item set and add random enchantment with random level from list of all item enchantments
            if(pickaxes.contains(this.item.getType())) {
                Enchantment enchantment = pickaxesEnchants.get(rnd.nextInt(pickaxesEnchants.size()));
                // The book is named by the enchantment key's bare key, such as mending for
                // MENDING.
                itemMeta.setDisplayName(enchantment.getKey().getKey());
                // Level is uniform in start..max: for start 1 and max 5, nextInt(5) gives 0..4,
                // plus 1 gives 1..5; a one-level enchantment gets nextInt(1)=0, so level 1. The
                // true flag lets addEnchant ignore level restrictions.
                itemMeta.addEnchant(enchantment, rnd.nextInt((enchantment.getMaxLevel() - enchantment.getStartLevel()) + 1) + enchantment.getStartLevel(), true);
            }
            if(axes.contains(this.item.getType())) {
                Enchantment enchantment = axesEnchants.get(rnd.nextInt(axesEnchants.size()));
                itemMeta.setDisplayName(enchantment.getKey().getKey());
                itemMeta.addEnchant(enchantment, rnd.nextInt((enchantment.getMaxLevel() - enchantment.getStartLevel()) + 1) + enchantment.getStartLevel(), true);
            }
            if(shovels.contains(this.item.getType())) {
                Enchantment enchantment = shovelsEnchants.get(rnd.nextInt(shovelsEnchants.size()));
                itemMeta.setDisplayName(enchantment.getKey().getKey());
                itemMeta.addEnchant(enchantment, rnd.nextInt((enchantment.getMaxLevel() - enchantment.getStartLevel()) + 1) + enchantment.getStartLevel(), true);
            }
            if(swords.contains(this.item.getType())) {
                Enchantment enchantment = swordEnchants.get(rnd.nextInt(swordEnchants.size()));
                itemMeta.setDisplayName(enchantment.getKey().getKey());
                itemMeta.addEnchant(enchantment, rnd.nextInt((enchantment.getMaxLevel() - enchantment.getStartLevel()) + 1) + enchantment.getStartLevel(), true);
            }
            item.setItemMeta(itemMeta);
            // Books go to slots 2, 4 and 6 as i runs 0 to 2, leaving the other six slots of the
            // nine empty.
            upgrades.setItem(((i + 1) * 2), item);
        }
    }
}
