// Stand-in for the Bukkit server API: an item's name, lore, enchantments and tags. The persistent
// data container and the custom tag container are two views of one tag store.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.tags.CustomItemTagContainer;
import org.bukkit.inventory.meta.tags.ItemTagAdapterContext;
import org.bukkit.inventory.meta.tags.ItemTagType;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Tags tags = new Tags();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    /** A copy of the lore, or null when there is none. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /** Outside the enchantment's levels, only with ignoreLevelRestriction. */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        // The result is true even when the same level was already set; Bukkit returns true only
        // when the meta changed.
        enchants.put(ench, level);
        return true;
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return tags;
    }

    public CustomItemTagContainer getCustomTagContainer() {
        return tags;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.setLore(lore);
            copy.enchants = getEnchants();
            copy.tags = new Tags();
            copy.tags.values.putAll(tags.values);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps each value as its primitive; a value is there for a type when its primitive is of that type. */
    private static class Tags implements PersistentDataContainer, CustomItemTagContainer, PersistentDataAdapterContext, ItemTagAdapterContext {
        private final Map<NamespacedKey, Object> values = new HashMap<>();

        @Override
        public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
            values.put(key, type.toPrimitive(value, this));
        }

        @Override
        public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
            return type.getPrimitiveType().isInstance(values.get(key));
        }

        @Override
        public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
            // A value stored under another primitive type gives null here, while Bukkit's
            // container throws IllegalArgumentException for it.
            return has(key, type) ? type.fromPrimitive(type.getPrimitiveType().cast(values.get(key)), this) : null;
        }

        @Override
        public <T, Z> void setCustomTag(NamespacedKey key, ItemTagType<T, Z> type, Z value) {
            values.put(key, type.toPrimitive(value, this));
        }

        @Override
        public <T, Z> boolean hasCustomTag(NamespacedKey key, ItemTagType<T, Z> type) {
            return type.getPrimitiveType().isInstance(values.get(key));
        }

        @Override
        public <T, Z> Z getCustomTag(NamespacedKey key, ItemTagType<T, Z> type) {
            // As with get, a value of another primitive type gives null here, where Bukkit throws.
            return hasCustomTag(key, type) ? type.fromPrimitive(type.getPrimitiveType().cast(values.get(key)), this) : null;
        }
    }
}
