/*
 * Top of the parsed manifest model: it holds presentation attributes, base URLs, a list of
 * MpdPeriod and manifest-level DrmSchemeInfo entries. getAllDrmSchemes walks the periods, then
 * each period's MpdAdaptationSet entries, collecting their drmSchemes after the global ones and
 * dropping repeats by a string key. The lists are stored by reference and each call rebuilds its
 * result, so changes to periods show up on the next call. Equality, hashing and toString cover all
 * six fields.
 */
package media.dash;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

// ─────────────────────────────────────────────────────────────────────────────
// Top-level manifest model
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Fully-parsed DASH MPD manifest.
 *
 * Provides:
 *  - [getAllDrmSchemes] — flat, deduplicated list of every DRM source in the manifest
 *  - [baseUrls]         — base URLs of the manifest
 */
public final class MpdManifest {

    // ── Attributes ───────────────────────────────────────────────────────────

    /** True for a dynamic manifest. */
    public final boolean isDynamic;

    /** Media presentation duration, or null. */
    public final String mediaPresentationDuration;

    /** Minimum buffer time, or null. */
    public final String minBufferTime;

    // ── Base URLs ────────────────────────────────────────────────────────────

    /** Base URLs of the manifest. */
    public final ArrayList<String> baseUrls;

    // ── Periods ──────────────────────────────────────────────────────────────

    public final ArrayList<MpdPeriod> periods;

    // ── MPD-level ContentProtection ──────────────────────────────────────────

    /** Manifest-level DRM schemes. */
    public final ArrayList<DrmSchemeInfo> globalDrmSchemes;

    // ── Derived ──────────────────────────────────────────────────────────────

    /**
     * Flat list of the global DRM schemes followed by those of every adaptation set,
     * deduplicated by schemeIdUri + defaultKid + psshBase64.
     */
    public final ArrayList<DrmSchemeInfo> getAllDrmSchemes() {
        // Collects schemes from all periods in document order: period by period, and within a
        // period, adaptation set by adaptation set.
        ArrayList allMpdDrm = new ArrayList();
        ArrayList periodList = this.periods;
        Iterator periodIterator = periodList.iterator();

        while (periodIterator.hasNext()) {
            Object periodElement = periodIterator.next();
            MpdPeriod period = (MpdPeriod) periodElement;
            // adaptationSets is typed Object, so it is cast to Iterable here. Each element must be
            // an MpdAdaptationSet, or the cast on the next lines throws ClassCastException.
            Object adaptationSets = period.adaptationSets;
            // A fresh per-period list is built and then appended whole to allMpdDrm, which keeps
            // that period's schemes contiguous.
            ArrayList periodDrm = new ArrayList();
            Iterator adaptationSetIterator = ((Iterable) adaptationSets).iterator();

            while (adaptationSetIterator.hasNext()) {
                Object adaptationSetElement = adaptationSetIterator.next();
                MpdAdaptationSet adaptationSet = (MpdAdaptationSet) adaptationSetElement;
                Iterable schemes = (Iterable) adaptationSet.drmSchemes;
                // CollectionsKt.addAll appends every scheme of this adaptation set to the per-period list.
                CollectionsKt.addAll(periodDrm, schemes);
            }

            CollectionsKt.addAll(allMpdDrm, periodDrm);
        }

        // Global schemes come first, so when a manifest-level entry and an adaptation-set entry
        // share a key, the manifest-level one is kept. With no periods or no adaptation sets, the
        // result is just the deduplicated global list.
        List allDrm = CollectionsKt.plus(this.globalDrmSchemes, allMpdDrm);

        // Deduplicate by schemeIdUri + defaultKid + pssh, keep first occurrence
        HashSet seen = new HashSet();
        ArrayList deduped = new ArrayList();
        Iterator drmIterator = allDrm.iterator();

        while (drmIterator.hasNext()) {
            Object drmElement = drmIterator.next();
            DrmSchemeInfo scheme = (DrmSchemeInfo) drmElement;
            // HashSet.add returns false for a key already present, so only first occurrences are
            // kept. The key joins the three strings, and a null is written as "null". For example,
            // an entry with schemeIdUri "urn:x", defaultKid "k1" and no PSSH gives "urn:xk1null".
            // A later entry with the same three values but a different licenseUrl or drmType gives
            // the same key and is dropped.
            if (seen.add(scheme.schemeIdUri + scheme.defaultKid + scheme.psshBase64)) {
                deduped.add(drmElement);
            }
        }

        return deduped;
    }

    /**
     * baseUrls, periods and globalDrmSchemes are kept by reference and must be non-null, since
     * getAllDrmSchemes, equals and hashCode call into them.
     */
    public MpdManifest(boolean isDynamic, String mediaPresentationDuration, String minBufferTime, ArrayList baseUrls, ArrayList periods, ArrayList globalDrmSchemes) {
        this.isDynamic = isDynamic;
        this.mediaPresentationDuration = mediaPresentationDuration;
        this.minBufferTime = minBufferTime;
        this.baseUrls = baseUrls;
        this.periods = periods;
        this.globalDrmSchemes = globalDrmSchemes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MpdManifest)) {
            return false;
        }
        MpdManifest that = (MpdManifest) other;
        if (this.isDynamic != that.isDynamic) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mediaPresentationDuration, that.mediaPresentationDuration)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.minBufferTime, that.minBufferTime)) {
            return false;
        }
        if (!this.baseUrls.equals(that.baseUrls)) {
            return false;
        }
        if (!this.periods.equals(that.periods)) {
            return false;
        }
        if (!this.globalDrmSchemes.equals(that.globalDrmSchemes)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(this.isDynamic) * 31;
        result = (result + (this.mediaPresentationDuration == null ? 0 : this.mediaPresentationDuration.hashCode())) * 31;
        result = (result + (this.minBufferTime != null ? this.minBufferTime.hashCode() : 0)) * 31;
        result = (this.baseUrls.hashCode() + result) * 31;
        result = (this.periods.hashCode() + result) * 31;
        return this.globalDrmSchemes.hashCode() + result;
    }

    @Override
    public String toString() {
        return "MpdManifest(isDynamic=" + this.isDynamic + ", mediaPresentationDuration=" + this.mediaPresentationDuration + ", minBufferTime=" + this.minBufferTime + ", baseUrls=" + this.baseUrls + ", periods=" + this.periods + ", globalDrmSchemes=" + this.globalDrmSchemes + ")";
    }
}
