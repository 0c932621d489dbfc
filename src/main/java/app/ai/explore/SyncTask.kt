/*
 * Runs one of two background checks started from a settings screen, then reports the outcome in a
 * dialog. The launcher calls the two-argument invoke, which runs the suspending invoke as the
 * coroutine body. Network work runs on the IO dispatcher. Afterwards the code returns early if the
 * activity is finishing or destroyed; otherwise it dismisses the progress dialog passed in and
 * shows a result dialog through the host.
 */
package app.ai.explore

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import androidx.appcompat.app.AlertDialog
import app.update.ChannelSourceLoader
import app.update.ModelDiscoveryHelper
import com.melsano.app.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// kind 0: checks the live rate of the stream sources; any other kind: syncs the free AI model list.
class SyncTask(private val host: SettingsController, private val dialog: AlertDialog, private val kind: Int) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /** The form Java launches (kind last); the launch supplies the continuation. */
    constructor(host: SettingsController, dialog: AlertDialog, completion: Continuation<*>?, kind: Int) : this(host, dialog, kind)

    /**
     * Starts the suspend body directly on the caller's continuation without dispatching first, and
     * returns either the finished result or the suspension marker, as the coroutine launch
     * contract expects.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? =
        (suspend { this@SyncTask.invoke() }).startCoroutineUninterceptedOrReturn(completion)

    suspend operator fun invoke() {
        // Only 0 selects the source check; every other value, negatives included, takes the model
        // sync branch.
        when(kind) {
            // A source with zero channels is marked white whatever its percentage; otherwise 80 or
            // more is green, 50 or more is yellow, and lower is red, so 45/50 alive at 90% shows
            // green. Cancellation is caught and ignored, leaving the dialog untouched, while any
            // other exception dismisses the dialog and shows a toast.
            0 -> { val activity = host.getActivity(); try { val h=withContext(Dispatchers.IO){ChannelSourceLoader(activity,ChannelDialogLambda(host,dialog)).load()}; if(activity.isFinishing||activity.isDestroyed)return; host.dismissDialog(dialog); host.refreshSettingsUi(); val sb=StringBuilder("📊 Kết quả kiểm tra tỉ lệ sống nguồn phát:\n\n"); h.values.forEach{r->val t=r.totalChannels; val p=r.alivePercentage; val ic=when{t==0->"⚪";p>=80->"🟢";p>=50->"🟡";else->"🔴"}; sb.append("• ${r.sourceName}:\n   $ic ${r.okCount}/${t} kênh sống (${p}%)\n\n")}; host.showDialog(AlertDialog.Builder(host.getActivity(),R.style.Theme_AppCompat_Dialog_Alert).setTitle("Kết quả kiểm tra nguồn phát").setMessage(sb.toString().trim()).setPositiveButton("Đóng",null).create()) }catch(ce:CancellationException){}catch(e:Exception){host.dismissDialog(dialog);host.postToast("Lỗi kiểm tra nguồn: ${e.message}")} }
            else -> { val activity = host.getActivity(); val hostActivity = host.getActivity(); val modelResult=withContext(Dispatchers.IO){ModelDiscoveryHelper.fetchFreeModels(hostActivity)}; if(activity.isFinishing||activity.isDestroyed)return; host.dismissDialog(dialog); val models=modelResult.freeModels; if(modelResult.isSuccess&&models.isNotEmpty()){val c=models.joinToString("\n"){"• ${it}"}; host.showDialog(AlertDialog.Builder(hostActivity,R.style.Theme_AppCompat_Dialog_Alert).setTitle("✅ Đồng bộ ${models.size} Model AI Free thành công!").setMessage("Danh sách model AI miễn phí đã sẵn sàng sử dụng:\n\n${c}").setPositiveButton("Đã hiểu",null).create())}else{host.showDialog(AlertDialog.Builder(hostActivity,R.style.Theme_AppCompat_Dialog_Alert).setTitle("⚠️ Thông báo đồng bộ").setMessage("${modelResult.errorMessage?:"Không thể tải danh sách model mới, đang dùng danh sách có sẵn."}\n\nDanh sách hiện tại:\n${models.joinToString("\n"){"• ${it}"}}").setPositiveButton("Đã hiểu",null).create())}}
        }
    }
}
