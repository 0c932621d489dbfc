/*
 * Runs the full-screen TV player screen. onCreate builds the player, the view model and the
 * overlay controllers, and wires each button to a listener object that calls back into this
 * activity. A channel is chosen through ChannelViewModel.selectChannel, nextChannel or
 * previousChannel, whether the request comes from a launch intent, a typed channel number, arrow
 * keys or channel keys. Start-up tasks are posted on mainHandler in onStart and removed in onStop.
 * onDestroy stops each controller's handlers, jobs and dialogs before it detaches and releases the
 * player. Helpers report whether the channel list, settings or quick menu is showing, and
 * dispatchKeyEvent uses them to decide which remote keys it consumes.
 */
package com.melsano.app.ui.main;

import app.update.AppUpdateHelper;

import app.session.StartupScheduler;
import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.ViewModelProvider;

import kotlin.text.StringsKt;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelStore;
import app.ai.explore.OverlayTimeoutTask;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerView;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScopeKt;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.melsano.app.R;
import com.melsano.app.data.model.Channel;
import com.melsano.app.ui.main.controller.SafeLinearLayoutManager;

import app.player.AspectRatio;
import app.player.AudioBoostManager;
import app.player.PlayerManager;

import app.session.ChannelListAdapter;
import app.session.MainActivityRunnable;
import app.session.MainActivityAction;
import app.session.MainActivityCallback;
import app.session.ChannelViewModel;
import app.session.MainActivityClickListener;
import app.session.MainActivityCollector;
import app.session.DelayedUiTask;
import app.session.SourceHintRunnable;

import app.ai.explore.ChannelOverlay;
import app.ai.explore.ResourceTintHelper;
import app.ai.explore.PlayerOverlay;
import app.ai.explore.SettingsClickListener;
import app.ai.explore.SettingsController;
import app.ai.explore.StatusOverlayPresenter;
import app.ai.explore.ChannelNumberHandler;
import app.ai.explore.ControlBarClickListener;
import app.ai.explore.DismissListener;
import app.ai.explore.ChannelListAction;
import app.ai.explore.QuickMenuAction;
import app.ai.explore.SettingsLongClickListener;
import app.ai.explore.ChoiceClickListener;
import app.ai.explore.RadioCheckListener;

import app.compat.BaseActivity;
import androidx.appcompat.app.AlertDialog;

import kotlin.collections.CollectionsKt;


import app.session.EpgRefreshTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import app.update.ChannelProvider;
import app.update.EpgManager;
import app.update.SourceStore;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Opts the class in to Media3 APIs that are marked unstable, which PlayerView and the player
 * classes it works with expose.
 */
@UnstableApi
public final class MainActivity extends BaseActivity {
  /**
   * Created in onCreate with the same SourceStore. onDestroy cancels its scope, dismisses its
   * activeDialog and clears its activityRef, so nothing it launched can reach the finished
   * activity.
   */
  public AppUpdateHelper appUpdateHelper;
  /**
   * Receives playerManager.player in onCreate. exitApp and onDestroy set its player to null before
   * the manager is released, so the view never holds a released player.
   */
  public PlayerView playerView;

  // UI controllers
  public ChannelOverlay channelOverlayController;
  /**
   * Owns every settings view that onCreate looks up. The fields are public so that the listener
   * objects and key handling here can reach the views directly.
   */
  public SettingsController settingsOverlayController;
  /**
   * Holds the digit buffer, its commit timer and the exit dialog that dispatchKeyEvent reads and
   * changes.
   */
  public ChannelNumberHandler remoteKeyController;
  /**
   * Shows short timed messages: 3000 ms for an aspect-ratio change and 2000 ms for an orientation
   * change.
   */
  public StatusOverlayPresenter streamInfoBannerController;
  /**
   * Its container is built only on the first INFO or GUIDE key press. Until then it is null and
   * isQuickMenuVisible returns false.
   */
  public PlayerOverlay quickMenuController;
  /**
   * Its container is built on the first typed digit. Its buffer mirrors the remote controller's
   * digit buffer for display.
   */
  public ResourceTintHelper channelNumberBanner;

  public ImageButton playPauseButton;

  public long lastBackPressTime;

  /**
   * One-time guards for the EPG start-up work. cancelPendingCallbacks clears both of them, and
   * loadEpg clears the refresh guard, so the work can run again.
   */
  public boolean epgCacheLoadStarted;
  public boolean epgRefreshStarted;

  public ChannelViewModel viewModel;
  public PlayerManager playerManager;
  public SourceStore prefManager;

  /**
   * Every start-up and UI timer is posted on this main-looper handler, so onStop can remove the
   * scheduled ones and onDestroy can drop everything with a single call.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Posted again on each onStart and removed in onStop, so it only runs while the activity is
   * started.
   */
  public final StartupScheduler startupScheduler = new StartupScheduler(4, this);
  /**
   * This runnable and the two below are removed together in cancelPendingCallbacks whenever the
   * activity stops.
   */
  public final MainActivityRunnable epgCacheLoadRunnable = new MainActivityRunnable(0, this);
  public final EpgRefreshTask epgRefreshRunnable = new EpgRefreshTask(this);
  public final MainActivityRunnable updateCheckRunnable = new MainActivityRunnable(1, this);

  // Play requests already handled (MainActivityCollector variant 2).
  public long lastPlayRequestId;
  // Timers restarted by each Playing state: hide the touch controls, remember the good source,
  // and the one-time source hint.
  public final DelayedUiTask hideControlsTask = new DelayedUiTask(this, 0);
  public final DelayedUiTask rememberSourceTask = new DelayedUiTask(this, 1);
  public final SourceHintRunnable sourceHintRunnable = new SourceHintRunnable(this);
  public boolean sourceHintShown;

