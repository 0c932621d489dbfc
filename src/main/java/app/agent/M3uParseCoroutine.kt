/*
 * Takes the "url" of one entry in a JSON array and asks the "tool_parse_and_filter_m3u" tool to
 * filter that source for the channel. It returns the matched (title, stream URL) pairs. A blank
 * entry URL returns an empty list without calling the tool.
 */
package app.agent

import app.storage.IptvStorageManager
import org.json.JSONArray
import org.json.JSONObject

internal class M3uParseCoroutine(
    private val entries: JSONArray,
    private val index: Int,
    private val host: IptvStorageManager,
    private val channel: String
) {
    suspend operator fun invoke(): List<Pair<String, String>> {
        // getJSONObject throws when index is outside the array or the element is not an object; a
        // missing "url" reads as blank.
        val rawUrl = entries.getJSONObject(index).optString("url", "")
        if (rawUrl.isBlank()) return emptyList()
        
        val parseInput = JSONObject()
            .put("source_url", rawUrl)
            .put("target_channel", channel)
            .toString()
            
        val parseResult = host.toolDispatcher.callTool("tool_parse_and_filter_m3u", parseInput)
        // A missing "matched_streams" array is treated as no matches; the JSONObject constructor
        // throws if the tool output is not JSON.
        val matched = JSONObject(parseResult.output).optJSONArray("matched_streams") ?: JSONArray()
        
        val out = mutableListOf<Pair<String, String>>()
        for (k in 0 until matched.length()) {
            val url = matched.getJSONObject(k).optString("stream_url", "")
            // A match without a title takes the channel name, while a match with a blank
            // stream_url is dropped.
            val title = matched.getJSONObject(k).optString("title", channel)
            if (!url.isBlank()) {
                out.add(Pair(title, url))
            }
        }
        return out
    }
}
