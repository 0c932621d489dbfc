package emojidata;

import java.nio.ByteBuffer;

/**
 * The FlatBuffers root table of an emoji font's metadata (emoji2's MetadataList): the buffer,
 * the table's position in it, and where its vtable starts and how long it is.
 */
public final class EmojiMetadata {
    public ByteBuffer buffer;
    public int position;
    /**
     * Absolute positions in buffer; position is the table's own start.
     */
    public int vtableStart;
    public int vtableSize;
}
