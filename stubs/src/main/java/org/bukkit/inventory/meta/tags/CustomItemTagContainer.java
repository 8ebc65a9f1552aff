// Stand-in for the Bukkit server API: an item's custom tags (1.13).
package org.bukkit.inventory.meta.tags;

import org.bukkit.NamespacedKey;

public interface CustomItemTagContainer {
    <T, Z> void setCustomTag(NamespacedKey key, ItemTagType<T, Z> type, Z value);

    <T, Z> boolean hasCustomTag(NamespacedKey key, ItemTagType<T, Z> type);

    <T, Z> Z getCustomTag(NamespacedKey key, ItemTagType<T, Z> type);
}
