/*
 * Receives two numeric progress values, converts them to ints and posts a CheckProgressRunnable
 * with the dialog and the SourceEntry to the activity's UI thread, so the callback itself touches
 * no views.
 */
package app.ai.explore;

import app.update.SourceEntry;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SourceCheckProgressCallback extends Lambda implements Function2 {
    public final SettingsController fragment;
    public final AlertDialog dialog;
    public final SourceEntry callback;

    public SourceCheckProgressCallback(SettingsController gemini, AlertDialog alertDialog, SourceEntry scanningBuilder) {
        super(2);
        this.fragment = gemini;
        this.dialog = alertDialog;
        this.callback = scanningBuilder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments must be Number instances; anything else throws ClassCastException here,
        // before anything is posted.
        this.fragment.activity.runOnUiThread(new CheckProgressRunnable(this.fragment, this.dialog, this.callback, ((Number) obj).intValue(), ((Number) obj2).intValue()));
        return Unit.INSTANCE;
    }
}
