/*
 * A Kotlin one-argument callback that receives LogEntry values and forwards each one to an
 * AgentLogAppendTask together with the shared log queue, text view and scroll view. Entries that
 * arrive once the controller's activity is finishing or destroyed are dropped.
 */
package app.ai.explore;

import android.app.Activity;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayDeque;

import app.agent.LogEntry;
import kotlin.Unit;

public final class LogListener extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
    public final SettingsController host;
    public final ArrayDeque logQueue;
    public final TextView logText;
    public final ScrollView logScroll;

    public LogListener(SettingsController settingsController, ArrayDeque logQueue, TextView logText, ScrollView logScroll) {
        super(1);
        this.host = settingsController;
        this.logQueue = logQueue;
        this.logText = logText;
        this.logScroll = logScroll;
    }

    @Override
    public final kotlin.Unit invoke(Object value) {
        // An argument that is not a LogEntry fails this cast with ClassCastException.
        LogEntry logEntry = (LogEntry) value;
        SettingsController settingsController = this.host;
        Activity activity = settingsController.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return Unit.INSTANCE;
        }
        // runOnUiThread runs the task at once when already on the UI thread and queues it there
        // from any other thread, so the view updates always happen on the UI thread.
        activity.runOnUiThread(new AgentLogAppendTask(settingsController, logEntry, logQueue, logText, logScroll, 1));
        return Unit.INSTANCE;
    }
}
