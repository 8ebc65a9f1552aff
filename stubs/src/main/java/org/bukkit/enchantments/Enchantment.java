// Stand-in for the Bukkit server API: the enchantments that the plugin names, with Minecraft's keys
// and maximum levels.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

/**
 * Only these thirteen enchantments exist here, with no lookup by key or name, while Bukkit defines
 * every Minecraft enchantment.
 */
public class Enchantment {
    public static final Enchantment DAMAGE_ALL = new Enchantment("sharpness", 5);
    public static final Enchantment DAMAGE_UNDEAD = new Enchantment("smite", 5);
    public static final Enchantment DAMAGE_ARTHROPODS = new Enchantment("bane_of_arthropods", 5);
    public static final Enchantment KNOCKBACK = new Enchantment("knockback", 2);
    public static final Enchantment FIRE_ASPECT = new Enchantment("fire_aspect", 2);
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("looting", 3);
    public static final Enchantment SWEEPING_EDGE = new Enchantment("sweeping", 3);
    public static final Enchantment DIG_SPEED = new Enchantment("efficiency", 5);
    public static final Enchantment SILK_TOUCH = new Enchantment("silk_touch", 1);
    public static final Enchantment DURABILITY = new Enchantment("unbreaking", 3);
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("fortune", 3);
    public static final Enchantment MENDING = new Enchantment("mending", 1);
    public static final Enchantment VANISHING_CURSE = new Enchantment("vanishing_curse", 1);

    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(String key, int maxLevel) {
        this.key = NamespacedKey.minecraft(key);
        this.maxLevel = maxLevel;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getStartLevel() {
        return 1;
    }
}
