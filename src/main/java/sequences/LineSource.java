package sequences;

/**
 * Lines that can be walked with an iterator.
 */
public interface LineSource extends Iterable {
}
