/*
 * Handles clicks for two unrelated actions chosen by the action code. Code 0 adds a tag to a
 * keyword field. Any other code cancels the previous source check, shows a blocking dialog for one
 * source and launches a coroutine that checks it. The target and argument are untyped and cast
 * inside onClick, so each code must be paired with the matching objects.
 */
package app.ai.explore;

import android.view.View;
import android.widget.EditText;

import app.update.SourceChannelsCoroutine;
import app.update.SourceEntry;

import kotlinx.coroutines.Job;

import com.melsano.app.R;

import androidx.appcompat.app.AlertDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * 0 selects the tag branch; every other value runs the source-check branch.
     */
    public final int action;
    /**
     * Cast to a String tag for code 0 or a SourceEntry otherwise; a mismatched type throws
     * ClassCastException on click.
     */
    public final Object argument;
    public final Object target;

    public ActionClickListener(Object target, int action, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                EditText etKeyword = (EditText) target;
                String tag = (String) argument;
                Intrinsics.checkNotNullParameter(etKeyword, "$etKeyword");
                Intrinsics.checkNotNullParameter(tag, "$tag");
                // The trimmed text is used both for the blank test and as the prefix of the joined
                // result, so surrounding spaces are dropped.
                String currentText = StringsKt.trim(etKeyword.getText().toString()).toString();
                if (StringsKt.isBlank(currentText)) {
                    etKeyword.setText(tag);
                } else if (!StringsKt.contains(currentText, tag, true)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(currentText);
                    sb.append(", ");
                    sb.append(tag);
                    etKeyword.setText(sb.toString());
                }
                // Puts the cursor at the end so further typing continues after the last tag.
                etKeyword.setSelection(etKeyword.getText().length());
                break;
            default:
                final SettingsController settingsController = (SettingsController) target;
                final SourceEntry source = (SourceEntry) argument;
                // The previous check is cancelled before the field is replaced below, so only one
                // check job is kept at a time.
                Job previousJob = settingsController.sourceCheckJob;
                if (previousJob != null) {
                    previousJob.cancel(null);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsController.activity, R.style.Theme_AppCompat_Dialog_Alert).setTitle("🔍 Kiểm tra: " + source.name);
                builder.setMessage("Đang khởi tạo kết nối...");
                builder.setNegativeButton("Hủy", new AiSettingsDialogClick(settingsController, 4));
                // Not cancelable, so back presses and outside taps do not close it; only the
                // negative button does.
                builder.setCancelable(false);
                AlertDialog create = builder.create();
                Intrinsics.checkNotNullExpressionValue(create, "create(...)");
                settingsController.showDialog(create);
                // The coroutine receives the source and the dialog. The job is stored so the next
                // click can cancel it.
                settingsController.sourceCheckJob = BuildersKt.launch(settingsController.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new SourceChannelsCoroutine(settingsController, source, create, null, 1));
                break;
        }
    }
}
