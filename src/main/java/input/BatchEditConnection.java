package input;

import android.view.inputmethod.InputConnection;

/** An input connection whose edits can be grouped into one batch. */
public interface BatchEditConnection extends InputConnection {
}
