/*
 * When the button is clicked, stores the dialog's trimmed API key in shared preferences under
 * "ai_api_key" and posts a toast. A blank entry is stored as an empty string, and the toast then
 * says the key was removed and the free model is used.
 */
package app.ai.explore;

import android.content.DialogInterface;
import android.widget.EditText;

/** Kind 1: the "Lưu" button of the API-key dialog stores the trimmed key and confirms it. */
public final class ApiKeySaveListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final int kind;
    public final Object owner;

    public ApiKeySaveListener(EditText input, int kind, Object owner) {
        this.input = input;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsController controller = (SettingsController) this.owner;
        String key = this.input.getText().toString().trim();
        controller.prefManager.prefs.edit().putString("ai_api_key", key).apply();
        SettingsController.postToast(controller, key.isEmpty() ? "Đã xóa API Key, dùng mô hình miễn phí" : "Đã lưu API Key");
    }
}
