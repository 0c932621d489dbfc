/*
 * Immutable value for one adaptation set: identifying strings, an optional language, and two
 * lists, representations and DRM schemes. The constructor takes both lists as List but stores them
 * as Object. Equality, hashing and toString cover all six fields, and MpdManifest.getAllDrmSchemes
 * reads drmSchemes back through an Iterable cast.
 */
package media.dash;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/** A single adaptation set with its representations and DRM descriptors. */
public final class MpdAdaptationSet {

    public final String id;

    /**
     * Required: equals and hashCode call contentType methods directly, so a null here throws a
     * NullPointerException. id, mimeType and lang may be null.
     */
    public final String contentType;

    public final String mimeType;

    /** Language tag, or null. */
    public final String lang;

    /** List of {@link MpdRepresentation}. */
    public final Object representations;

    /** List of {@link DrmSchemeInfo}. */
    public final Object drmSchemes;

    /**
     * Both lists are stored as passed, with no copy, so later changes to them show through equals,
     * hashCode and toString. Both must be non-null, since those methods call into them.
     */
    public MpdAdaptationSet(String id, String contentType, String mimeType, String lang, List representations, List drmSchemes) {
        this.id = id;
        this.contentType = contentType;
        this.mimeType = mimeType;
        this.lang = lang;
        this.representations = representations;
        this.drmSchemes = drmSchemes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MpdAdaptationSet)) {
            return false;
        }
        MpdAdaptationSet that = (MpdAdaptationSet) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!contentType.equals(that.contentType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mimeType, that.mimeType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lang, that.lang)) {
            return false;
        }
        // List equality is element-wise and ordered, so the same representations in a different
        // order make two sets unequal.
        if (!this.representations.equals(that.representations)) {
            return false;
        }
        if (!this.drmSchemes.equals(that.drmSchemes)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = (this.id == null ? 0 : this.id.hashCode()) * 31;
        result = (result + contentType.hashCode()) * 31;
        result = (result + (this.mimeType == null ? 0 : this.mimeType.hashCode())) * 31;
        result = (result + (this.lang != null ? this.lang.hashCode() : 0)) * 31;
        result = (this.representations.hashCode() + result) * 31;
        return this.drmSchemes.hashCode() + result;
    }

    @Override
    public String toString() {
        return "MpdAdaptationSet(id=" + this.id + ", contentType=" + contentType + ", mimeType=" + this.mimeType + ", lang=" + this.lang + ", representations=" + this.representations + ", drmSchemes=" + this.drmSchemes + ")";
    }
}