  /**
   * Shows or hides the touch control bar. Shown while a channel is not playing; hidden again 3 s
   * into playback. In landscape it is not shown over the channel list or the settings.
   */
  public final void setControlsVisible(boolean visible) {
    // Does nothing until onCreate has built the channel overlay controller.
    ChannelOverlay overlay = channelOverlayController;
    if (overlay == null) {
      return;
    }
    // Any queued focus change is cancelled first, so it is dropped even when the request to show
    // is then rejected below.
    overlay.focusHandler.removeCallbacks(overlay.focusRunnable);
    // Example: in landscape with the channel list open, a request to show returns here and leaves
    // the bar as it is. Hiding is never blocked.
    if (visible && !isPortrait() && (isChannelOverlayVisible() || isSettingsOverlayVisible())) {
      return;
    }
    if (visible) {
      // Showing removes the pending hide timer so the bar is not hidden right after it appears.
      // Hiding leaves any queued hide in place.
      mainHandler.removeCallbacks(hideControlsTask);
    }
    // mobileControls is optional in the layout, so a layout without it skips only the visibility
    // change.
    if (overlay.mobileControls != null) {
      overlay.mobileControls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Loads the EPG again after its settings changed: from the cache now, or also from the network
   * when allowNetwork; the one-time network refresh (epgRefreshRunnable) is armed again.
   */
  public final void loadEpg(boolean allowNetwork) {
    // Clearing the guard lets the one-time network refresh run again for the new settings before
    // the update starts.
    epgRefreshStarted = false;
    EpgManager.startUpdate(getApplicationContext(), allowNetwork);
  }

  /**
   * Reports false before the controller exists, so key handling then treats settings as hidden.
   */
  public final boolean isSettingsOverlayVisible() {
    if (settingsOverlayController != null) {
      return settingsOverlayController.isSettingsVisible();
    }
    return false;
  }

  public final void reloadChannels() {
    if (viewModel != null) {
      viewModel.reloadChannels();
    }
  }

  /**
   * Hides the settings, then passes the current channel to showChannel, the same call that
   * showChannelOverlay makes, so closing settings brings the channel overlay back.
   */
  public final void closeSettingsOverlay() {
    if (settingsOverlayController != null) {
      settingsOverlayController.hideSettings();
    }
    if (channelOverlayController != null && viewModel != null) {
      channelOverlayController.showChannel(viewModel.currentChannel.getValue());
    }
  }

  /**
   * The view is detached before the manager releases the player. finishAndRemoveTask also takes
   * the task out of the recent-apps list.
   */
  public final void exitApp() {
    if (playerView != null) {
      playerView.setPlayer(null);
    }
    if (playerManager != null) {
      playerManager.release();
    }
    finishAndRemoveTask();
  }

  public final void showChannelOverlay() {
    if (channelOverlayController != null && viewModel != null) {
      channelOverlayController.showChannel(viewModel.currentChannel.getValue());
    }
  }

  /**
   * Applies the mode with an on-screen message, then relabels the rotation button. Mode 1 is
   * portrait, 2 is landscape and any other value is sensor-driven, the same mapping that
   * setOrientationMode and onCreate use.
   */
  public final void applyOrientationMode(int mode) {
    setOrientationMode(mode, true);
    View btnRotation = findViewById(R.id.btn_screen_rotation);
    if (btnRotation instanceof Button) {
      ((Button) btnRotation).setText(mode != 1 ? mode != 2 ? "🔄 Tự động" : "\ud83d\udda5\ufe0f Ngang" : "📱 Dọc");
    }
  }

  /**
   * Passes null to showChannel, while showChannelOverlay passes the current channel.
   */
  public final void openChannelList() {
    if (channelOverlayController != null) {
      channelOverlayController.showChannel(null);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate and setContentView so that the inflated views
    // use it.
    setTheme(R.style.Theme_AppCompat_NoActionBar);
    super.onCreate(savedInstanceState);

    // Immersive-sticky full screen: the status and navigation bars stay hidden, and after a swipe
    // reveals them they hide again on their own.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    setContentView(R.layout.activity_main);

    prefManager = new SourceStore(this);
    // The EPG hour offset is loaded into the static EpgManager field before any EPG work starts.
    // Without a stored value it is 0.
    EpgManager.timeOffsetHours = prefManager.prefs.getInt("epg_time_offset_hours", 0);
    appUpdateHelper = new AppUpdateHelper(this, prefManager);

    ViewModelStore viewModelStore = getViewModelStore();
    // The default factory is built once and keeps the launch intent's extras as the view model's
    // initial saved state.
    if (defaultViewModelFactory == null) {
      Application application = getApplication();
      Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
      defaultViewModelFactory = new SavedStateViewModelFactory(application, this, extras);
    }
    CreationExtras creationExtras = getDefaultViewModelCreationExtras();
    // Taken from the activity's ViewModelStore, so the same ChannelViewModel survives a
    // configuration change such as a rotation.
    viewModel = (ChannelViewModel) new ViewModelProvider(viewModelStore, defaultViewModelFactory, creationExtras)
        .get(ChannelViewModel.class);

    playerView = findViewById(R.id.player_view);
    // Keeps the display awake while the player view is on screen.
    playerView.setKeepScreenOn(true);

    MainActivityCallback playerEventCallback = new MainActivityCallback(0, this);
    // The first callback receives the player's events. The second is told when the manager
    // replaces its player.
    playerManager = new PlayerManager(this, playerEventCallback);
    playerManager.playerReplacedListener = new MainActivityCallback(1, this);
    // Must follow the construction of PlayerManager, because the view shows whichever player the
    // manager holds at this point.
    playerView.setPlayer(playerManager.player);

    // Lookups go through the decor view, which contains the content layout and every overlay
    // inside it.
    View rootLayer = getWindow().getDecorView();

    playPauseButton = findViewById(R.id.btn_play_pause);

    View btnPrev = findViewById(R.id.btn_prev_channel);
    // The previous, next and play/pause buttons are null-checked because a layout may leave them
    // out. Each gets its own listener variant.
    if (btnPrev != null)
      btnPrev.setOnClickListener(new MainActivityClickListener(1, this));
    View btnNext = findViewById(R.id.btn_next_channel);
    if (btnNext != null)
      btnNext.setOnClickListener(new MainActivityClickListener(0, this));
    if (playPauseButton != null)
      playPauseButton.setOnClickListener(new MainActivityClickListener(2, this));

    // Initialize UI controllers
    streamInfoBannerController = new StatusOverlayPresenter(this);
    // The banner controller gets its views by field assignment, not through its constructor, so
    // these must be set before it shows any message.
    streamInfoBannerController.statusOverlay = rootLayer.findViewById(R.id.status_overlay);
    streamInfoBannerController.statusText = rootLayer.findViewById(R.id.status_text);

    channelOverlayController = new ChannelOverlay(this);
    channelOverlayController.channelListOverlay = rootLayer.findViewById(R.id.channel_list_overlay);
    channelOverlayController.channelRecycler = rootLayer.findViewById(R.id.channel_recycler);
    channelOverlayController.mobileControls = rootLayer.findViewById(R.id.mobile_controls);
    channelOverlayController.btnOpenList = rootLayer.findViewById(R.id.btn_open_list);
    channelOverlayController.btnOpenAiTools = rootLayer.findViewById(R.id.btn_open_ai_tools);
    channelOverlayController.btnOpenSettings = rootLayer.findViewById(R.id.btn_open_settings);

    // The adapter receives two action variants bound to the same overlay controller.
    channelOverlayController.channelAdapter = new ChannelListAdapter(
        new ChannelListAction(channelOverlayController, 0),
        new ChannelListAction(channelOverlayController, 1));
    channelOverlayController.channelRecycler
        .setLayoutManager(new SafeLinearLayoutManager(1));
    channelOverlayController.channelRecycler.setAdapter(channelOverlayController.channelAdapter);
    // With FOCUS_AFTER_DESCENDANTS the list itself takes focus only when none of its rows can, so
    // remote navigation lands on a row.
    channelOverlayController.channelRecycler.setFocusable(true);
    channelOverlayController.channelRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

    // The list, AI-tools and settings buttons each call the overlay controller with their own
    // variant number.
    if (channelOverlayController.btnOpenList != null)
      channelOverlayController.btnOpenList.setOnClickListener(new ControlBarClickListener(channelOverlayController, 0));
    if (channelOverlayController.btnOpenAiTools != null)
      channelOverlayController.btnOpenAiTools.setOnClickListener(new ControlBarClickListener(channelOverlayController, 1));
    if (channelOverlayController.btnOpenSettings != null)
      channelOverlayController.btnOpenSettings.setOnClickListener(new ControlBarClickListener(channelOverlayController, 2));

    // Coroutines in the settings controller run in the activity's lifecycle scope, so they are
    // cancelled when the activity is destroyed.
    settingsOverlayController = new SettingsController(this, prefManager, appUpdateHelper,
        LifecycleOwnerKt.getLifecycleScope(this));
    settingsOverlayController.settingsOverlay = rootLayer.findViewById(R.id.settings_overlay);

    settingsOverlayController.btnTabSettings = (android.widget.Button) rootLayer.findViewById(R.id.btn_tab_settings);
    settingsOverlayController.btnTabAiTools = (android.widget.Button) rootLayer.findViewById(R.id.btn_tab_ai_tools);
    settingsOverlayController.panelGeneralSettings = rootLayer.findViewById(R.id.panel_general_settings);
    settingsOverlayController.panelAiAndUpdates = rootLayer.findViewById(R.id.panel_ai_and_updates);
    // The tab buttons are optional. Each one present gets its own listener variant.
    if (settingsOverlayController.btnTabSettings != null)
      settingsOverlayController.btnTabSettings.setOnClickListener(new SettingsClickListener(settingsOverlayController, 0));
    if (settingsOverlayController.btnTabAiTools != null)
      settingsOverlayController.btnTabAiTools.setOnClickListener(new SettingsClickListener(settingsOverlayController, 9));

    // Checkboxes for the channel groups and radio buttons for the source choice. They are cast
    // without null checks, so these ids must exist in every layout variant.
    settingsOverlayController.cbGroupHtv = (android.widget.CheckBox) rootLayer.findViewById(R.id.cb_group_htv);
    settingsOverlayController.cbGroupSctv = (android.widget.CheckBox) rootLayer.findViewById(R.id.cb_group_sctv);
    settingsOverlayController.cbGroupLocal = (android.widget.CheckBox) rootLayer.findViewById(R.id.cb_group_local);
    settingsOverlayController.cbGroupGlobal = (android.widget.CheckBox) rootLayer.findViewById(R.id.cb_group_global);
    settingsOverlayController.cbGroupBox = (android.widget.CheckBox) rootLayer.findViewById(R.id.cb_group_box);
    settingsOverlayController.cbGroupOther = (android.widget.CheckBox) rootLayer.findViewById(R.id.cb_group_other);
    settingsOverlayController.rgVtvSource = (android.widget.RadioGroup) rootLayer.findViewById(R.id.rg_vtv_source);
    settingsOverlayController.rbSourceFpt = (android.widget.RadioButton) rootLayer.findViewById(R.id.rb_source_fpt);
    settingsOverlayController.rbSourceMytv = (android.widget.RadioButton) rootLayer.findViewById(R.id.rb_source_mytv);
    settingsOverlayController.rbSourceVtvgo = (android.widget.RadioButton) rootLayer.findViewById(R.id.rb_source_vtvgo);
    settingsOverlayController.rbSourceVtvdigital = (android.widget.RadioButton) rootLayer.findViewById(R.id.rb_source_vtvdigital);

    // The AI and discovery buttons are looked up here and null-checked below before listeners are
    // attached.
    settingsOverlayController.btnCheckSourcesHealth = rootLayer.findViewById(R.id.btn_check_sources_health);
    settingsOverlayController.btnRunVtvAiDiscovery = rootLayer.findViewById(R.id.btn_run_vtv_ai_discovery);
    settingsOverlayController.btnRunKeywordDiscovery = rootLayer.findViewById(R.id.btn_run_keyword_discovery);
    settingsOverlayController.btnSyncFreeAiModels = rootLayer.findViewById(R.id.btn_sync_free_ai_models);
    settingsOverlayController.btnConfigureAiDiscovery = rootLayer.findViewById(R.id.btn_configure_ai_discovery);
    settingsOverlayController.btnSyncFreeAiModelsCard = rootLayer.findViewById(R.id.btn_sync_free_ai_models_card);
    settingsOverlayController.btnConfigureAiDiscoveryCard = rootLayer
        .findViewById(R.id.btn_configure_ai_discovery_card);

    // The custom source and custom EPG inputs, the offset buttons and the version label all come
    // from the settings panel.
    settingsOverlayController.btnAddCustomSource = (android.widget.Button) rootLayer.findViewById(R.id.btn_add_custom_source);
    settingsOverlayController.llCustomSourcesContainer = (android.widget.LinearLayout) rootLayer
        .findViewById(R.id.ll_custom_sources_container);
    settingsOverlayController.etCustomIptvUrl = (android.widget.EditText) rootLayer.findViewById(R.id.et_custom_iptv_url);
    settingsOverlayController.rgEpgSource = (android.widget.RadioGroup) rootLayer.findViewById(R.id.rg_epg_source);
    settingsOverlayController.rbEpg1 = (android.widget.RadioButton) rootLayer.findViewById(R.id.rb_epg_1);
    settingsOverlayController.rbEpg2 = (android.widget.RadioButton) rootLayer.findViewById(R.id.rb_epg_2);
    settingsOverlayController.rbEpg3 = (android.widget.RadioButton) rootLayer.findViewById(R.id.rb_epg_3);
    settingsOverlayController.rbEpg4 = (android.widget.RadioButton) rootLayer.findViewById(R.id.rb_epg_4);
    settingsOverlayController.rbEpgCustom = (android.widget.RadioButton) rootLayer.findViewById(R.id.rb_epg_custom);
    settingsOverlayController.llCustomEpgContainer = (android.widget.LinearLayout) rootLayer.findViewById(R.id.ll_custom_epg_container);
    settingsOverlayController.etCustomEpgUrl = (android.widget.EditText) rootLayer.findViewById(R.id.et_custom_epg_url);
    settingsOverlayController.btnOffsetMinus = (android.widget.Button) rootLayer.findViewById(R.id.btn_epg_offset_minus);
    settingsOverlayController.btnOffsetPlus = (android.widget.Button) rootLayer.findViewById(R.id.btn_epg_offset_plus);
    settingsOverlayController.btnOffsetReset = (android.widget.Button) rootLayer.findViewById(R.id.btn_epg_offset_reset);
    settingsOverlayController.tvEpgOffsetValue = (android.widget.TextView) rootLayer.findViewById(R.id.tv_epg_offset_value);
    settingsOverlayController.tvAppVersion = (android.widget.TextView) rootLayer.findViewById(R.id.tv_app_version);
    settingsOverlayController.btnCheckUpdate = rootLayer.findViewById(R.id.btn_check_update);
    settingsOverlayController.btnSaveSettings = (android.widget.Button) rootLayer.findViewById(R.id.btn_save_settings);

    android.widget.RadioGroup rgOrientation = rootLayer.findViewById(R.id.rg_screen_orientation);
    // The orientation radio buttons are kept in the controller. The group lookup itself is not
    // passed anywhere.
    settingsOverlayController.rbOrientationSensor = rootLayer.findViewById(R.id.rb_orientation_sensor);
    settingsOverlayController.rbOrientationPortrait = rootLayer.findViewById(R.id.rb_orientation_portrait);
    settingsOverlayController.rbOrientationLandscape = rootLayer.findViewById(R.id.rb_orientation_landscape);

    settingsOverlayController.btnMobileSettings = rootLayer.findViewById(R.id.btn_mobile_settings);
    settingsOverlayController.btnFullscreen = rootLayer.findViewById(R.id.btn_fullscreen);
    settingsOverlayController.tabChannels = rootLayer.findViewById(R.id.tab_channels);
    settingsOverlayController.tabSettings = rootLayer.findViewById(R.id.tab_settings);
    settingsOverlayController.ivTabChannels = rootLayer.findViewById(R.id.iv_tab_channels);
    settingsOverlayController.ivTabSettings = rootLayer.findViewById(R.id.iv_tab_settings);
    settingsOverlayController.indicatorTabChannels = rootLayer.findViewById(R.id.indicator_tab_channels);
    settingsOverlayController.indicatorTabSettings = rootLayer.findViewById(R.id.indicator_tab_settings);

    // tvAppVersion, btnCheckUpdate, btnCheckSourcesHealth, btnSaveSettings, both radio groups,
    // both URL fields and the offset and custom-source buttons are used without null checks, so a
    // layout missing any of them fails in onCreate.
    settingsOverlayController.tvAppVersion.setText("Phiên bản: v6.0.0");
    settingsOverlayController.btnCheckUpdate.setOnClickListener(new SettingsClickListener(settingsOverlayController, 21));

    settingsOverlayController.btnCheckSourcesHealth.setOnClickListener(new SettingsClickListener(settingsOverlayController, 6));
    if (settingsOverlayController.btnRunVtvAiDiscovery != null) {
      settingsOverlayController.btnRunVtvAiDiscovery.setOnClickListener(new SettingsClickListener(settingsOverlayController, 12));
    }
    if (settingsOverlayController.btnRunKeywordDiscovery != null) {
      settingsOverlayController.btnRunKeywordDiscovery.setOnClickListener(new SettingsClickListener(settingsOverlayController, 13));
    }
    if (settingsOverlayController.btnSyncFreeAiModels != null) {
      settingsOverlayController.btnSyncFreeAiModels.setOnClickListener(new SettingsClickListener(settingsOverlayController, 14));
    }
    if (settingsOverlayController.btnSyncFreeAiModelsCard != null) {
      settingsOverlayController.btnSyncFreeAiModelsCard.setOnClickListener(new SettingsClickListener(settingsOverlayController, 15));
    }
    if (settingsOverlayController.btnConfigureAiDiscovery != null) {
      settingsOverlayController.btnConfigureAiDiscovery.setOnClickListener(new SettingsClickListener(settingsOverlayController, 16));
    }
    if (settingsOverlayController.btnConfigureAiDiscoveryCard != null) {
      settingsOverlayController.btnConfigureAiDiscoveryCard.setOnClickListener(new SettingsClickListener(settingsOverlayController, 17));
    }
    settingsOverlayController.btnSaveSettings.setOnClickListener(new SettingsClickListener(settingsOverlayController, 18));

    // Each orientation choice is a click listener with its own variant, not a check-change
    // listener on the group.
    if (settingsOverlayController.rbOrientationSensor != null) {
      settingsOverlayController.rbOrientationSensor.setOnClickListener(new SettingsClickListener(settingsOverlayController, 19));
    }
    if (settingsOverlayController.rbOrientationPortrait != null) {
      settingsOverlayController.rbOrientationPortrait.setOnClickListener(new SettingsClickListener(settingsOverlayController, 24));
    }
    if (settingsOverlayController.rbOrientationLandscape != null) {
      settingsOverlayController.rbOrientationLandscape.setOnClickListener(new SettingsClickListener(settingsOverlayController, 25));
    }

    // The source group and the EPG group share RadioCheckListener and are told apart by variant 1
    // and variant 0.
    settingsOverlayController.rgVtvSource.setOnCheckedChangeListener(new RadioCheckListener(settingsOverlayController, 1));

    settingsOverlayController.etCustomIptvUrl.setOnClickListener(new SettingsClickListener(settingsOverlayController, 26));

    settingsOverlayController.rgEpgSource.setOnCheckedChangeListener(
        new RadioCheckListener(settingsOverlayController, 0));

    // The offset buttons for minus, plus and reset use variants 1, 2 and 3.
    settingsOverlayController.btnOffsetMinus.setOnClickListener(new SettingsClickListener(settingsOverlayController, 1));
    settingsOverlayController.btnOffsetPlus.setOnClickListener(new SettingsClickListener(settingsOverlayController, 2));
    settingsOverlayController.btnOffsetReset.setOnClickListener(new SettingsClickListener(settingsOverlayController, 3));

    settingsOverlayController.etCustomEpgUrl.setOnClickListener(new SettingsClickListener(settingsOverlayController, 4));

    settingsOverlayController.btnAddCustomSource.setOnClickListener(new SettingsClickListener(settingsOverlayController, 5));
    // The add-custom-source button reacts to both a short and a long press.
    settingsOverlayController.btnAddCustomSource.setOnLongClickListener(new SettingsLongClickListener(settingsOverlayController));

    if (settingsOverlayController.btnMobileSettings != null) {
      settingsOverlayController.btnMobileSettings.setOnClickListener(new SettingsClickListener(settingsOverlayController, 7));
    }
    if (settingsOverlayController.btnFullscreen != null) {
      settingsOverlayController.btnFullscreen.setOnClickListener(new SettingsClickListener(settingsOverlayController, 8));
    }

    // The bottom tabs get listeners only when the activity is created in portrait.
    if (isPortrait()) {
      if (settingsOverlayController.tabChannels != null) {
        settingsOverlayController.tabChannels.setOnClickListener(new SettingsClickListener(settingsOverlayController, 10));
      }
      if (settingsOverlayController.tabSettings != null) {
        settingsOverlayController.tabSettings.setOnClickListener(new SettingsClickListener(settingsOverlayController, 11));
      }
    }

    // Called only after every view field above has been assigned, because initViews works on those
    // fields.
    settingsOverlayController.initViews();

    remoteKeyController = new ChannelNumberHandler(this);

    channelNumberBanner = new ResourceTintHelper(this);

    // The quick menu shares the player's audio boost manager, so the volume it shows and changes
    // is the player's own.
    AudioBoostManager audioBoostManager = playerManager.audioBoostManager;
    MainActivityAction onAspectRatioCallback = new MainActivityAction(3, this);
    MainActivityAction onSourceCallback = new MainActivityAction(4, this);
    MainActivityAction onSettingsCallback = new MainActivityAction(1, this);
    MainActivityAction onRestoreFocusCallback = new MainActivityAction(2, this);

    // The overlay is filled field by field, and its four callbacks are the activity's action
    // variants 3, 4, 1 and 2.
    PlayerOverlay playerOverlay = new PlayerOverlay(0);
    playerOverlay.activity = this;
    playerOverlay.audioBoostManager = audioBoostManager;
    playerOverlay.aspectRatioCallback = onAspectRatioCallback;
    playerOverlay.sourceCallback = onSourceCallback;
    playerOverlay.settingsCallback = onSettingsCallback;
    playerOverlay.restoreFocusCallback = onRestoreFocusCallback;
    // Has its own main-looper handler, which onDestroy clears apart from mainHandler.
    playerOverlay.handler = new Handler(Looper.getMainLooper());
    playerOverlay.hideRunnable = new OverlayTimeoutTask(9, playerOverlay);

    quickMenuController = playerOverlay;

    // Restores the saved aspect ratio with no message. This also writes the same value back to the
    // preferences.
    setAspectRatio(prefManager.getAspectRatioMode(), false);
    // A stored orientation of 0, or no stored value, means sensor-driven rotation. No message is
    // shown at start-up.
    setOrientationMode(prefManager.prefs.getInt("screen_orientation_mode", 0), false);

    View btnRotation = findViewById(R.id.btn_screen_rotation);
    if (btnRotation != null) {
      if (btnRotation instanceof android.widget.Button) {
        android.widget.Button btn = (android.widget.Button) btnRotation;
        // Same label mapping as applyOrientationMode: 1 gives the portrait label, 2 the landscape
        // label, and anything else the auto label.
        int mode = prefManager.prefs.getInt("screen_orientation_mode", 0);
        String text;
        switch (mode) {
          case 1:
            text = "📱 Dọc";
            break;
          case 2:
            text = "\ud83d\udda5\ufe0f Ngang";
            break;
          default:
            text = "🔄 Tự động";
            break;
        }
        btn.setText(text);
      }
      // The click listener is attached even when the view is not a Button, in which case it is
      // just left unlabelled.
      btnRotation.setOnClickListener(new MainActivityClickListener(3, this));
    }

    playerView.setOnClickListener(new MainActivityClickListener(4, this));
    // In portrait the channel list opens straight away, with no channel passed.
    if (isPortrait()) {
      channelOverlayController.showChannel(null);
    }
    // Starts collector variant 4 in the lifecycle scope, so the collection stops when the activity
    // is destroyed.
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MainActivityCollector(this, null, 4));
    // Runs last, because the channel lookup needs the view model created above.
    handleLaunchIntent(getIntent());
  }

  /**
   * Stores the source priority mode and the chosen source id, then reloads the channels so the new
   * source takes effect.
   */
  public final void saveCustomSourceSelection(int mode, String id) {
    if (prefManager != null) {
      prefManager.setVtvPriority(mode);
      prefManager.setSelectedSourceId(id);
    }
    if (viewModel != null) {
      viewModel.reloadChannels();
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent return this intent, so any later read sees the newest launch
    // request.
    setIntent(intent);
    handleLaunchIntent(intent);
  }

  /**
   * Handles three request forms in order: a channel id extra, a numeric last path segment in the
   * data URI, then a free-text query. The first form that applies returns. Each handled form is
   * removed from the intent, so the same intent is not acted on twice.
   */
  public final void handleLaunchIntent(Intent intent) {
    if (intent == null)
      return;

    // A default of -1 marks the extra as absent. Id 0 is valid.
    int searchChannelId = intent.getIntExtra("extra_search_channel_id", -1);
    if (searchChannelId >= 0) {
      Channel targetChannel = null;
      // Looks in the view model's current list first, then falls back to the full ChannelProvider
      // catalogue. Example: an id that the current filter hides is still found in the catalogue.
      Iterable channels = viewModel.channels.getValue();
      Iterator it = channels.iterator();
      while (true) {
        if (!it.hasNext()) {
          break;
        }
        Object entry = it.next();
        if (((Channel) entry).getId() == searchChannelId) {
          targetChannel = (Channel) entry;
          break;
        }
      }
      if (targetChannel == null) {
        Iterable catalogue = ChannelProvider.channels;
        Iterator catalogueIterator = catalogue.iterator();
        while (true) {
          if (!catalogueIterator.hasNext()) {
            break;
          }
          Object catalogueEntry = catalogueIterator.next();
          if (((Channel) catalogueEntry).getId() == searchChannelId) {
            targetChannel = (Channel) catalogueEntry;
            break;
          }
        }
      }
      if (targetChannel != null) {
        viewModel.selectChannel(targetChannel);
      }
      // Removed even when no channel matched, so a recreated activity does not repeat the lookup.
      intent.removeExtra("extra_search_channel_id");
      return;
    }

    Uri data = intent.getData();
    if (data != null) {
      String lastPathSegment = data.getLastPathSegment();
      if (lastPathSegment != null) {
        // Only a whole-number segment counts. Example: a path ending in /12 selects channel id 12.
        // A path ending in /abc, or a negative number, skips to the query check.
        Number number = StringsKt.toIntOrNull(lastPathSegment);
        if (number != null) {
          Integer nonNegative = number.intValue() >= 0 ? (Integer) number : null;
          if (nonNegative != null) {
            int channelId = nonNegative.intValue();

            Channel targetChannel = null;
            Iterable channels = viewModel.channels.getValue();
            Iterator it = channels.iterator();
            while (true) {
              if (!it.hasNext()) {
                break;
              }
              Object entry = it.next();
              if (((Channel) entry).getId() == channelId) {
                targetChannel = (Channel) entry;
                break;
              }
            }
            if (targetChannel == null) {
              Iterable catalogue = ChannelProvider.channels;
              Iterator catalogueIterator = catalogue.iterator();
              while (true) {
                if (!catalogueIterator.hasNext()) {
                  break;
                }
                Object catalogueEntry = catalogueIterator.next();
                if (((Channel) catalogueEntry).getId() == channelId) {
                  targetChannel = (Channel) catalogueEntry;
                  break;
                }
              }
            }
            if (targetChannel != null) {
              viewModel.selectChannel(targetChannel);
            }

            // Clearing the data marks the URI as handled, whether or not a channel was found.
            intent.setData(null);
            return;
          }
        }
      }
    }

    String query = intent.getStringExtra("query");
    if (query == null) {
      query = intent.getStringExtra("query");
    }

    // A blank or missing query does nothing. Unlike the two forms above, this one does not return
    // early, but it is the last step.
    if (query != null && !StringsKt.isBlank(query)) {
      // Removed like the search extra, so a recreated activity does not search again.
      intent.removeExtra("query");
      // Locale.ROOT keeps the lowercasing the same on every device locale.
      String lowerQuery = query.toLowerCase(Locale.ROOT);
      String cleanQuery = StringsKt.trim(lowerQuery).toString();

      // Strip a leading command word such as "open" or "play" before matching
      String regex = "^(?:mo|mở|xem|bat|bật|phat|phát|kenh|kênh|channel|play|open)\\s+";
      // The pattern removes one leading command word and the whitespace after it. Example: "play
      // news 24" becomes "news 24", while "play" on its own is left unchanged because it has no
      // trailing whitespace.
      Pattern commandWord = Pattern.compile(regex);

      String withoutCommand = commandWord.matcher(cleanQuery).replaceAll("");
      // The trimmed query ends in a non-space character that the pattern cannot consume, so
      // cleanQuery is never empty here.
      cleanQuery = StringsKt.trim(withoutCommand).toString();

      Channel matchingChannel = null;
      Iterable channels = ChannelProvider.channels;

      List<Object> searchable = new ArrayList<>();
      for (Object item : channels) {
        // Only channels with group id 0 are searched. Channels in other groups never match a
        // query.
        if (((Channel) item).getGroupId() == 0) {
          searchable.add(item);
        }
      }

      for (Object item : searchable) {
        Channel channel = (Channel) item;
        String lowerName = channel.getName().toLowerCase(Locale.ROOT);

        // The first channel in catalogue order that passes any test wins: equal names, the name
        // containing the query, the query containing the name, or equal text with spaces removed.
        // Example: the query "news24" matches the name "news 24" through the space-free test.
        boolean isMatch = lowerName.equals(cleanQuery) ||
            StringsKt.contains(lowerName, cleanQuery, false) ||
            StringsKt.contains(cleanQuery, lowerName, false) ||
            StringsKt.replace(lowerName, " ", "", false).equals(StringsKt.replace(cleanQuery, " ", "", false));

        if (isMatch) {
          matchingChannel = channel;
          break;
        }
      }

      if (matchingChannel != null) {
        viewModel.selectChannel(matchingChannel);
      }
    }
  }

  /**
   * Clears the one-time EPG guards and removes the delayed start-up tasks. When stopEpgDownload is
   * true it also stops any EPG download.
   */
  public final void cancelPendingCallbacks(boolean stopEpgDownload) {
    // Both guards are cleared so the next onStart can run the EPG work again. The three runnables
    // are removed so none fires while the activity is stopped.
    epgCacheLoadStarted = false;
    epgRefreshStarted = false;
    mainHandler.removeCallbacks(epgCacheLoadRunnable);
    mainHandler.removeCallbacks(epgRefreshRunnable);
    mainHandler.removeCallbacks(updateCheckRunnable);
    if (stopEpgDownload) {
      EpgManager.cancelDownload();
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    // The scheduler is posted, not run directly, so it runs after onStart returns. onStop removes
    // it if it has not run yet.
    mainHandler.post(startupScheduler);
    if (playerManager != null) {
      // Playback is switched on again here and switched off in onStop, so nothing plays while the
      // activity is not visible.
      playerManager.setPlaybackEnabled(true);
    }
  }

  @Override
  public final void onStop() {
    // The scheduler is removed first, then every other pending task, and any EPG download is
    // stopped.
    mainHandler.removeCallbacks(startupScheduler);
    cancelPendingCallbacks(true);
    // Clearing the listener reference means EpgManager has no listener to report to while the
    // activity is stopped.
    EpgManager.listenerRef = null;
    if (playerManager != null) {
      playerManager.setPlaybackEnabled(false);
    }
    super.onStop();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Passing null removes every callback and message on mainHandler, including the controls,
    // source and hint timers.
    mainHandler.removeCallbacksAndMessages(null);
    if (channelOverlayController != null) {
      ChannelOverlay controller = channelOverlayController;
      controller.uiHandler.removeCallbacksAndMessages(null);
      controller.focusHandler.removeCallbacksAndMessages(null);

      // The load job is cancelled, then the controller's whole scope, so nothing it started can
      // touch views after destruction.
      Job currentJob = controller.loadJob;
      if (currentJob != null) {
        currentJob.cancel(null);
      }

      CoroutineScopeKt.cancel(controller.scope, null);

      // dismiss can throw once the window is going away. The error is ignored and the field is
      // cleared below either way.
      try {
        Dialog dialog = controller.scheduleDialog;
        if (dialog != null && dialog.isShowing()) {
          if (controller.scheduleDialog != null) {
            controller.scheduleDialog.dismiss();
          }
        }
      } catch (Throwable ignored) {
      }
      controller.scheduleDialog = null;
    }
    if (settingsOverlayController != null) {
      // Cancels the source check and scan jobs before closing the dialogs.
      Set openDialogs = settingsOverlayController.activeDialogs;
      Job job = settingsOverlayController.sourceCheckJob;
      if (job != null)
        job.cancel(null);
      Job scanJob = settingsOverlayController.scanJob;
      if (scanJob != null)
        scanJob.cancel(null);

      // A copy is taken and the set is cleared before the loop, so the set is empty afterwards
      // whatever each dismiss does. Each dismiss failure is caught on its own, so one failure does
      // not stop the rest.
      List copyList = CollectionsKt.toList(openDialogs);
      openDialogs.clear();
      for (Object element : copyList) {
        AlertDialog dialog = (AlertDialog) element;
        try {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        } catch (Throwable ignored) {
        }
      }

      settingsOverlayController.dismissDialog(settingsOverlayController.currentDialog);
      settingsOverlayController.currentDialog = null;
    }

    if (remoteKeyController != null) {
      remoteKeyController.handler.removeCallbacksAndMessages(null);
      // The typed digits are discarded and the commit timer was removed above, so no channel
      // switch fires after destruction.
      StringsKt.clear(remoteKeyController.digitBuffer);
      try {
        Dialog dialog = remoteKeyController.exitDialog;
        if (dialog != null && dialog.isShowing()) {
          if (remoteKeyController.exitDialog != null) {
            remoteKeyController.exitDialog.dismiss();
          }
        }
      } catch (Throwable ignored) {
      }
      remoteKeyController.exitDialog = null;
    }
    if (quickMenuController != null) {
      PlayerOverlay controller = quickMenuController;
      controller.handler.removeCallbacksAndMessages(null);
      if (controller.container != null) {
        // The running fade-in is cancelled first so that it cannot keep changing the container
        // after it is hidden.
        ViewPropertyAnimator anim = controller.container.animate();
        if (anim != null) {
          anim.cancel();
        }
      }
      if (controller.container != null) {
        controller.container.setVisibility(View.GONE);
      }
    }
    if (channelNumberBanner != null) {
      StringsKt.clear((StringBuilder) channelNumberBanner.buffer);
      StringsKt.clear((StringBuilder) channelNumberBanner.buffer);
      if (channelNumberBanner.container != null) {
        channelNumberBanner.container.setVisibility(View.GONE);
      }
    }
    if (streamInfoBannerController != null) {
      streamInfoBannerController.handler.removeCallbacksAndMessages(null);
    }
    // Same order as exitApp: the view is detached before the player is released.
    if (playerView != null) {
      playerView.setPlayer(null);
    }
    if (playerManager != null) {
      playerManager.release();
    }
    if (appUpdateHelper != null) {
      // Cancelling the scope stops update work still running. Clearing activityRef stops the
      // helper from reaching this activity again.
      CoroutineScopeKt.cancel(appUpdateHelper.scope, null);

      try {
        AlertDialog dialog = appUpdateHelper.activeDialog;
        if (dialog != null) {
          dialog.dismiss();
        }
      } catch (Throwable ignored) {
      }
      appUpdateHelper.activeDialog = null;
      appUpdateHelper.activityRef.clear();
    }
  }

  public final boolean isChannelOverlayVisible() {
    if (channelOverlayController != null) {
      return channelOverlayController.isOverlayVisible();
    }
    return false;
  }

  // In portrait the settings are a bottom tab beside the channel list, not an overlay.
  public final boolean isPortrait() {
    return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Stays false until the first INFO or GUIDE press has built the container.
   */
  public final boolean isQuickMenuVisible() {
    if (quickMenuController != null) {
      LinearLayout container = quickMenuController.container;
      if (container != null && container.getVisibility() == View.VISIBLE) {
        return true;
      }
    }
    return false;
  }

  public final void setAspectRatio(AspectRatio aspectRatio, boolean showMessage) {
    // The enum ordinal is what gets stored, and getAspectRatioMode reads it back, so reordering
    // AspectRatio would change the meaning of saved values.
    prefManager.prefs.edit().putInt("aspect_ratio_mode", aspectRatio.ordinal()).apply();
    // The ratio's code is passed to PlayerView.setResizeMode as its resize mode.
    playerView.setResizeMode(aspectRatio.code);
    if (showMessage) {
      streamInfoBannerController.showMessage(3000L, "📐 Tỉ lệ màn hình: ".concat(aspectRatio.label), true);
    }
  }

  /**
   * Only applies the requested orientation and the optional message. It does not write the mode to
   * the preferences.
   */
  public final void setOrientationMode(int mode, boolean showToast) {
    int orientation;
    String msg;
    switch (mode) {
      case 1:
        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        msg = "📱 Đã bật: Khóa xoay dọc";
        break;
      case 2:
        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        msg = "\ud83d\udda5\ufe0f \u0110\u00e3 b\u1eadt: Kh\u00f3a xoay ngang";
        break;
      default:
        orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        msg = "🔄 Đã bật: Tự động xoay";
        break;
    }

    setRequestedOrientation(orientation);
    if (showToast) {
      streamInfoBannerController.showMessage(2000L, msg, true);
    }
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      View focused = this.getCurrentFocus();
      // A focused view counts only when it is attached and visible. A view that is hidden but
      // still focused leaves key events with no real target.
      boolean hasFocus = focused != null && focused.isAttachedToWindow() && focused.getVisibility() == View.VISIBLE;

      // Give focus back to a visible overlay, or to the player, when nothing holds it
      if (!hasFocus) {
        // Focus goes back to the channel list if it is showing. Otherwise it goes to the player,
        // but only when neither settings nor the quick menu is showing. With settings open nothing
        // is refocused.
        if (channelOverlayController != null && channelOverlayController.isOverlayVisible()) {
          if (channelOverlayController.channelRecycler != null) {
            channelOverlayController.channelRecycler.requestFocus();
          }
        } else if (settingsOverlayController == null || !settingsOverlayController.isSettingsVisible()) {
          if (quickMenuController == null
              || quickMenuController.container == null
              || quickMenuController.container.getVisibility() != View.VISIBLE) {
            if (playerView != null) {
              playerView.requestFocus();
            }
          }
        }
      }
    }

    // If the remote controller is missing, all of the key handling below is skipped and the event
    // goes to the superclass.
    if (remoteKeyController != null) {
      Handler handler = remoteKeyController.handler;
      OverlayTimeoutTask runnable = remoteKeyController.commitRunnable;
      StringBuilder buffer = remoteKeyController.digitBuffer;
      MainActivity activity = remoteKeyController.activity;

      // Only key-down events in landscape are handled here. In portrait, and for every key-up, the
      // event goes to the superclass.
      if (event.getAction() == KeyEvent.ACTION_DOWN && !activity.isPortrait()) {
        // Any key press while the channel list is showing without settings restarts the list's
        // auto-hide timer, so the list stays open while the user navigates it.
        if (activity.isChannelOverlayVisible() && !activity.isSettingsOverlayVisible()
            && activity.channelOverlayController != null) {
          activity.channelOverlayController.scheduleAutoHide();
        }

        int keyCode = event.getKeyCode();
        boolean isSettingsVisible = activity.isSettingsOverlayVisible();
        boolean isQuickMenuVisible = activity.isQuickMenuVisible();

        // Digits are ignored while settings or the quick menu is open, so number entry there
        // reaches the focused view.
        if (!isSettingsVisible && !isQuickMenuVisible) {
          Integer digit = null;
          switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_NUMPAD_0:
              digit = 0;
              break;
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_NUMPAD_1:
              digit = 1;
              break;
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_NUMPAD_2:
              digit = 2;
              break;
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_NUMPAD_3:
              digit = 3;
              break;
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_NUMPAD_4:
              digit = 4;
              break;
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_NUMPAD_5:
              digit = 5;
              break;
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_NUMPAD_6:
              digit = 6;
              break;
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_NUMPAD_7:
              digit = 7;
              break;
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_NUMPAD_8:
              digit = 8;
              break;
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_NUMPAD_9:
              digit = 9;
              break;
          }

          if (digit != null) {
            // Each digit extends the buffer. Example: pressing 1 and then 2 within 1200 ms gives
            // "12".
            buffer.append(digit);
            String numberStr = buffer.toString();

            ResourceTintHelper banner = activity.channelNumberBanner;
            if (banner != null) {
              ChannelViewModel vm = activity.viewModel;
              if (vm != null) {
                List allChannels = vm.channels.getValue();
                StringBuilder digits = (StringBuilder) banner.buffer;
                // The banner's own buffer is cleared and refilled from the remote buffer on every
                // digit, so it always shows the whole number typed so far.
                StringsKt.clear(digits);
                StringBuilder typed = digits.append(numberStr);
                MainActivity host = (MainActivity) banner.context;
                LinearLayout container = banner.container;
                // The banner is built once, on the first digit, and later presses only make it
                // visible again.
                if (container != null) {
                  container.setVisibility(View.VISIBLE);
                } else {
                  float density = host.getResources().getDisplayMetrics().density;
                  View root = host.getWindow().getDecorView();
                  ViewGroup rootGroup = null;
                  if (root instanceof ViewGroup) {
                    rootGroup = (ViewGroup) root;
                  }
                  if (rootGroup != null) {
                    LinearLayout layout = new LinearLayout(host);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Padding, corner radius, stroke and margins are given in dp and multiplied by
                    // the screen density. Example: at density 2.0, the 12 dp padding becomes 24
                    // px.
                    int pad = (int) (12 * density);
                    layout.setPadding(pad, pad, pad, pad);

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor("#E611141A"));
                    gd.setCornerRadius(16 * density);
                    gd.setStroke((int) (2 * density), Color.parseColor("#FFD700"));
                    layout.setBackground(gd);

                    // The banner wraps its content and sits at the top end with density-scaled
                    // margins.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.TOP | Gravity.END;
                    lp.setMargins(0, (int) (32 * density), (int) (40 * density), 0);
                    layout.setLayoutParams(lp);

                    TextView tvNumber = new TextView(host);
                    tvNumber.setText("00");
                    tvNumber.setTextColor(Color.parseColor("#FFD700"));
                    tvNumber.setTextSize(36.0f);
                    tvNumber.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                    tvNumber.setGravity(Gravity.CENTER);
                    banner.numberText = tvNumber;

                    TextView tvName = new TextView(host);
                    tvName.setText("Kênh ...");
                    tvName.setTextColor(Color.parseColor("#00E5FF"));
                    tvName.setTextSize(12.0f);
                    tvName.setTypeface(null, Typeface.BOLD);
                    tvName.setGravity(Gravity.CENTER);
                    int barHeight = (int) (4 * density);
                    tvName.setPadding(0, 0, 0, barHeight);
                    banner.nameText = tvName;

                    // A horizontal bar with a maximum of 100, filled completely. It is set to 100
                    // again on each digit.
                    ProgressBar bar = new ProgressBar(host, null, android.R.attr.progressBarStyleHorizontal);
                    bar.setMax(100);
                    bar.setProgress(100);
                    bar.setLayoutParams(new LinearLayout.LayoutParams((int) (100 * density), barHeight));
                    banner.progressBar = bar;

                    layout.addView(tvNumber);
                    layout.addView(tvName);
                    layout.addView(bar);
                    rootGroup.addView(layout);
                    banner.container = layout;
                  }
                }

                String shownNumber = typed.toString();
                TextView numberText = banner.numberText;
                if (numberText != null) {
                  numberText.setText(shownNumber);
                }
                Integer parsed = StringsKt.toIntOrNull(shownNumber);
                // A number that does not fit in an int fails to parse and becomes 0. Example:
                // "99999999999" is looked up as channel 0.
                int channelNumber = parsed != null ? parsed : 0;

                // Match by channel id first, then by position in the list
                Channel matched = null;
                for (Object candidate : allChannels) {
                  if (((Channel) candidate).getId() == channelNumber) {
                    matched = (Channel) candidate;
                    break;
                  }
                }
                if (matched == null) {
                  // The fallback treats the number as a 1-based position. Example: "3" with no
                  // channel id 3 picks the third entry. An entry of 0 asks for position -1, which
                  // getOrNull answers with null.
                  matched = (Channel) CollectionsKt.getOrNull(allChannels, channelNumber - 1);
                }
                TextView nameText = banner.nameText;
                if (matched != null) {
                  if (nameText != null) {
                    nameText.setText(matched.getName());
                    nameText.setTextColor(Color.parseColor("#00E5FF"));
                  }
                } else {
                  // With no match, the banner shows a generic channel label with the number in a
                  // different colour. A commit can still follow.
                  if (nameText != null) {
                    nameText.setText("Kênh " + channelNumber);
                    nameText.setTextColor(Color.parseColor("#B0BEC5"));
                  }
                }
                ProgressBar progressBar = banner.progressBar;
                if (progressBar != null) {
                  progressBar.setProgress(100);
                }
              }
            }
            // Each digit restarts the 1200 ms timer, so the number is committed 1200 ms after the
            // last digit pressed.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1200L);
            return true;
          }
        }

        // Enter or DPAD centre commits the typed number at once, without waiting for the timer.
        if (buffer.length() > 0 && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            keyCode == KeyEvent.KEYCODE_ENTER ||
            keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
          remoteKeyController.commitChannelNumber();
          return true;
        }

        // While digits are pending, Back cancels the entry and hides the banner instead of
        // navigating.
        if (buffer.length() > 0 && keyCode == KeyEvent.KEYCODE_BACK) {
          StringsKt.clear(buffer);
          handler.removeCallbacks(runnable);
          if (activity.channelNumberBanner != null) {
            StringsKt.clear((StringBuilder) activity.channelNumberBanner.buffer);
            if (activity.channelNumberBanner.container != null) {
              activity.channelNumberBanner.container.setVisibility(View.GONE);
            }
          }
          return true;
        }

        // Back closes the top layer first, in this order: quick menu, settings, channel list. Only
        // when none is showing does it ask to exit. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (activity.isQuickMenuVisible()) {
            if (activity.quickMenuController != null) {
              activity.quickMenuController.hideOverlay();
            }
          } else if (activity.isSettingsOverlayVisible()) {
            activity.closeSettingsOverlay();
          } else if (activity.isChannelOverlayVisible()) {
            if (activity.channelOverlayController != null) {
              activity.channelOverlayController.hide();
            }
          } else {
            // An activity that is already finishing exits directly, without opening a dialog.
            if (activity.isFinishing() || activity.isDestroyed()) {
              activity.exitApp();
            } else {
              try {
                // Any earlier exit dialog is dismissed so that only one is ever shown.
                if (remoteKeyController.exitDialog != null) {
                  remoteKeyController.exitDialog.dismiss();
                }
              } catch (Throwable ignored) {
              }

              try {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                    remoteKeyController.activity, R.style.Theme_AppCompat_Dialog_Alert)
                    .setTitle("Thoát ứng dụng?");
                builder.setMessage("Bạn có chắc chắn muốn thoát khỏi MelsaNo?");
                builder.setPositiveButton("Thoát", new ChoiceClickListener(3, remoteKeyController));
                builder.setNegativeButton("Ở lại", null);

                AlertDialog exitDialog = builder.create();
                remoteKeyController.exitDialog = exitDialog;
                // The dismiss listener is given the dialog itself along with the controller.
                exitDialog.setOnDismissListener(new DismissListener(remoteKeyController, exitDialog, 1));
                exitDialog.show();
              } catch (Exception e) {
                activity.exitApp();
              }
            }
          }
          return true;
        }

        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_CENTER:
          case KeyEvent.KEYCODE_ENTER:
          case KeyEvent.KEYCODE_NUMPAD_ENTER:
            // With nothing open, Enter opens the channel overlay. Otherwise it falls through to
            // the superclass so the focused view handles the press.
            if (!activity.isSettingsOverlayVisible() && !activity.isQuickMenuVisible()
                && !activity.isChannelOverlayVisible()) {
              activity.showChannelOverlay();
              return true;
            }
            break;
          case KeyEvent.KEYCODE_MENU:
            // Menu closes settings when they are open. Otherwise it closes the channel list if
            // shown and opens settings, so Menu works as a toggle.
            if (activity.isSettingsOverlayVisible()) {
              activity.closeSettingsOverlay();
              return true;
            }
            if (activity.isChannelOverlayVisible()) {
              if (activity.channelOverlayController != null) {
                activity.channelOverlayController.hide();
              }
            }
            if (activity.settingsOverlayController != null) {
              activity.settingsOverlayController.showSettings();
            }
            return true;
          case KeyEvent.KEYCODE_BUTTON_Y:
          case KeyEvent.KEYCODE_WINDOW:
          // The green programme key and the 12 key share the aspect-ratio action with Y and WINDOW.
          case KeyEvent.KEYCODE_PROG_GREEN:
          case KeyEvent.KEYCODE_12: {
            // Cycle to the next aspect ratio
            int ordinal = activity.prefManager.getAspectRatioMode().ordinal();
            AspectRatio newRatio;
            if (ordinal == 0) {
              newRatio = AspectRatio.ZOOM;
            } else if (ordinal == 1) {
              newRatio = AspectRatio.FILL;
            } else if (ordinal == 2) {
              newRatio = AspectRatio.FIT;
            } else {
              throw new NoWhenBranchMatchedException();
            }
            // Saves and applies the new ratio and shows its label for 3000 ms.
            activity.setAspectRatio(newRatio, true);
            return true;
          }
          case KeyEvent.KEYCODE_INFO:
          case KeyEvent.KEYCODE_GUIDE: {
            // INFO and GUIDE toggle the quick menu. With no overlay, view model or preferences,
            // the key is still consumed and nothing happens.
            PlayerOverlay overlay = activity.quickMenuController;
            if (overlay != null) {
              ChannelViewModel vm = activity.viewModel;
              if (vm != null && activity.prefManager != null) {
                Channel ch = vm.currentChannel.getValue();
                AspectRatio currentRatio = activity.prefManager.getAspectRatioMode();
                LinearLayout shown = overlay.container;
                // If the menu is already showing, this press hides it.
                if (shown != null && shown.getVisibility() == View.VISIBLE) {
                  overlay.hideOverlay();
                  return true;
                }

                MainActivity host = overlay.activity;
                // The menu is built once, on the first press: a title and a row of four buttons,
                // added to the decor view.
                if (overlay.container == null) {
                  float density = host.getResources().getDisplayMetrics().density;

                  View root = host.getWindow().getDecorView();
                  ViewGroup rootGroup = null;
                  if (root instanceof ViewGroup) {
                    rootGroup = (ViewGroup) root;
                  }

                  if (rootGroup != null) {
                    LinearLayout ll = new LinearLayout(host);
                    ll.setOrientation(LinearLayout.VERTICAL);

                    int pad1 = (int) (20 * density);
                    int pad2 = (int) (14 * density);
                    ll.setPadding(pad1, pad2, pad1, pad2);

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor("#E60D1117"));
                    gd.setCornerRadius(20 * density);
                    gd.setStroke((int) (2 * density), Color.parseColor("#33FFD700"));
                    ll.setBackground(gd);

                    // MATCH_PARENT, so the quick menu spans the width minus 32 dp margins
                    // and sits 24 dp above the bottom.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.BOTTOM;
                    int margin1 = (int) (32 * density);
                    int margin2 = (int) (24 * density);
                    lp.setMargins(margin1, 0, margin1, margin2);
                    ll.setLayoutParams(lp);

                    TextView tvInfo = new TextView(host);
                    tvInfo.setText("📺 Kênh truyền hình");
                    tvInfo.setTextColor(Color.parseColor("#00E5FF"));
                    tvInfo.setTextSize(13.0f);
                    tvInfo.setTypeface(null, Typeface.BOLD);
                    int padInfo = (int) (8 * density);
                    tvInfo.setPadding(0, 0, 0, padInfo);
                    overlay.titleView = tvInfo;

                    LinearLayout btnLayout = new LinearLayout(host);
                    btnLayout.setOrientation(LinearLayout.HORIZONTAL);
                    btnLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // The bracketed button labels are only starting text. The updateVolumeLabel
                    // and updateAspectRatioLabel calls below overwrite the volume and ratio
                    // buttons each time the menu opens.
                    Button b1 = overlay.createOverlayButton(
                        "🔊 Âm Lượng\n[ 100% ]", new QuickMenuAction(overlay, 0));
                    overlay.volumeButton = b1;
                    Button b2 = overlay.createOverlayButton(
                        "📐 Tỉ Lệ Hình\n[ 16:9 ]", new QuickMenuAction(overlay, 1));
                    overlay.ratioButton = b2;
                    Button b3 = overlay.createOverlayButton(
                        "📡 Nguồn Phát\n[ Đổi nguồn ]", new QuickMenuAction(overlay, 3));
                    Button b4 = overlay.createOverlayButton(
                        "\u2699\ufe0f C\u00e0i \u0110\u1eb7t\n[ M\u1edf Menu ]", new QuickMenuAction(overlay, 2));

                    btnLayout.addView(b1);
                    btnLayout.addView(b2);
                    btnLayout.addView(b3);
                    btnLayout.addView(b4);

                    ll.addView(tvInfo);
                    ll.addView(btnLayout);

                    rootGroup.addView(ll);
                    overlay.container = ll;
                  }
                }

                // Each opening starts the overlay's own hide timer.
                overlay.scheduleHide();

                TextView titleView = overlay.titleView;
                if (titleView != null) {
                  // Without a current channel, the title shows only the on-air text.
                  String title = ch != null
                      ? "📺 " + ch.getName() + " • Đang phát sóng"
                      : "📺 Đang phát sóng";
                  titleView.setText(title);
                }

                overlay.updateVolumeLabel();
                overlay.updateAspectRatioLabel(currentRatio);

                LinearLayout container = overlay.container;
                if (container != null) {
                  // Any running animation is cancelled, then the menu starts transparent and 40 px
                  // lower and slides up into place over 200 ms.
                  container.animate().cancel();
                  container.setVisibility(View.VISIBLE);
                  container.setAlpha(0f);
                  container.setTranslationY(40f);
                  container.animate().alpha(1f)
                      .translationY(0f)
                      .setDuration(200L)
                      .start();
                }

                Button volumeButton = overlay.volumeButton;
                if (volumeButton != null) {
                  // Focusing the volume button puts remote navigation inside the menu.
                  volumeButton.requestFocus();
                }
              }
            }
            return true;
          }
          // With nothing open, Up moves to the next channel and Down to the previous one. When an
          // overlay is open, both go to the superclass for list navigation.
          case KeyEvent.KEYCODE_DPAD_UP:
            if (!activity.isChannelOverlayVisible() && !activity.isSettingsOverlayVisible()
                && !activity.isQuickMenuVisible()) {
              if (activity.viewModel != null) {
                activity.viewModel.nextChannel();
              }
              return true;
            }
            break;
          case KeyEvent.KEYCODE_DPAD_DOWN:
            if (!activity.isChannelOverlayVisible() && !activity.isSettingsOverlayVisible()
                && !activity.isQuickMenuVisible()) {
              if (activity.viewModel != null) {
                activity.viewModel.previousChannel();
              }
              return true;
            }
            break;
          case KeyEvent.KEYCODE_DPAD_LEFT:
            // With nothing open, Left opens the channel overlay.
            if (!activity.isSettingsOverlayVisible() && !activity.isQuickMenuVisible()
                && !activity.isChannelOverlayVisible()) {
              activity.showChannelOverlay();
              return true;
            }
            break;
          case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Right moves from the channel list straight to settings.
            if (activity.isChannelOverlayVisible() && !activity.isSettingsOverlayVisible()) {
              if (activity.channelOverlayController != null) {
                activity.channelOverlayController.hide();
              }
              if (activity.settingsOverlayController != null) {
                activity.settingsOverlayController.showSettings();
              }
              return true;
            }
            break;
          // The channel keys switch channel even while an overlay is open, and they are always
          // consumed.
          case KeyEvent.KEYCODE_CHANNEL_UP:
            if (activity.viewModel != null) {
              activity.viewModel.nextChannel();
            }
            return true;
          case KeyEvent.KEYCODE_CHANNEL_DOWN:
            if (activity.viewModel != null) {
              activity.viewModel.previousChannel();
            }
            return true;
          default:
            break;
        }
      }
    }
    // Events not consumed above reach the superclass, including every key-up and any key pressed
    // in portrait.
    return super.dispatchKeyEvent(event);
  }
}
