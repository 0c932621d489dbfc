package database;

import android.database.sqlite.SQLiteDatabase;

/** Provides {@link SQLiteDatabase} instances to database component consumers. */
public interface DatabaseProvider {
  /**
   * Returns an {@link SQLiteDatabase} instance.
   *
   * @return An {@link SQLiteDatabase} instance.
   */
  SQLiteDatabase getWritableDatabase();
}
