package app.storage;

/** Owner handed to DrmKeyParser's type-1 constructor; it carries nothing itself. */
public final class StorageHost {
}
