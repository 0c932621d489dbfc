package emoji;

import java.nio.ByteBuffer;

/**
 * An emoji of the metadata list: glyphState caches whether the font can draw it (0 unknown,
 * 1 no, 2 yes); metadataTable is its flatbuffer table.
 */
public abstract class EmojiEntry {
    public int glyphState;

    public abstract Table metadataTable();

    /** A flatbuffer table: the buffer and the table's position in it. */
    public static class Table {
        public ByteBuffer buffer;
        public int position;

        /** The offset of the field at vtableOffset, or 0 when the table does not have it. */
        public int fieldOffset(int vtableOffset) {
            // The table starts with a signed offset to its vtable, subtracted from the table's
            // position.
            int vtable = position - buffer.getInt(position);
            // The vtable's first short is its byte length; offsets at or beyond it mean an absent
            // field.
            return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
        }
    }
}
