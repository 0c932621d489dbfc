package probe

/*
 * The probe records under the names the stream probe in app.playlist2.CharUtils gives them.
 */

/** A tier's outcome: passed, message and details. */
typealias ProbeStatus = media.probe.TierStatus

/** The second tier's result: status, final URL after redirects, format and inferred size. */
typealias StreamProbeResult = media.probe.Tier2Result
