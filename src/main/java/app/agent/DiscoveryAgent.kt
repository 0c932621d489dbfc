/*
 * Drives a bounded tool-calling loop with a hosted language model to find live streams for a
 * search query, then saves the distinct results. Each discover method first replaces the shared
 * conversation, repeat-call set and flag holder, so one instance should carry one run at a time.
 * Up to five rounds follow: post the conversation, log any text, launch each new tool call as its
 * own async coroutine, and append the answers so the next round sees them. The two methods differ
 * in wire format: one uses contents with functionResponse parts, the other chat messages with tool
 * roles. Both end in finish, which drops duplicate URLs, stores the rest and builds the outcome.
 */
package app.agent

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive
import org.json.JSONArray
import org.json.JSONObject
import app.playlist.PlaylistParser
import app.storage.IptvStorageManager
import java.util.ArrayList
import java.util.HashSet
import kotlin.jvm.internal.Ref

/**
 * One discovery session for one query; streams and logs are handed in by the caller, and streams
 * is the list finish reads back after the loop.
 */
internal class DiscoveryAgent(
    private val searchQuery:     String,
    private val eventSink:       AgentLogger,
    private val stepReporter:    StepReporter,
    private val apiKey:          String,
    private val host:            IptvStorageManager,
    private val streams:         MutableList<StreamCandidate>,
    private val logs:            MutableList<*>,
    private val onStreamFound:   (StreamCandidate) -> Unit,
) {
    /**
     * Only the Gemini path sets this; the other path keeps its URL in a local.
     */
    private var endpointUrl: String = ""
    /**
     * Request history sent whole on every round; it grows by the model turn and the tool answers
     * each round and is rebuilt at the start of each discover call.
     */
    private var conversation     = JSONArray()
    /**
     * Hash codes of "name:args" strings for every tool call already run in this session.
     */
    private var seenCalls        = hashSetOf<Int>()
    /**
     * One holder object passed to every tool task of a run, so a value one task sets is seen by
     * the others; a fresh holder is made per run.
     */
    private var firstStreamFound = Ref.BooleanRef()

    /**
     * Talks to the Gemini generateContent endpoint, folding the system prompt into the first user
     * message because this request carries no separate system entry.
     */
    suspend fun discoverGemini(scope: CoroutineScope): AgentOutcome {
        val toolsArray = JSONArray()

        val functionDeclarations = JSONArray()
        val geminiToolSpecs = PlaylistParser.buildToolDefinitions()
        for (i in 0 until geminiToolSpecs.length()) {
            // The shared tool specs are in chat-completions form, so each one's inner "function"
            // object is unwrapped and its name, description and parameters are copied into a
            // declaration.
            val fn = geminiToolSpecs.getJSONObject(i).getJSONObject("function")
            functionDeclarations.put(JSONObject().apply {
                put("name",        fn.getString("name"))
                put("description", fn.getString("description"))
                put("parameters",  fn.getJSONObject("parameters"))
            })
        }
        // All declarations go into a single tools entry, e.g. three specs give tools =
        // [{function_declarations: [d1, d2, d3]}].
        toolsArray.put(JSONObject().put("function_declarations", functionDeclarations))

        conversation = JSONArray()
        val systemPrompt =
            "You are MelsaNo Autonomous Stream Discovery Agent. " +
                    "Find, deep probe, and save genuine playable live streams for query '$searchQuery' " +
                    "(category 'CUSTOM'). Use provided tools."

        val userContent = JSONObject().apply {
            put("role", "user")
            put("parts", JSONArray().apply {
                put(JSONObject().put("text", "$systemPrompt\n\nPlease start discovering streams for '$searchQuery'."))
            })
        }
        conversation.put(userContent)

        seenCalls = hashSetOf()
        firstStreamFound = Ref.BooleanRef()

        endpointUrl = "https://generativelanguage.googleapis.com/v1beta/models/gemini-2.5-flash:generateContent"

        var pendingToolResults: List<Pair<String, ParseResponse>>? = null

        for (step in 1..5) {
            // A cancelled scope throws here, so the run stops before the next request instead of
            // going through to finish.
            scope.coroutineContext.ensureActive()

            eventSink.log(
                AgentEventType.THOUGHT,
                "[Bước $step/5] Tác tử đang suy luận...",
                null 
            )
            // Integer arithmetic: step 1 gives 75, step 3 gives 85, step 5 gives 95, leaving 100
            // for the save report.
            val progress = 70 + (step * 25 / 5)
            stepReporter.report("6.1", "Gửi yêu cầu tới AI Cloud", progress, 25, "Đang gửi ngữ cảnh tới Gemini ($step/5)...", step, 5)

            val geminiReq = JSONObject().apply {
                put("contents", conversation)
                put("tools",    toolsArray)
                put("generationConfig", JSONObject().put("temperature", 0.1))
            }

            val headers = mapOf(Pair("x-goog-api-key", apiKey))
            // A null reply, or any missing field below, ends the loop but still reaches finish, so
            // streams gathered in earlier rounds are kept.
            val resData = host.postJson(endpointUrl, geminiReq, headers) ?: break

            val candidates = resData.optJSONArray("candidates") ?: break
            if (candidates.length() == 0) break

            val firstCandidate = candidates.getJSONObject(0)
            val content = firstCandidate.optJSONObject("content") ?: break
            val parts = content.optJSONArray("parts") ?: break

            val functionCallsToExecute = arrayListOf<Pair<String, String>>()
            val repeatedCalls = arrayListOf<String>()
            // A reply may mix text parts and functionCall parts, and a single part is checked for
            // both keys.
            for (p in 0 until parts.length()) {
                val part = parts.getJSONObject(p)
                if (part.has("text")) {
                    val thoughtText = part.optString("text", "")
                    if (!thoughtText.isBlank()) {
                        eventSink.log(AgentEventType.THOUGHT, thoughtText, null)
                    }
                }
                if (part.has("functionCall")) {
                    val callPart = part.getJSONObject("functionCall")
                    val functionName = callPart.getString("name")
                    // A call with no args object is keyed as "{}", the same as one with an empty
                    // object.
                    val functionArgs = callPart.optJSONObject("args")?.toString() ?: "{}"
                    // Skip tool calls already issued with identical arguments
                    val callHash = "$functionName:$functionArgs".hashCode()
                    // seenCalls lives for the whole run, so an identical name+args call asked for
                    // in a later step is not run again, only answered as a repeat. If every call
                    // in a reply is a repeat, the list is empty and the loop ends as finished.
                    if (seenCalls.add(callHash)) {
                        functionCallsToExecute.add(Pair(functionName, functionArgs))
                    } else {
                        repeatedCalls.add(functionName)
                    }
                }
            }

            // A reply with only text, or only repeated calls, counts as the end of the run.
            if (functionCallsToExecute.isEmpty()) {
                eventSink.log(AgentEventType.FINAL_DECISION, "✅ Tác tử hoàn tất chu trình.", null)
                break
            }

            stepReporter.report("6.2", "AI chọn công cụ thực thi", progress, 50, "AI yêu cầu chạy ${functionCallsToExecute.size} công cụ song song...", functionCallsToExecute.size, functionCallsToExecute.size)
            
            val probes = functionCallsToExecute.map { toolCall ->
                val (functionName, functionArgs) = toolCall
                // Each call runs as its own coroutine in the caller's scope, all sharing streams,
                // the flag holder and the callback.
                scope.async { app.update.StreamProbeTask.runTool(eventSink, functionName, functionArgs, host.toolDispatcher, searchQuery, streams, stepReporter, progress, firstStreamFound, onStreamFound) }
            }
            
            // awaitAll returns results in launch order and rethrows if any task fails; answers to
            // repeats come after, so with mixed calls the answer order can differ from the request
            // order.
            pendingToolResults = probes.awaitAll() + repeatedCalls.map { Pair(it, repeatedCall(it)) }

            // The model turn is appended only after the tools finish, and before the responses.
            // The functionResponse entries must follow the turn that requested them, all in one
            // user turn, one for each call.
            conversation.put(content)
            val responseParts = JSONArray()
            for ((toolName, toolResult) in pendingToolResults) {
                responseParts.put(JSONObject().put("functionResponse", JSONObject().apply {
                    put("name",     toolName)
                    // Output that parses as a JSON object is sent as is; anything else, such as
                    // plain text, is wrapped, so "ok" becomes {"result": "ok"}.
                    put("response", try { JSONObject(toolResult.output) } catch (e: Throwable) { JSONObject().put("result", toolResult.output) })
                }))
            }
            conversation.put(JSONObject().apply {
                put("role",  "user")
                put("parts", responseParts)
            })
        }

        return finish()
    }

    /**
     * Same loop over a chat-completions API; provider "nvidia" picks one endpoint and any other
     * value the other.
     */
    suspend fun discoverOpenRouter(scope: CoroutineScope, provider: String, authToken: String): AgentOutcome {
        val url = if (provider == "nvidia") {
            "https://integrate.api.nvidia.com/v1/chat/completions"
        } else {
            "https://openrouter.ai/api/v1/chat/completions"
        }

        val prefs = host.appContext.applicationContext.getSharedPreferences("melsano_prefs", Context.MODE_PRIVATE)
        // Only "openrouter" reads the saved "ai_model" setting, falling back when it is missing or
        // blank; an unknown provider gets the fixed free model with the non-nvidia URL.
        val activeModel = when (provider) {
            "nvidia" -> "nvidia/nemotron-3.5-lightning"
            "openrouter" -> prefs.getString("ai_model", "").orEmpty().ifBlank { "nvidia/nemotron-3.5-lightning:free" }
            else -> "nvidia/nemotron-3.5-lightning:free"
        }

        conversation = JSONArray()
        // Unlike the Gemini path, the instructions travel as a separate system-role message.
        conversation.put(JSONObject().put("role", "system").put("content",
            "You are MelsaNo Autonomous Stream Discovery Agent. " +
                    "Find, deep probe, and save high quality streams for '$searchQuery'."
        ))
        conversation.put(JSONObject().put("role", "user").put("content",
            "Please discover and verify live streams for '$searchQuery' (Category: CUSTOM)."
        ))

        seenCalls = hashSetOf()
        firstStreamFound = Ref.BooleanRef()

        var pendingToolResults: List<Triple<String, String, ParseResponse>>? = null

        for (step in 1..5) {
            scope.coroutineContext.ensureActive()

            eventSink.log(AgentEventType.THOUGHT, "[Bước $step/5] Tác tử đang phân tích...", null)
            val progress = 70 + (step * 25 / 5)
            stepReporter.report("6.1", "Gửi yêu cầu tới AI Cloud", progress, 25, "Đang gửi ngữ cảnh tới OpenRouter/NVIDIA ($step/5)...", step, 5)

            val orReq = JSONObject().apply {
                put("model", activeModel)
                put("messages", conversation)
                // These tool specs are sent in their own form, with no conversion.
                put("tools", PlaylistParser.buildToolDefinitions())
                put("temperature", 0.1)
            }

            val headers = mapOf(
                Pair("Authorization", "Bearer $authToken"),
                Pair("HTTP-Referer", "https://tvapp.example"),
                Pair("X-Title",      "MelsaNo Android TV")
            )

            val resData = host.postJson(url, orReq, headers) ?: break
            val choices = resData.optJSONArray("choices") ?: break
            if (choices.length() == 0) break

            val firstChoice = choices.getJSONObject(0)
            val message     = firstChoice.optJSONObject("message") ?: break

            // A null content (tool calls alone) is no thought
            val reasoning = if (message.isNull("content")) "" else message.optString("content", "")
            if (!reasoning.isBlank()) {
                eventSink.log(AgentEventType.THOUGHT, reasoning, null)
            }

            val toolCallsArray = message.optJSONArray("tool_calls")
            val functionCallsToExecute = arrayListOf<Triple<String, String, String>>()
            val repeatedCalls = arrayListOf<Pair<String, String>>()

            if (toolCallsArray != null && toolCallsArray.length() > 0) {
                for (i in 0 until toolCallsArray.length()) {
                    val callElement = toolCallsArray.getJSONObject(i)
                    // A missing id falls back to the call's index in this reply, and the same id
                    // is echoed in its tool message.
                    val callId      = callElement.optString("id", "call_$i")
                    val functionObj = callElement.getJSONObject("function")
                    val functionName = functionObj.getString("name") 
                    // Arguments arrive as a raw string, so the repeat key is that exact text: the
                    // same arguments with different spacing count as a new call.
                    val functionArgs = functionObj.optString("arguments", "{}")
                    
                    // Skip tool calls already issued with identical arguments
                    val callHash = "$functionName:$functionArgs".hashCode() 
                    if (seenCalls.add(callHash)) {
                        functionCallsToExecute.add(Triple(callId, functionName, functionArgs))
                    } else {
                        repeatedCalls.add(Pair(callId, functionName))
                    }
                }
            }

            // Ending here leaves this last assistant message out of the conversation, which is not
            // read again.
            if (functionCallsToExecute.isEmpty()) {
                eventSink.log(AgentEventType.FINAL_DECISION, "✅ Tác tử hoàn tất.", null)
                break
            }

            // The assistant message holding tool_calls has to come before the tool messages that
            // answer it.
            conversation.put(message)
            stepReporter.report("6.2", "AI chọn công cụ thực thi", progress, 50, "AI yêu cầu chạy ${functionCallsToExecute.size} công cụ song song...", functionCallsToExecute.size, functionCallsToExecute.size)
            
            val probes = functionCallsToExecute.map { (callId, futureName, futureArgs) ->
                scope.async { StreamProbeTask(streams, onStreamFound, host, progress, stepReporter, mutableListOf(), null, firstStreamFound, eventSink, onStreamFound, searchQuery, callId).runTool(this, futureName, futureArgs) }
            }
            
            // A repeated call is answered too, as every tool_call_id needs its "tool" message.
            pendingToolResults = probes.awaitAll() + repeatedCalls.map { (callId, name) -> Triple(callId, name, repeatedCall(name)) }

            // One tool-role message per call, tied to its request by tool_call_id.
            for ((callId, toolName, toolResult) in pendingToolResults) {
                conversation.put(JSONObject().apply {
                    put("role",         "tool")
                    put("tool_call_id", callId)
                    put("name",         toolName)
                    put("content",      toolResult.output)
                })
            }
        }

        return finish()
    }

    // The answer to a call already run with the same arguments
    private fun repeatedCall(toolName: String) =
        ParseResponse(toolName, JSONObject().put("error", "Công cụ đã được gọi với cùng tham số; dùng kết quả trước đó.").toString(), false)

    // Deduplicates the collected streams and stores them in the vault
    private fun finish(): AgentOutcome {
        val uniqueResults: ArrayList<StreamCandidate>
        // The copy is made while holding the list's own monitor, so any writer that also locks
        // streams cannot change it mid-loop.
        synchronized(streams) {
            val urls = HashSet<String>()
            uniqueResults = ArrayList()
            for (stream in streams) {
                // The first candidate for each URL wins: entries with URLs a, b, a keep the first
                // a and b.
                if (urls.add(stream.url)) { 
                    uniqueResults.add(stream)
                }
            }
        }
        // With nothing found, nothing is saved, no 6.4 report is sent and the outcome reports
        // failure.
        if (uniqueResults.isNotEmpty()) {
            StreamVault.save(host.appContext, "CUSTOM", uniqueResults)
            stepReporter.report("6.4", "Đóng gói & Lưu trữ Vault", 100, 100, "Đã lưu ${uniqueResults.size} kênh vào Kho AI 30 Ngày!", uniqueResults.size, uniqueResults.size)
        }
        // The outcome carries the deduplicated list alongside the log list as passed in, which
        // this class never changes.
        return AgentOutcome(uniqueResults.isNotEmpty(), uniqueResults, logs)
    }
}
