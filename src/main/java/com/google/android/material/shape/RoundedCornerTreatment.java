package com.google.android.material.shape;

import app.drawable.shape.CornerTreatment;

/** material's RoundedCornerTreatment (corner family 0 and the default). */
public final class RoundedCornerTreatment extends CornerTreatment {
}
