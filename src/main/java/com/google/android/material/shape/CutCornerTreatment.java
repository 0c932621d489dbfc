package com.google.android.material.shape;

/** material's CutCornerTreatment (corner family 1). */
public final class CutCornerTreatment extends CornerTreatment {
}
