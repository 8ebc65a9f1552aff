// Stand-in for the Bukkit server API: a stack of one material. Its meta goes out and comes back as a
// copy, as on a server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** The old view names the LEGACY_ material, as a 1.13+ server does: WOODEN_SHOVEL gives LEGACY_WOOD_SPADE. */
    public MaterialData getData() {
        String name = type.name().replace("WOODEN_", "WOOD_").replace("GOLDEN_", "GOLD_").replace("SHOVEL", "SPADE");
        return new MaterialData(name.startsWith("LEGACY_") ? type : Material.valueOf("LEGACY_" + name));
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta.clone();
        return true;
    }
}
