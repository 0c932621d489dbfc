package app.compat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * AppCompatActivity with the default view-model factory open as a field: MainActivity creates it
 * once (a SavedStateViewModelFactory) and hands it to its ViewModelProvider.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until assigned, since nothing in this class sets it.
     */
    public ViewModelProvider.Factory defaultViewModelFactory;
}
