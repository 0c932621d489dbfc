package app.storage;

/** View model kept across configuration changes; remembers whether its state is saved by itself. */
public final class RetainedStateViewModel extends androidx.lifecycle.ViewModel {
    /**
     * Fixed at construction. The same instance, and value, survives a configuration change.
     */
    public final boolean stateAutomaticallySaved;

    public RetainedStateViewModel(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
