package local

/** The agent's tool host over the app context. */
typealias LocalStore = app.agent.ToolDispatcher
