// Stand-in for the Bukkit server API: a player's own 36 slots; slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    public PlayerInventory(Player player) {
        super(player, 36, "Inventory", InventoryType.PLAYER);
    }

    /** The live stack in the hand, or air when the hand is empty. */
    public ItemStack getItemInMainHand() {
        return getItem(0) == null ? new ItemStack(Material.AIR) : getItem(0);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }
}
