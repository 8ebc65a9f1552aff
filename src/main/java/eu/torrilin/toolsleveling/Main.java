package eu.torrilin.toolsleveling;

import java.util.logging.Level;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    private static Main main;
    private static ConfigManager configManager;

    public static Main getInstance() {
        return main;
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Order matters: main is set before ConfigManager and the listeners, because Keys and
     * EventsItemTag read it while being built. The version is matched by substring. Any other
     * version registers no listener, but the command is still set.
     */
    @Override
    public void onEnable() {
        // bStats plugin id
        int pluginId = 0;
        new Metrics(this, pluginId);
        // Set main variable to current instance
        main = this;

        configManager = new ConfigManager(this);
        // Check if server is on 1.13
        if(Bukkit.getVersion().contains("1.13")) {
            // Register new Events
            getServer().getPluginManager().registerEvents(new EventsItemTag(), this);
            // Check if server is on 1.14 or 1.15
        } else if(Bukkit.getVersion().contains("1.14") || Bukkit.getVersion().contains("1.15")) {
            // Register new Events
            getServer().getPluginManager().registerEvents(new Events(), this);
        } else {
            // Print error to console when server version isn't supported
            getLogger().log(Level.SEVERE, "Unsupported server version!");
        }
        // Set commands executors
        getCommand("upgrades").setExecutor(new Commands());
    }

    @Override
    public void onDisable() {}
}
