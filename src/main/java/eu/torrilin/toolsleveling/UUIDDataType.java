/*
 * Adapts UUIDItemTagType to the PersistentDataType interface by handing each method to one shared
 * instance. UUIDs written through either API therefore use the same 16-byte layout and can be read
 * back through the other.
 */
package eu.torrilin.toolsleveling;

import java.util.UUID;

import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataType;

/**
 * Stores a UUID in persistent data as the same 16 bytes that UUIDItemTagType writes.
 */
public class UUIDDataType implements PersistentDataType<byte[], UUID> {

    private UUIDItemTagType itemTagType = new UUIDItemTagType();

    @Override
    public Class<byte[]> getPrimitiveType() {
        return itemTagType.getPrimitiveType();
    }

    @Override
    public Class<UUID> getComplexType() {
        return itemTagType.getComplexType();
    }

    @Override
    public byte[] toPrimitive(UUID complex, PersistentDataAdapterContext context) {
        // The context is not passed on; the shown delegate's conversions never read their context,
        // so null is enough.
        return itemTagType.toPrimitive(complex, null);
    }

    @Override
    public UUID fromPrimitive(byte[] primitive, PersistentDataAdapterContext context) {
        return itemTagType.fromPrimitive(primitive, null);
    }
}
