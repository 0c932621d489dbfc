/*
 * Handles two dialog confirmations for one source. Code 0 deletes the source: it is removed from
 * the stored list, its cache files are deleted, the selection is cleared if it pointed to this
 * source, its playlist storage files are deleted and its in-memory cache entry is dropped. After
 * that, the settings UI is refreshed and the channels are reloaded. Any other code makes the
 * source active: every built-in and custom source radio is unchecked while isUpdatingUi is set,
 * then the selection is saved through the activity and settings are closed.
 */
package app.ai.explore;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.melsano.app.ui.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import app.storage.IptvStorageManager;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class SourceRemoveListener implements DialogInterface.OnClickListener {
    public final int action;
    public final SettingsController controller;
    public final app.update.SourceEntry source;

    public SourceRemoveListener(SettingsController settingsController, app.update.SourceEntry sourceEntry, int action) {
        this.action = action;
        controller = settingsController;
        source = sourceEntry;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                final SettingsController settingsController = controller;
                app.update.SourceEntry sourceEntry = source;
                final app.update.SourceStore sourceStore = settingsController.prefManager;
                final String id = sourceEntry.id;
                Intrinsics.checkNotNullParameter(id, "id");

                final Context context = sourceStore.context;
                // A mutable copy is built and edited, then saved as the new list.
                ArrayList sources = (ArrayList) CollectionsKt.toMutableList(sourceStore.getSources());
                app.update.SourceEntry sourceToRemove = null;
                // The first match is kept before removal because its url is needed later for
                // cleanup of internal sources.
                for (Object entry : sources) {
                    if (Intrinsics.areEqual(((app.update.SourceEntry) entry).id, id)) {
                        sourceToRemove = (app.update.SourceEntry) entry;
                        break;
                    }
                }

                // Remove every entry with this id in place
                int writeIndex = 0;
                for (int index = 0; index < sources.size(); index++) {
                    app.update.SourceEntry it = (app.update.SourceEntry) sources.get(index);
                    Intrinsics.checkNotNullParameter(it, "it");
                    if (!Intrinsics.areEqual(it.id, id)) {
                        if (writeIndex != index) {
                            sources.set(writeIndex, sources.get(index));
                        }
                        writeIndex++;
                    }
                }
                if (writeIndex < sources.size()) {
                    // Removing from the end backwards means no removal shifts an index that is
                    // still to be removed.
                    for (int index = CollectionsKt.getLastIndex(sources); index >= writeIndex; index--) {
                        sources.remove(index);
                    }
                }

                // Saved even when nothing matched, in which case the list is unchanged.
                sourceStore.saveSources(sources);

                try {
                    // Every character other than letters, digits, dot, underscore or hyphen
                    // becomes an underscore, so "my src/1" becomes "my_src_1".
                    Pattern compile = Pattern.compile("[^A-Za-z0-9._-]");
                    Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                    String safeBase = compile.matcher(id).replaceAll("_");
                    Intrinsics.checkNotNullExpressionValue(safeBase, "replaceAll(...)");
                    File baseCacheDir = new File(context.getFilesDir(), "playlist_cache");
                    File cacheCompressedFile = new File(baseCacheDir, safeBase + ".playlist");
                    if (cacheCompressedFile.exists()) {
                        cacheCompressedFile.delete();
                    }
                    File cacheCompressedTmp = new File(baseCacheDir, safeBase + ".playlist.tmp");
                    if (cacheCompressedTmp.exists()) {
                        cacheCompressedTmp.delete();
                    }

                    if (sourceToRemove != null && sourceToRemove.url != null && StringsKt.startsWith(sourceToRemove.url, "internal://", false)) {
                        String internalName = StringsKt.removePrefix(sourceToRemove.url, "internal://");
                        Pattern compileInt = Pattern.compile("[^A-Za-z0-9._-]");
                        Intrinsics.checkNotNullExpressionValue(compileInt, "compile(...)");
                        String safeIntName = compileInt.matcher(internalName).replaceAll("_");
                        Intrinsics.checkNotNullExpressionValue(safeIntName, "replaceAll(...)");

                        File vaultDir = new File(context.getFilesDir(), "stream_vault_30d");
                        File vaultFile = new File(vaultDir, safeIntName + ".playlist");
                        if (vaultFile.exists()) {
                            vaultFile.delete();
                        }
                        File cacheFile = new File(baseCacheDir, safeIntName + ".playlist");
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                    }
                } catch (Throwable th) {
                    // Safe ignore
                }

                // A stored null is treated as an empty id. When the deleted source was selected,
                // the selection is cleared and the priority is reset.
                String activeSel = sourceStore.prefs.getString("selected_source_id", "");
                String safeSelectedId = activeSel != null ? activeSel : "";
                if (safeSelectedId.equals(id)) {
                    sourceStore.setSelectedSourceId("");
                    sourceStore.setVtvPriority(1);
                }

                IptvStorageManager playlistStorage = settingsController.playlistStorage;
                String sourceId = sourceEntry.id;
                // Locking on the storage object serializes these deletions with any other code
                // synchronized on the same instance.
                synchronized (playlistStorage) {
                    Intrinsics.checkNotNullParameter(sourceId, "sourceId");
                    String safeFileId = IptvStorageManager.sanitizeName(sourceId);
                    try {
                        new File((File) playlistStorage.primary, safeFileId + ".playlist").delete();
                        new File((File) playlistStorage.primary, safeFileId + ".playlist.tmp").delete();
                        new File((File) playlistStorage.secondary, safeFileId + ".playlist.bak").delete();
                        new File((File) playlistStorage.secondary, safeFileId + ".playlist.bak.gz").delete();
                        new File((File) playlistStorage.primary, "custom_source_" + safeFileId + ".m3u8").delete();
                        new File((File) playlistStorage.primary, "custom_source_" + safeFileId + ".m3u8.tmp").delete();
                        // listFiles returns null when the directory is missing or cannot be read,
                        // hence the guard.
                        File[] backupFiles = ((File) playlistStorage.secondary).listFiles(new app.update.SourceFileFilter(safeFileId, 0));
                        if (backupFiles != null) {
                            for (File f : backupFiles) {
                                f.delete();
                            }
                        }
                        // Errors from this block are logged rather than thrown, so the cache
                        // removal and refresh still happen.
                        Log.i("IptvStorageManager", "Đã dọn sạch dữ liệu đĩa của nguồn " + safeFileId);
                    } catch (Exception e) {
                        Log.w("IptvStorageManager", "Lỗi xóa dữ liệu nguồn " + safeFileId + ": " + e.getMessage());
                    }
                }

                String sourceKey = sourceEntry.id;
                Intrinsics.checkNotNullParameter(sourceKey, "sourceKey");
                // Dropping the in-memory entry keeps the reload below from using data for the
                // deleted source.
                app.update.SourceCacheRegistry.cache.remove(sourceKey);
                // Refresh and reload run last, after every stored copy has been changed.
                settingsController.refreshSettingsUi();
                settingsController.activity.reloadChannels();
                break;
            default:
                final SettingsController owner = controller;
                app.update.SourceEntry chosenSource = source;
                // Raised around the programmatic unchecking below and lowered before the selection
                // is saved.
                owner.isUpdatingUi = true;
                MainActivity mainActivity = owner.activity;

                CompoundButton rbFpt = owner.rbSourceFpt;
                // These views are late-initialized; reaching this before they are set throws with
                // the property name.
                if (rbFpt == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rbSourceFpt");
                    throw null;
                }
                rbFpt.setChecked(false);

                CompoundButton rbMytv = owner.rbSourceMytv;
                if (rbMytv == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rbSourceMytv");
                    throw null;
                }
                rbMytv.setChecked(false);

                CompoundButton rbVtvgo = owner.rbSourceVtvgo;
                if (rbVtvgo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rbSourceVtvgo");
                    throw null;
                }
                rbVtvgo.setChecked(false);

                CompoundButton rbVtvdigital = owner.rbSourceVtvdigital;
                if (rbVtvdigital == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rbSourceVtvdigital");
                    throw null;
                }
                rbVtvdigital.setChecked(false);

                ViewGroup customContainer = owner.llCustomSourcesContainer;
                if (customContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("llCustomSourcesContainer");
                    throw null;
                }
                int childCount = customContainer.getChildCount();
                // Each row is expected to be a LinearLayout whose first child is a RadioButton;
                // rows of any other shape are skipped.
                for (int index = 0; index < childCount; index++) {
                    ViewGroup container = owner.llCustomSourcesContainer;
                    if (container == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llCustomSourcesContainer");
                        throw null;
                    }
                    View child = container.getChildAt(index);
                    LinearLayout row = child instanceof LinearLayout ? (LinearLayout) child : null;
                    View firstChild = row != null ? row.getChildAt(0) : null;
                    RadioButton radio = firstChild instanceof RadioButton ? (RadioButton) firstChild : null;
                    if (radio != null) {
                        radio.setChecked(false);
                    }
                }
                owner.isUpdatingUi = false;
                mainActivity.saveCustomSourceSelection(5, chosenSource.id);
                // Portrait mode switches the bottom tab; landscape mode hides the settings overlay
                // instead.
                if (mainActivity.isPortrait()) {
                    owner.selectBottomTab(true);
                } else {
                    View settingsOverlay = owner.settingsOverlay;
                    if (settingsOverlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("settingsOverlay");
                        throw null;
                    }
                    settingsOverlay.setVisibility(View.GONE);
                }
                break;
        }
    }
}
