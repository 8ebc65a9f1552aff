/*
 * Converts a UUID to and from a 16-byte array for custom item tags. toPrimitive writes the two
 * 64-bit halves, and fromPrimitive reads them back in the same order.
 */
package eu.torrilin.toolsleveling;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.bukkit.inventory.meta.tags.ItemTagAdapterContext;
import org.bukkit.inventory.meta.tags.ItemTagType;

/**
 * Stores a UUID in a custom item tag (1.13) as 16 bytes: the most significant bits, then the least.
 */
public class UUIDItemTagType implements ItemTagType<byte[], UUID> {

    @Override
    public Class<byte[]> getPrimitiveType() {
        return byte[].class;
    }

    @Override
    public Class<UUID> getComplexType() {
        return UUID.class;
    }

    @Override
    public byte[] toPrimitive(UUID complex, ItemTagAdapterContext context) {
        // ByteBuffer is big-endian by default, so the UUID 00000000-0000-0001-0000-000000000002
        // gives bytes 0 to 6 and 8 to 14 as zero, byte 7 as 1 and byte 15 as 2.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[16]);
        buffer.putLong(complex.getMostSignificantBits());
        buffer.putLong(complex.getLeastSignificantBits());
        return buffer.array();
    }

    @Override
    public UUID fromPrimitive(byte[] primitive, ItemTagAdapterContext context) {
        ByteBuffer buffer = ByteBuffer.wrap(primitive);
        // Java evaluates arguments left to right, so the first eight bytes become the most
        // significant half. An array shorter than 16 bytes makes getLong throw
        // BufferUnderflowException, and bytes past the sixteenth are ignored.
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
