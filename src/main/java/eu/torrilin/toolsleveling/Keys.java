/*
 * Holds the three namespaced keys under which a tool stores its owner's UUID, its level and its
 * xp.
 */
package eu.torrilin.toolsleveling;

import org.bukkit.NamespacedKey;

// Holds the keys used for the item custom tags
public class Keys {
    /**
     * Built from Main.getInstance(), so Keys must be created after the plugin instance is set.
     */
    private NamespacedKey player = new NamespacedKey(Main.getInstance(), "player");
    private NamespacedKey itemLevel  =  new NamespacedKey(Main.getInstance(), "level");
    private NamespacedKey itemExp = new NamespacedKey(Main.getInstance(),   "xp");

    public NamespacedKey getPlayerKey () {
        return player;
    }

    public NamespacedKey getItemLevelKey () {
        return itemLevel;
    }

    public NamespacedKey getItemExpKey () {
        return itemExp;
    }
}
