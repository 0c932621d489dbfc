package k2;

/** material's CutCornerTreatment (corner family 1). */
public final class d_2 extends android.support.v4.media.session.b_2 {
}
