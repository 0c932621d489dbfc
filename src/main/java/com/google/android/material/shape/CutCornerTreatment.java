package com.google.android.material.shape;

import app.drawable.shape.CornerTreatment;

/** material's CutCornerTreatment (corner family 1). */
public final class CutCornerTreatment extends CornerTreatment {
}
