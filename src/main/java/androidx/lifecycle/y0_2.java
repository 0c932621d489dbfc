package androidx.lifecycle;

/** The view-model type EdgeTreatment's factory role returns. */
public abstract class y0_2 extends ViewModel {
}
