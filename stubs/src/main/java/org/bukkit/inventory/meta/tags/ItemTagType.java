// Stand-in for the Bukkit server API: how a value is kept as a primitive in a custom tag container.
package org.bukkit.inventory.meta.tags;

import org.bukkit.persistence.PersistentDataType.PrimitivePersistentDataType;

public interface ItemTagType<T, Z> {
    ItemTagType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
    ItemTagType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);

    Class<T> getPrimitiveType();

    Class<Z> getComplexType();

    T toPrimitive(Z complex, ItemTagAdapterContext context);

    Z fromPrimitive(T primitive, ItemTagAdapterContext context);
}
