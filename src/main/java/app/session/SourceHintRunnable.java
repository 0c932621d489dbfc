package app.session;

import com.melsano.app.ui.main.MainActivity;

/**
 * Shown once per run, 15 s into the first smooth playback: tells the viewer that the quick menu
 * (INFO/GUIDE) is where the source can be changed.
 */
public final class SourceHintRunnable implements Runnable {
    public final MainActivity activity;

    public SourceHintRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // The runnable runs late, so a hint already shown or a closing screen stops it.
        if (mainActivity.sourceHintShown || mainActivity.isFinishing()) {
            return;
        }
        // Set before the controller check: without a banner controller the hint is dropped, not
        // retried.
        mainActivity.sourceHintShown = true;
        if (mainActivity.streamInfoBannerController != null) {
            mainActivity.streamInfoBannerController.showMessage(5000L,
                    "💡 Nhấn INFO/GUIDE để mở menu nhanh & đổi nguồn phát", true);
        }
    }
}
