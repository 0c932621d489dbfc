/*
 * Fetches the OpenRouter model list, keeps the IDs ending in ":free", ranks them by
 * FreeModelCatalog.scoreModel and saves them to shared preferences before returning a
 * ModelDiscoveryResult. The network work runs on the IO dispatcher, and the finally block
 * disconnects the connection if one was opened. Failure paths return a result flagged false with a
 * fallback list and a message instead of throwing.
 */
package app.update

import android.content.Context
import app.playlist.AiUtils
import app.playlist.FreeModelCatalog
import app.playlist.ModelDiscoveryResult
import com.melsano.app.ui.main.MainActivity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ModelDiscoveryHelper {
    /**
     * Kết nối API `https://openrouter.ai/api/v1/models` để lấy về mảng dữ liệu danh sách Models.
     * Lọc model đuôi `:free`, sắp xếp theo điểm của FreeModelCatalog,
     * lưu bộ ID vào SharedPreferences, và trả về đối tượng Kết Quả cho View.
     */
    suspend fun fetchFreeModels(activity: MainActivity): ModelDiscoveryResult = withContext(Dispatchers.IO) {
        // The key the user saved in the AI settings comes first, as for the other AI calls.
        val apiKey = app.update.SourceStore(activity).getAiApiKey().trim().ifBlank { AiUtils.OPENROUTER_BUILT_IN_KEY.value as String }
        // With no key at all the request is skipped, and the built-in defaults are returned with
        // their own size as the count.
        if (apiKey.isBlank()) return@withContext ModelDiscoveryResult(false, FreeModelCatalog.DEFAULT_FREE_MODELS, FreeModelCatalog.DEFAULT_FREE_MODELS.size, "Không có API Key OpenRouter")
        var connection: java.net.HttpURLConnection? = null
        try {
            val url = java.net.URL("https://openrouter.ai/api/v1/models")
            connection = url.openConnection() as java.net.HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 6000
            connection.readTimeout = 6000
            connection.setRequestProperty("Authorization", "Bearer $apiKey")
            connection.setRequestProperty("HTTP-Referer", "https://streambox.example")
            connection.setRequestProperty("X-Title", "StreamBox Android TV")

            if (connection.responseCode == java.net.HttpURLConnection.HTTP_OK) {
                val responseString = connection.inputStream.bufferedReader().use { it.readText() }
                val root = org.json.JSONObject(responseString)
                // A response without a data array falls back to FreeModelCatalog.loadFreeModels,
                // and nothing is saved.
                val data = root.optJSONArray("data") ?: return@withContext ModelDiscoveryResult(false, FreeModelCatalog.loadFreeModels(activity), 0, "Dữ liệu JSON trả về rỗng")
                
                val modelIds = mutableListOf<String>()
                for (i in 0 until data.length()) {
                    val model = data.getJSONObject(i)
                    val id = model.optString("id", "")
                    // Matching on a lowercased copy also accepts ":FREE", while the ID is kept in
                    // its original case.
                    if (id.lowercase(Locale.ROOT).endsWith(":free")) {
                        modelIds.add(id)
                    }
                }
                
                // sortByDescending is stable, so models with equal scores keep the order the API
                // sent them in.
                modelIds.sortByDescending { m -> FreeModelCatalog.scoreModel(m) }
                
                // When no free model is listed, the defaults are saved and returned, still flagged
                // as a success.
                val resolvedModels = if (modelIds.isEmpty()) {
                    FreeModelCatalog.DEFAULT_FREE_MODELS
                } else {
                    modelIds
                }
                
                val prefs = activity.applicationContext.applicationContext.getSharedPreferences("melsano_prefs", Context.MODE_PRIVATE)
                // The list is stored as one pipe-joined string, for example "a:free|b:free".
                prefs.edit().putString("ai_discovered_free_models", resolvedModels.joinToString("|")).apply()
                
                // The count covers every model in the response, not just the free ones: 300 listed
                // with 25 free yields 25 IDs and a count of 300.
                return@withContext ModelDiscoveryResult(true, resolvedModels, data.length(), null)
            } else {
                return@withContext ModelDiscoveryResult(false, FreeModelCatalog.loadFreeModels(activity), 0, "Lỗi kết nối máy chủ HTTP ${connection.responseCode}")
            }
        } catch (e: Exception) {
            return@withContext ModelDiscoveryResult(false, FreeModelCatalog.loadFreeModels(activity), 0, e.message)
        } finally {
            connection?.disconnect()
        }
    }
}
