// Stand-in for the Bukkit server API: a loaded plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
