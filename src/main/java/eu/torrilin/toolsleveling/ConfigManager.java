package eu.torrilin.toolsleveling;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Holds config.yml. The default file is written into the data folder when none is there, and
 * reloadConfig reads the file again, so an edited file takes effect.
 */
public class ConfigManager {

    private Main main;

    public ConfigManager(Main main) {
        this.main = main;
        main.saveDefaultConfig();
    }

    public FileConfiguration getConfig() {
        return main.getConfig();
    }

    public void reloadConfig() {
        main.reloadConfig();
    }
}
