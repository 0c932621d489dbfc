/*
 * Holds an activity-result registry's state as public, mutable collections with no methods of its
 * own, so callers read and change them directly; request codes and keys are indexed in both
 * directions.
 */
package results;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The state of an activity-result registry: keys, request codes, callbacks and pending results. */
public class ResultRegistry {
    public final Map<Integer, String> requestCodeToKey = new HashMap<>();
    public final Map<String, Integer> keyToRequestCode = new HashMap<>();
    public final Map<String, Object> keyToLifecycle = new HashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    public final Map<String, Object> keyToCallback = new HashMap<>();
    public final Map<String, Object> parsedPendingResults = new HashMap<>();
    public final Bundle pendingResults = new Bundle();
}
