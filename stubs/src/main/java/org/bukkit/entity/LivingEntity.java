// Stand-in for the Bukkit server API: a mob or a player, and who killed it.
package org.bukkit.entity;

public class LivingEntity {
    private Player killer;

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
