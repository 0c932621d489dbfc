/*
 * Chooses how to search for a channel's streams. The local heuristic search runs when the provider
 * is "heuristic" or no API key is available. Otherwise a cloud DiscoveryAgent is used:
 * discoverGemini for "gemini", and discoverOpenRouter with the provider name for any other
 * provider. A cloud failure or an empty result falls back to the heuristic. Every path writes to
 * the same logger, reporter and collected/found lists supplied by the caller, so entries added
 * before a fallback are kept.
 */
package app.agent

import app.ai.explore.IptvLoadCoroutine
import app.playlist.AiUtils
import app.update.SourceStore
import app.storage.IptvStorageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class ProviderRequestCoroutine(
    private val provider: String,
    private val host: IptvStorageManager,
    private val channel: String,
    private val log: EventLogger,
    private val progress: ProbeReporter,
    private val collected: MutableList<LogEntry>,
    private val found: MutableList<StreamCandidate>,
    private val onStreamFound: (StreamCandidate) -> Unit,
    private val sourceStore: SourceStore
) {
    suspend operator fun invoke(scope: CoroutineScope): AgentOutcome? {
        // Throws at once if the caller's scope is already cancelled, before any key lookup or
        // search starts.
        scope.coroutineContext.ensureActive()

        // Check if explicit Local Heuristic
        if (provider == "heuristic") {
            return withContext(Dispatchers.IO) {
                IptvLoadCoroutine().expandAndSearch(log, progress, channel, host, found, collected, onStreamFound)
            }
        }

        // Otherwise check the cloud API key; known providers fall back to their built-in key
        val storedKey = sourceStore.getAiApiKey()
        // A blank stored key counts as absent.
        var apiKey = storedKey.takeIf { it.isNotBlank() }
        if (apiKey == null) {
            // For example, "openrouter" with an empty stored key uses the built-in OpenRouter key.
            // An unrecognised provider keeps the blank stored key, which sends it to the heuristic
            // below.
            apiKey = when (provider) {
                "gemini" -> AiUtils.GEMINI_BUILT_IN_KEY.value as String
                "openrouter" -> AiUtils.OPENROUTER_BUILT_IN_KEY.value as String
                "nvidia" -> AiUtils.NVIDIA_BUILT_IN_KEY.value as String
                else -> storedKey
            }
        }

        if (apiKey.isBlank()) {
            log.log(AgentEventType.THOUGHT, "Không có API Key Cloud, chuyển sang Tác tử Cục bộ (Offline Heuristic)...", null)
            return withContext(Dispatchers.IO) {
                IptvLoadCoroutine().expandAndSearch(log, progress, channel, host, found, collected, onStreamFound)
            }
        }

        var cloudOutcome: AgentOutcome? = null
        try {
            cloudOutcome = if (provider == "gemini") {
                // coroutineScope waits for every child the agent launches, and a failing child
                // surfaces here as an exception.
                coroutineScope {
                    DiscoveryAgent(channel, log, progress, apiKey, host, found, collected, onStreamFound).discoverGemini(this)
                }
            } else {
                coroutineScope {
                    DiscoveryAgent(channel, log, progress, apiKey, host, found, collected, onStreamFound).discoverOpenRouter(this, provider, apiKey)
                }
            }
        } catch(ex: CancellationException) {
            // Rethrown so a timeout cancellation reaches withTimeoutOrNull instead of being logged
            // as a cloud failure and starting the heuristic.
            throw ex
        } catch(e: Exception) {
            log.log(AgentEventType.THOUGHT, "AI Cloud gián đoạn (${e.localizedMessage ?: "Mạng chậm"}), chuyển sang Cục bộ...", null)
            cloudOutcome = null
        }

        // Nếu lỗi cloud hoặc danh sách rỗng, chuyển tiếp thẳng đến Heuristic để vớt thêm link - Thay vì báo error thất bại
        if (cloudOutcome == null || !cloudOutcome.saved || cloudOutcome.channels.isEmpty()) {
            // An outcome that is unsaved or has no channels also falls back. Checking cancellation
            // first keeps the heuristic from starting after the caller has given up.
            scope.coroutineContext.ensureActive()
            return withContext(Dispatchers.IO) {
                IptvLoadCoroutine().expandAndSearch(log, progress, channel, host, found, collected, onStreamFound)
            }
        }

        // Only a saved outcome with at least one channel reaches this return.
        return cloudOutcome
    }
}
