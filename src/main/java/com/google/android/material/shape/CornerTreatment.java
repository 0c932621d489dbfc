package com.google.android.material.shape;

/**
 * material's CornerTreatment: the base type of the corner treatments that
 * HttpManifestParser.createCornerTreatment gives.
 */
public class CornerTreatment {
}
