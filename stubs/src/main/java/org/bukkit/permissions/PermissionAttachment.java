// Stand-in for the Bukkit server API: permissions that a plugin sets on a player; they count at once.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class PermissionAttachment {
    private final Player permissible;
    private final Map<String, Boolean> permissions = new HashMap<>();

    public PermissionAttachment(Player permissible) {
        this.permissible = permissible;
    }

    /** Takes the attachment off its player; false when it was off already. */
    public boolean remove() {
        return permissible.removeAttachment(this);
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public void unsetPermission(String name) {
        permissions.remove(name);
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }
}
