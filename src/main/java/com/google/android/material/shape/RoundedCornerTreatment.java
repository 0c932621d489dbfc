package com.google.android.material.shape;

/** material's RoundedCornerTreatment (corner family 0 and the default). */
public final class RoundedCornerTreatment extends CornerTreatment {
}
