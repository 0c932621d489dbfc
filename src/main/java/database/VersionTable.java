package database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.util.Util;

/**
 * Version information for database components.
 *
 * <p>Version information is stored in a table whose name is ExoPlayerVersions.
 */
public abstract class VersionTable {

  static {
    // Runs once when the class is first loaded, recording this module in the library's
    // registered-module list.
    MediaLibraryInfo.registerModule("media3.database");
  }

  public static final int FEATURE_OFFLINE = 0;

  /**
   * Removes the version for the specified feature and instance.
   *
   * @param database The database to remove from.
   * @param feature The feature.
   * @param instanceUid The unique identifier of the instance.
   */
  public static void removeVersion(SQLiteDatabase database, int feature, String instanceUid)
      throws DatabaseException {
    // A missing version table means nothing was ever stored, so removal quietly does nothing.
    try {
      if (!Util.tableExists(database, "ExoPlayerVersions")) {
        return;
      }
      String whereClause = "feature = ? AND instance_uid = ?";
      String[] whereArgs = new String[] {Integer.toString(feature), instanceUid};
      // Deletes every row that matches both feature and instance; when none match, the call
      // changes nothing and throws nothing.
      database.delete("ExoPlayerVersions", whereClause, whereArgs);
    } catch (SQLException e) {
      // SQLException is unchecked, so it is wrapped here to reach callers as the declared checked
      // DatabaseException.
      throw new DatabaseException(e);
    }
  }
}
