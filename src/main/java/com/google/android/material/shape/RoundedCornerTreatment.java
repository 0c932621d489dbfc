package com.google.android.material.shape;

/** material's RoundedCornerTreatment (corner family 0 and the default). */
public final class RoundedCornerTreatment extends android.support.v4.media.session.b_2 {
}
