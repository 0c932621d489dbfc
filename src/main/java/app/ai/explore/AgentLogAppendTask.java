/*
 * Formats one agent timeline entry as a time-stamped line and shows it in the scan dialog's log
 * view. Each run appends the line to the shared deque, trims the deque to the newest MAX_LINES
 * lines and joins them into the view's text. It then scrolls to the bottom. Runs must happen on
 * the UI thread and in logging order for the lines to stay chronological.
 */
package app.ai.explore;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.agent.AgentEventType;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

import app.agent.LogEntry;

/**
 * Kind 1: one agent timeline entry reaches the scan dialog on the UI thread. It is added to the
 * shared queue (the newest 50 are kept), the log view shows the queue, and the scroll view follows
 * the end.
 */
public final class AgentLogAppendTask implements Runnable {
    public static final int MAX_LINES = 50;
    public final SettingsController host;
    public final LogEntry entry;
    public final ArrayDeque queue;
    public final TextView logView;
    public final ScrollView scrollView;
    public final int kind;

    public AgentLogAppendTask(SettingsController host, LogEntry entry, ArrayDeque queue, TextView logView, ScrollView scrollView, int kind) {
        this.host = host;
        this.entry = entry;
        this.queue = queue;
        this.logView = logView;
        this.scrollView = scrollView;
        this.kind = kind;
    }

    @Override
    public final void run() {
        LogEntry logEntry = this.entry;
        // For example, an ACTION entry gives a line such as "[14:05:09] 🔧 message", and any
        // non-empty detail goes on an indented second line.
        String time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date(logEntry.timeMs));
        String line = "[" + time + "] " + prefix(logEntry.type) + logEntry.message
                + (logEntry.detail == null || logEntry.detail.isEmpty() ? "" : "\n    " + logEntry.detail);
        ArrayDeque lines = this.queue;
        lines.addLast(line);
        // The 51st append drops the oldest line, so the view never shows more than 50 entries. An
        // entry with detail still counts as one.
        while (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
        this.logView.setText(String.join("\n", lines));
        final ScrollView scroll = this.scrollView;
        // The scroll is posted so that it happens after the new text is laid out.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    private static String prefix(AgentEventType type) {
        switch (type) {
            case THOUGHT:
                return "💭 ";
            case ACTION:
                return "🔧 ";
            case RESULT:
                return "📄 ";
            default:
                return "✅ ";
        }
    }
}
