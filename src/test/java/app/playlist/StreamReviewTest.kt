/*
 * Runs streamProbeScore on one fixed probe result, varying only the confidence threshold and the
 * URL, while StandIn answers the provider request. Checking the same URL at two thresholds
 * brackets the score the provider returns. A loop URL then checks a refusal whose reason names the
 * loop.
 */
package app.playlist

import com.melsano.app.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Tier 3 of the AI scans: the provider's verdict on a probed stream is held against the user's confidence threshold. */
@RunWith(RobolectricTestRunner::class)
class StreamReviewTest {

    private fun review(url: String, threshold: Float): StreamProbeResult {
        val context = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the API key and the threshold are in place before
        // streamProbeScore reads them.
        context.getSharedPreferences("melsano_prefs", 0).edit().putString("ai_api_key", "sk-test")
            .putFloat("ai_confidence_threshold", threshold).commit()
        val probe = StreamProbeResult("VTV3", url, true, true, false, 300L, 320, 180, 250000L, 25f, "avc1.42c00c", "AAC", 0f, null)
        // runBlocking is needed because streamProbeScore is a suspending function.
        return runBlocking { streamProbeScore(probe, context, "VTV3", "VTV3 HD", url) }
    }

    @Test
    fun verdictPassesOnlyAtOrAboveTheThresholdAndNeverForALoop() {
        StandIn.start()
        val live = "https://live.iptv.example/vmt-vtv3/index.m3u8"
        val accepted = review(live, 0.85f)
        assertTrue(accepted.tier3Passed && accepted.isAccepted)
        assertTrue(accepted.confidenceScore >= 0.85f)
        assertTrue(StandIn.log.contains("POST https://openrouter.ai/api/v1/chat/completions 200"))

        val strict = review(live, 0.95f)
        // Passing at 0.85 but failing at 0.95 puts the returned confidence in the range [0.85,
        // 0.95).
        assertFalse(strict.isAccepted)
        assertTrue(strict.failureReason, strict.failureReason!!.startsWith("AI từ chối"))

        // This URL is refused at a lower threshold of 0.75, and its reason names promo/loop rather
        // than only a low score.
        val loop = review("https://live.iptv.example/vtv3-promo-loop/index.m3u8", 0.75f)
        assertFalse(loop.isAccepted)
        assertEquals(true, loop.failureReason!!.contains("promo/loop"))
    }
}
