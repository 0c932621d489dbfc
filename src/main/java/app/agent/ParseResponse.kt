package app.agent

/**
 * Answer of one agent tool: the tool's name, its JSON output and whether the tool ran. The
 * output is what goes back to the model.
 */
data class ParseResponse(
    val toolName: String,
    val output: String,
    val success: Boolean
)
