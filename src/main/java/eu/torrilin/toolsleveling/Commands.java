/*
 * Runs the "upgrades" command for players only. With no arguments it prints a help menu built from
 * config messages, and the reload line is shown only to admins. The "open" argument loads the
 * player's main-hand item into the upgrades GUI and opens it. The "reload" argument rereads the
 * config for admins. Console senders, players without "upgrades.use" and unknown arguments fall
 * through to false.
 */
package eu.torrilin.toolsleveling;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

    /**
     * One GUI object serves every player, so setItem is called with the opener's main-hand item
     * right before each open.
     */
    private UpgradesGui upgradeGui = new UpgradesGui();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof  Player){
            Player p = (Player) sender;
            if (label.equalsIgnoreCase("upgrades") && sender.hasPermission("upgrades.use")){
                if (args.length == 0){
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("menuHeader")));
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("menuUpgrades")));
                    if (sender.hasPermission("upgrades.admin")){
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("menuReload")));
                    }
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("menuFooter")));
                    return true;
                } else if (args.length > 0){
                    if (args[0].equalsIgnoreCase("open")){
                        // "upgrades.open" is the permission Events grants on each level-up and
                        // removes after one pick in the GUI, unless it also comes from elsewhere.
                        if (p.hasPermission("upgrades.open")){
                            upgradeGui.setItem(p.getInventory().getItemInMainHand());
                            p.openInventory(upgradeGui.getUpgradesGui());
                        } else {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("noPermission")));
                        }
                        return true;
                    } else if (args[0].equalsIgnoreCase("reload")){
                        // Without "upgrades.admin" nothing happens, but true is still returned, so
                        // no usage text is shown.
                        if (sender.hasPermission("upgrades.admin")){
                            Main.getConfigManager().reloadConfig();
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString("reload")));
                        }
                        return true;
                    }
                }
            }
        }
        // Returning false makes Bukkit show the command's usage text.
        return false;
    }

}
