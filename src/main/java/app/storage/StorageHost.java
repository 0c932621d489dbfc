package app.storage;

/** Owner handed to EdgeTreatment's type-1 constructor; it carries nothing itself. */
public final class StorageHost {
}
