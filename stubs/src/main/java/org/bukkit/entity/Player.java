// Stand-in for the Bukkit server API: an online player. Permissions come from its attachments, the
// last one that sets a node decides; what it receives (messages, components, sounds) is kept in order.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public class Player extends HumanEntity implements CommandSender, InventoryHolder {
    private final String name;
    private final UUID id = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private InventoryView openView;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public Player getPlayer() {
        return this;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** What the player has received so far, oldest first. */
    public List<String> getReceived() {
        return received;
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
    }

    @Override
    public boolean hasPermission(String node) {
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Boolean value = attachments.get(i).getPermissions().get(node);
            if (value != null) {
                return value;
            }
        }
        return false;
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(this);
        attachments.add(attachment);
        return attachment;
    }

    public boolean removeAttachment(PermissionAttachment attachment) {
        return attachments.remove(attachment);
    }

    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(this, inventory);
        return openView;
    }

    /** The open view, or null when no inventory is open. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    public void closeInventory() {
        openView = null;
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        received.add("[sound " + sound + "]");
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        /** Kept as its text, with the hover text and the command that a click runs. */
        public void sendMessage(BaseComponent component) {
            String hover = component.getHoverEvent() == null ? "" : TextComponent.toPlainText(component.getHoverEvent().getValue());
            String click = component.getClickEvent() == null ? "" : component.getClickEvent().getValue();
            received.add(component.toPlainText() + " [hover: " + hover + "] [click: " + click + "]");
        }
    }
}
