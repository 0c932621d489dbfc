package app.ai.explore;

import android.view.View;
import android.widget.Button;

import app.agent.StreamCandidate;

import com.melsano.app.data.model.Channel;

import java.util.Collections;

/**
 * Kind 5: the agent found its first live stream. The scan dialog's hidden "watch now" button
 * appears with the stream's name; a click closes the dialog (the scan goes on) and plays it.
 */
public final class PlayNowButtonTask implements Runnable {
    public final SettingsController controller;
    public final Button button;
    public final StreamCandidate candidate;
    public final int kind;

    public PlayNowButtonTask(SettingsController controller, Button button, StreamCandidate candidate, int kind) {
        this.controller = controller;
        this.button = button;
        this.candidate = candidate;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Button playNow = this.button;
        // Only the first stream is offered; later finds leave the button as it is.
        if (playNow.getVisibility() == View.VISIBLE) {
            return;
        }
        final StreamCandidate found = this.candidate;
        final SettingsController host = this.controller;
        // found.name is used as is, so a null name shows as "null".
        playNow.setText("⚡ Xem ngay: " + found.name);
        playNow.setEnabled(true);
        playNow.setVisibility(View.VISIBLE);
        // The dialog that gets dismissed is the one in host.currentDialog at click time, not when
        // this task ran.
        playNow.setOnClickListener(v -> {
            host.dismissDialog(host.currentDialog);
            // Only the name and URL come from the candidate. Every other field gets an empty or
            // null value.
            host.activity.viewModel.selectChannel(new Channel(-1, found.name, found.url, "", "", "", "", "", "",
                    0, Collections.emptyList(), 0, Collections.emptyMap(), null, null, null, null, null, null, null));
        });
    }
}
