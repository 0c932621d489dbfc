package app.concurrent

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * 对 Android 主线程的补充，使用反射 API 调用 createAsync。
 */
object MainDispatchers {

    /**
     * Never assigned in this object, so it stays null.
     */
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    @Suppress("TooGenericExceptionCaught")
    fun Looper.asHandlerAsync(): Handler {
        try {
            val Handler_class = Handler::class.java
            // Looked up by reflection, so the call compiles and runs without a direct createAsync
            // reference.
            val Handler_createAsync_method = Handler_class.getDeclaredMethod(
                "createAsync", Looper::class.java
            )
            return Handler_createAsync_method.invoke(
                null,
                this,
            ) as Handler
        } catch (th: Throwable) {
            // Rethrows unchanged, so any reflection failure (method absent, inaccessible, or
            // thrown by createAsync) reaches the caller; mainDispatcher relies on this to fall
            // back to null.
            throw th
        }
    }

    // null khi không tạo được Handler bất đồng bộ cho luồng chính
    private val mainDispatcher = try {
        HandlerDispatcher(Looper.getMainLooper().asHandlerAsync(), false)
    } catch (e: Throwable) {
        null
    }
}
