package app.viewmodel;

/** The plain view model a factory gives when no special one is asked for. */
public final class DefaultViewModel extends androidx.lifecycle.ViewModel {
}
