// Stand-in for the Bukkit server API: the container that a custom tag type converts for.
package org.bukkit.inventory.meta.tags;

public interface ItemTagAdapterContext {
}
