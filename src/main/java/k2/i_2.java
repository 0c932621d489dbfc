package k2;

/** material's RoundedCornerTreatment (corner family 0 and the default). */
public final class i_2 extends android.support.v4.media.session.b_2 {
}
