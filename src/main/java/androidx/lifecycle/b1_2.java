package androidx.lifecycle;

/** View-model factory: makes the model for the requested class. */
public interface b1_2 {
    y0_2 b(Class modelClass);
}
