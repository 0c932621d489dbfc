package database;

import java.io.IOException;

/**
 * Checked subclass of IOException that wraps a lower-level failure, so database errors reach
 * callers through an I/O throws clause.
 */
public final class DatabaseException extends IOException {
  /** @param cause The cause of the failure. */
  public DatabaseException(Throwable cause) {
    super(cause);
  }
}
