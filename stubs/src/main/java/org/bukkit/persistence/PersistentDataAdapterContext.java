// Stand-in for the Bukkit server API: the container that a persistent data type converts for.
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
}
