/*
 * Each getInventory call creates a new nine-slot inventory titled in gold whose holder is this
 * object, letting listeners recognise the menu.
 */
package eu.torrilin.toolsleveling;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class UpgradesHolder implements InventoryHolder {
    private int size = 9;
    private String title = ChatColor.GOLD + "Upgrades menu";

    @Override
    public Inventory getInventory() {
        return Bukkit.createInventory(this, size, title);
    }
}
