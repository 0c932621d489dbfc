/*
 * Plays live channels on a single ExoPlayer. play() builds an ordered source list for a channel.
 * prepareSource() turns the entry at sourceIndex into a MediaItem with cleaned headers, a guessed
 * MIME type and DRM. switchSource(), scheduleBufferingRetry() and onAllSourcesFailed() move
 * forward through that list, or back off once it is used up. Delayed work is posted on mainHandler
 * with the session value at scheduling time; play() and release() increment that value.
 * prepareSource() drops into waitForNetwork() whenever NetworkMonitor reports no validated
 * network. Failed URLs go into a five-minute in-memory FailureCache and a six-hour per-channel
 * preference record, which later play() calls read back.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;

import cache.StreamCache;
import com.melsano.app.data.model.Channel;
import com.melsano.app.data.model.PlaybackUiState;
import com.melsano.app.ui.main.MainActivity;
import app.storage.IptvStorageManager;
import app.drm.ChannelDrmConfig;
import media.probe.DrmScheme;
import app.http.HttpHeaderUtil;
import app.drm.DrmParser;
import app.playlist.CounterFunction;
import app.session.MainActivityCallback;
import app.update.SourceStore;
import util.Utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import kotlin.NoWhenBranchMatchedException;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

/**
 * Quản lý trạng thái và vòng đời của PlayerManager.
 */
public final class PlayerManager {

    private static final String TAG = "PlayerManager";

    // ============ CONFIGURATION ============
    public final PlaybackRecoveryPolicy config;
    public final Context appContext;
    public final SourceStore settings;
    public final Handler mainHandler;
    public final AudioBoostManager audioBoostManager;
    public final IptvStorageManager preloader;
    public final PlayerListener playerListener;
    public final NetworkMonitor networkMonitor;
    /**
     * Built in the constructor by createPlayer(false); every prepare, stop and release in this
     * class goes through this field.
     */
    public ExoPlayer player;

    // ============ PLAYBACK STATE ============
    public MainActivityCallback stateListener;
    public MainActivityCallback playerReplacedListener;
    /**
     * Whether playback is wanted at all; setPlaybackEnabled toggles it, and it is ANDed with ready
     * whenever playWhenReady is set.
     */
    public boolean active;
    public boolean ready;
    /**
     * Set once by release(); play, switchSource and setPlaybackEnabled return immediately after
     * that.
     */
    public boolean released;
    /**
     * Incremented by play() and release(); retry tasks are constructed with the value current when
     * they were posted.
     */
    public long session;
    /**
     * Position in sources of the entry being played; it can move past the end, which prepareSource
     * handles by calling onAllSourcesFailed.
     */
    public int sourceIndex;
    /**
     * Reset to 0 by switchSource and by every prepareSource call that is not a RECONNECT.
     */
    public int retryCount;
    /**
     * Counts consecutive onAllSourcesFailed rounds and selects the backoff step; play() resets it
     * to 0.
     */
    public int unavailableRetries;
    /**
     * Cleared by prepareSource when it is called with isNetworkReset.
     */
    public boolean pendingReset;
    /**
     * Cleared by prepareSource when it is called with isRetry.
     */
    public boolean autoResume;
    /**
     * Chooses the rebuffering timeout over the initial one in scheduleBufferingRetry; any prepare
     * that is not a RECONNECT resets it.
     */
    public boolean rebuffering;
    public boolean waitingForNetwork;

    // ============ CURRENT STATE ============
    public Channel currentChannel;
    /**
     * Holds the source URL as stored, including any '|' option suffix, not the cleaned URI given
     * to the player.
     */
    public String currentUrl;
    /**
     * Starts as the source's own headers in prepareSource, then is replaced by the merged and
     * sanitized map.
     */
    public Map headers;
    /**
     * After prepareSource this holds the effective DRM config: the source's own, the one parsed
     * from the URL options, or DEFAULT.
     */
    public ChannelDrmConfig drmInfo;
    public List sources;

    /**
     * Handles to posted runnables, kept so cancelRetry and cancelPendingTasks can remove them from
     * mainHandler.
     */
    public BufferingRetryTask pendingRetry;
    public RetryTask sourcesUnavailableTask;
    public RetryTask pendingSwitchTask;

    /**
     * Sets up collaborators, creates the first player, and then registers the default network
     * callback if the monitor is not registered yet.
     */
    public PlayerManager(MainActivity activity, MainActivityCallback stateListener) {
        PlaybackRecoveryPolicy recoveryPolicy = new PlaybackRecoveryPolicy();
        this.stateListener = stateListener;
        this.config = recoveryPolicy;
        appContext = activity.getApplicationContext();

        this.settings = new SourceStore(appContext);
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.currentUrl = "";
        this.headers = MapsKt.emptyMap();
        this.drmInfo = ChannelDrmConfig.DEFAULT;
        this.sources = CollectionsKt.emptyList();
        // active and ready both start true, so the first player is created with playWhenReady
        // already on.
        this.active = true;
        this.ready = true;

        this.audioBoostManager = new AudioBoostManager(appContext);
        this.preloader = new IptvStorageManager(appContext, 7);
        // Must exist before createPlayer runs, because createPlayer attaches this listener to the
        // new player.
        this.playerListener = new PlayerListener(this);

        this.player = createPlayer(false);

        // Routes network validation changes from the monitor to this class's
        // onNetworkValidationChanged(boolean) handler.
        this.networkMonitor = new NetworkMonitor(appContext, new NetworkValidationRef(1, this, PlayerManager.class, "onNetworkValidationChanged", "onNetworkValidationChanged(Z)V", 0, 0));
        // Register the default network callback once and publish the current state
        if (networkMonitor.registered) {
            return;
        }
        networkMonitor.registered = true;
        networkMonitor.connectivityManager.registerDefaultNetworkCallback(networkMonitor.networkCallback);
        // The current validation state is read now and delivered through the monitor's handler, so
        // listeners see an initial value without waiting for a network change.
        boolean validated = networkMonitor.isValidated();
        networkMonitor.handler.post(new NetworkCheckTask(true, validated, networkMonitor));
    }

    // Bits 2 and 4 of the mask select the retry and network-reset flags
    public static void prepareWithDefaults(PlayerManager playerManager, ReconnectReason reconnectReason, int mask) {
        // Expands a bit mask into prepareSource's two booleans. For example, mask 6 gives 6 & 2 =
        // 2 and 6 & 4 = 4, so both isRetry and isNetworkReset are true.
        playerManager.prepareSource(reconnectReason, (mask & 2) != 0, (mask & 4) != 0);
    }

    /**
     * Removes the posted buffering retry, if any, and forgets it, so a later cancel is a no-op.
     */
    public final void cancelRetry() {
        BufferingRetryTask retry = this.pendingRetry;
        if (retry != null) {
            mainHandler.removeCallbacks(retry);
        }
        this.pendingRetry = null;
    }

    /**
     * Cancels all three kinds of delayed work; callers use it before starting a new attempt so a
     * stale task cannot fire.
     */
    public final void cancelPendingTasks() {
        cancelRetry();
        RetryTask unavailableTask = sourcesUnavailableTask;
        if (unavailableTask != null) {
            mainHandler.removeCallbacks(unavailableTask);
        }
        RetryTask switchTask = this.pendingSwitchTask;
        if (switchTask != null) {
            mainHandler.removeCallbacks(switchTask);
        }
        sourcesUnavailableTask = null;
        this.pendingSwitchTask = null;
    }

    /**
     * Assembles a player whose HTTP loads go through PlaybackDataSourceFactory and DrmProvider,
     * both bound to this manager, with LoadErrorPolicy deciding load retries. With
     * limitResolution, video is capped at 1280x720.
     */
    public final ExoPlayer createPlayer(boolean limitResolution) {
        // Every request sends a fixed TV-style user agent, allows 8 s to connect and 15 s to read,
        // and follows redirects between http and https.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent("Mozilla/5.0 (Linux; Android 10; TV) AppleWebKit/537.36 Chrome/114.0 Mobile Safari/537.36")
                .setConnectTimeoutMs(8000).setReadTimeoutMs(15000).setAllowCrossProtocolRedirects(true);
        PlaybackDataSourceFactory dataSourceFactory = new PlaybackDataSourceFactory(httpFactory, this);
        DrmProvider drmProvider = new DrmProvider(this, dataSourceFactory);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(appContext).setDataSourceFactory(dataSourceFactory)
                .setDrmSessionManagerProvider(drmProvider).setLoadErrorHandlingPolicy(new LoadErrorPolicy(this));
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setUsage(C.USAGE_MEDIA).build();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(appContext);
        // Decoder fallback plus preferred extension renderers lets playback try another decoder
        // when the first one fails to initialise.
        renderersFactory.setEnableDecoderFallback(true);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        ExoPlayer.Builder builder = new ExoPlayer.Builder(appContext, renderersFactory).setMediaSourceFactory(mediaSourceFactory);
        // Buffer sizes are min 2500 ms and max 12000 ms; playback starts after 200 ms of buffer,
        // or after 1000 ms following a rebuffer. This keeps live channel start-up short.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(2500, 12000, 200, 1000)
                .setPrioritizeTimeOverSizeThresholds(true).build();
        // The true flag makes the player handle audio focus itself for this media usage.
        ExoPlayer.Builder configuredBuilder = builder.setLoadControl(loadControl).setAudioAttributes(audioAttributes, true);
        try {
            configuredBuilder.setWakeMode(C.WAKE_MODE_NETWORK);
        } catch (Exception ignored) {
            // Wake mode is optional
        }
        ExoPlayer exoPlayer = configuredBuilder.build();
        // Mirrors the current active and ready flags, so a player built while playback is disabled
        // starts paused.
        exoPlayer.setPlayWhenReady(active && ready);
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        if (limitResolution) {
            exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon()
                    .setMaxVideoSize(1280, 720).build());
        }
        exoPlayer.addListener(playerListener);
        return exoPlayer;
    }

    /**
     * Pauses without stopping and cancels every pending task, so nothing retries until network
     * validation returns. It does nothing when no channel has been played.
     */
    public final void waitForNetwork() {
        Channel channel = currentChannel;
        if (channel == null) return;

        cancelPendingTasks();
        waitingForNetwork = true;
        player.setPlayWhenReady(false);
        
        if (stateListener != null) {
            stateListener.invoke(new PlaybackUiState.WaitingForNetwork(channel.getName()));
        }
    }

    /**
     * Returns extra URLs for built-in group 0 channels whose name contains one of the VTV keys,
     * taken from enabled internal playlists cached on disk. Any other channel gets an empty list.
     */
    public final List loadSourceUrls(Channel channel) {
        try {
            List emptyList = CollectionsKt.emptyList();
            if (channel.getGroupId() == 0) {
                String vtvKey;
                // Keys are tested in order and the first match wins; for example, a name
                // containing "VTV3 HD" gives "VTV3". A second name pattern also maps to VTV6.
                if (StringsKt.contains(channel.getName(), "VTV1", true)) {
                    vtvKey = "VTV1";
                } else if (StringsKt.contains(channel.getName(), "VTV2", true)) {
                    vtvKey = "VTV2";
                } else if (StringsKt.contains(channel.getName(), "VTV3", true)) {
                    vtvKey = "VTV3";
                } else if (StringsKt.contains(channel.getName(), "VTV4", true)) {
                    vtvKey = "VTV4";
                } else if (StringsKt.contains(channel.getName(), "VTV5", true)) {
                    vtvKey = "VTV5";
                } else if (StringsKt.contains(channel.getName(), "VTV6", true)
                        || StringsKt.contains(channel.getName(), "C\u1ea7n Th\u01a1", true)) {
                    vtvKey = "VTV6";
                } else if (StringsKt.contains(channel.getName(), "VTV7", true)) {
                    vtvKey = "VTV7";
                } else if (StringsKt.contains(channel.getName(), "VTV8", true)) {
                    vtvKey = "VTV8";
                } else if (StringsKt.contains(channel.getName(), "VTV9", true)) {
                    vtvKey = "VTV9";
                } else {
                    vtvKey = "";
                }
                if (vtvKey.length() != 0) {
                    Map cache = Utils.vtvSourceCache;
                    // The map is built only while the shared Utils.vtvSourceCache is null; after
                    // that, every call reuses it without reading files again.
                    if (cache == null) {
                        // Build the VTV source map once from the cached internal playlists
                        Context context = appContext.getApplicationContext();
                        SourceStore store = new SourceStore(context);
                        File cacheDir = new File(context.getFilesDir(), "playlist_cache");
                        LinkedHashMap urlsByKey = new LinkedHashMap<>();
                        Iterable playlists = store.getSources();
                        ArrayList internalPlaylists = new ArrayList<>();
                        for (Object item : playlists) {
                            app.update.SourceEntry playlist = (app.update.SourceEntry) item;
                            // Only enabled sources whose URL starts with one of the two internal
                            // prefixes are scanned.
                            if (playlist.enabled && (StringsKt.startsWith(playlist.url, "internal://ai_vtv_", false)
                                    || StringsKt.startsWith(playlist.url, "internal://ai_custom_", false))) {
                                internalPlaylists.add(item);
                            }
                        }
                        for (Object item : internalPlaylists) {
                            app.update.SourceEntry playlist = (app.update.SourceEntry) item;
                            String urlName = StringsKt.removePrefix(playlist.url, "internal://");
                            String safeUrlName = Pattern.compile("[^A-Za-z0-9._-]").matcher(urlName).replaceAll("_");
                            File cacheFile = new File(cacheDir, safeUrlName.concat(".playlist"));
                            if (!cacheFile.exists()) {
                                String safeId = Pattern.compile("[^A-Za-z0-9._-]").matcher(playlist.id).replaceAll("_");
                                cacheFile = new File(cacheDir, safeId.concat(".playlist"));
                            }
                            if (cacheFile.exists()) {
                                Charset charset = Charsets.UTF_8;
                                Closeable reader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile), charset), 8192);
                                try {
                                    // Reads the file line by line as UTF-8, with each line trimmed
                                    // before it is matched.
                                    Iterator lines = kotlin.io.TextStreamsKt.lineSequence((BufferedReader) reader).iterator();
                                    String pendingKey = "";
                                    while (lines.hasNext()) {
                                        String line = StringsKt.trim((String) lines.next()).toString();
                                        // Each #EXTINF line replaces pendingKey, with an empty
                                        // string when it names no VTV channel. Other '#' lines
                                        // leave pendingKey unchanged.
                                        if (StringsKt.startsWith(line, "#EXTINF", false)) {
                                            if (StringsKt.contains(line, "VTV1", true)) {
                                                pendingKey = "VTV1";
                                            } else if (StringsKt.contains(line, "VTV2", true)) {
                                                pendingKey = "VTV2";
                                            } else if (StringsKt.contains(line, "VTV3", true)) {
                                                pendingKey = "VTV3";
                                            } else if (StringsKt.contains(line, "VTV4", true)) {
                                                pendingKey = "VTV4";
                                            } else if (StringsKt.contains(line, "VTV5", true)) {
                                                pendingKey = "VTV5";
                                            } else if (StringsKt.contains(line, "VTV6", true)
                                                    || StringsKt.contains(line, "C\u1ea7n Th\u01a1", true)) {
                                                pendingKey = "VTV6";
                                            } else if (StringsKt.contains(line, "VTV7", true)) {
                                                pendingKey = "VTV7";
                                            } else if (StringsKt.contains(line, "VTV8", true)) {
                                                pendingKey = "VTV8";
                                            } else if (StringsKt.contains(line, "VTV9", true)) {
                                                pendingKey = "VTV9";
                                            } else {
                                                pendingKey = "";
                                            }
                                            continue;
                                        }
                                        // The first URL line after a matching #EXTINF belongs to that key
                                        if (line.length() > 0 && (!StringsKt.startsWith(line, "#", false) && pendingKey.length() > 0)) {
                                            Object urls = urlsByKey.get(pendingKey);
                                            if (urls == null) {
                                                ArrayList newUrls = new ArrayList<>();
                                                urlsByKey.put(pendingKey, newUrls);
                                                urls = newUrls;
                                            }
                                            ((List) urls).add(line);
                                            // Clearing the key means only the first URL after each
                                            // matching #EXTINF is collected. URLs from several
                                            // playlists for the same key are appended in playlist
                                            // order.
                                            pendingKey = "";
                                        }
                                    }
                                } catch (Throwable error) {
                                    try {
                                        throw error;
                                    } finally {
                                        CloseableKt.closeFinally(reader, error);
                                    }
                                }
                                reader.close();
                            }
                        }
                        // The finished map is frozen with toMap and published globally, so later
                        // channels reuse it.
                        cache = MapsKt.toMap(urlsByKey);
                        Utils.vtvSourceCache = cache;
                    }
                    // When the channel's key has no collected URLs, the code falls through to the
                    // empty list.
                    List urls = (List) cache.get(vtvKey);
                    if (urls != null) {
                        return urls;
                    }
                }
            }
            return emptyList;
        } catch (Throwable undeclared) {
            // Rethrows I/O and other checked failures unchanged through this method, which
            // declares no exceptions.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Arms a timeout for the current buffering phase and reports a Buffering state. It returns
     * silently when there is no channel or source, or when playback is inactive or not ready.
     */
    public final void scheduleBufferingRetry() {
        Channel channel = currentChannel;
        if (channel == null) return;

        SourceEntry source = (SourceEntry) CollectionsKt.getOrNull(sources, sourceIndex);
        if (source == null || !active || !ready) {
            return;
        }

        // Without validated network, the code waits for connectivity instead of arming a timeout
        // that would fail over sources pointlessly.
        if (!networkMonitor.isValidated()) {
            waitForNetwork();
            return;
        }

        if (stateListener != null) {
            stateListener.invoke(new PlaybackUiState.Buffering(channel.getName(), source.label, rebuffering));
        }

        // A rebuffer mid-stream and the first buffering after prepare use separate timeouts from
        // PlaybackRecoveryPolicy.
        long delayMs = rebuffering ? config.rebufferingTimeoutMs : config.initialBufferingTimeoutMs;
        cancelRetry();
        
        // The task captures session, sourceIndex and the delay, so it carries which attempt it was
        // scheduled for.
        long targetSession = session;
        int targetIndex = sourceIndex;
        pendingRetry = new BufferingRetryTask(this, targetSession, targetIndex, delayMs);
        mainHandler.postDelayed(pendingRetry, delayMs);
    }

    /**
     * Moves to the next usable source. For failover error codes, it first records the current URL
     * as failed in memory and in preferences. The network check comes first, so a connectivity
     * loss keeps sourceIndex for reconnecting.
     */
    public final void switchSource(String reason, Integer playbackErrorCode) {
        if (released) return;

        if (!networkMonitor.isValidated()) {
            Log.i(TAG, "Network unavailable; keeping sourceIndex=" + sourceIndex + " for reconnect");
            waitForNetwork();
            return;
        }

        Channel channel = currentChannel;
        Log.w(TAG, "Switching source for channel=" + (channel != null ? Integer.valueOf(channel.getId()) : null) + ", sourceIndex=" + sourceIndex + ", reason=" + reason);

        if (channel != null) {
            SourceEntry currentSource = (SourceEntry) CollectionsKt.getOrNull(sources, sourceIndex);
            if (currentSource != null) {
                if (playbackErrorCode != null && PlaybackRecoveryPolicy.isFailoverError(playbackErrorCode.intValue())) {
                    FailureCache failureCache = FailureCache.INSTANCE;
                    String failedUrl = currentSource.url;
                    long now = System.currentTimeMillis();
                    synchronized (failureCache) {
                        // The trimmed URL is the cache key, and a blank key is never stored.
                        // Entries 300000 ms (five minutes) old or older are pruned before each
                        // insert.
                        String key = StringsKt.trim(failedUrl).toString();
                        if (key.length() != 0) {
                            // Drop entries older than five minutes
                            Iterator it = FailureCache.entries.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry) it.next();
                                if (now - ((FailureEntry) entry.getValue()).timestamp >= 300000L) {
                                    it.remove();
                                }
                            }
                            ConcurrentHashMap entries = FailureCache.entries;
                            // At 10000 entries a new key evicts the entry with the smallest
                            // timestamp. Updating an existing key needs no eviction.
                            if (entries.size() >= 10000 && !entries.containsKey(key)) {
                                // Evict the oldest entry to make room
                                Iterator oldestIt = entries.entrySet().iterator();
                                Object oldest;
                                if (!oldestIt.hasNext()) {
                                    oldest = null;
                                } else {
                                    oldest = oldestIt.next();
                                    if (oldestIt.hasNext()) {
                                        long oldestTime = ((FailureEntry) ((Map.Entry) oldest).getValue()).timestamp;
                                        do {
                                            Object candidate = oldestIt.next();
                                            long candidateTime = ((FailureEntry) ((Map.Entry) candidate).getValue()).timestamp;
                                            if (oldestTime > candidateTime) {
                                                oldestTime = candidateTime;
                                                oldest = candidate;
                                            }
                                        } while (oldestIt.hasNext());
                                    }
                                }
                                Map.Entry oldestEntry = (Map.Entry) oldest;
                                String oldestKey = oldestEntry != null ? (String) oldestEntry.getKey() : null;
                                if (oldestKey != null) {
                                    FailureCache.entries.remove(oldestKey);
                                }
                            }
                            FailureCache.entries.put(key, new FailureEntry(now, playbackErrorCode, reason));
                        }
                    }
                    int id = channel.getId();
                    long failedAt = System.currentTimeMillis();
                    // This per-channel, per-source timestamp is what play() reads back as a recent
                    // failure for six hours. It is written even when the URL was blank.
                    settings.prefs.edit().putLong("recent_source_failure_" + id + "_" + currentSource.id, failedAt).apply();
                }
                
                // Auto-discovered sources also get a failover counter event for their URL.
                if (currentSource.kind == SourceType.AUTO_DISCOVERED && playbackErrorCode != null && PlaybackRecoveryPolicy.isFailoverError(playbackErrorCode.intValue())) {
                    Utils.recordSourceEvent(appContext, currentSource.url, CounterFunction.FAILOVER_COUNTER);
                }
            }
        }

        // Pending tasks belong to the source being abandoned, and the new source starts its retry
        // count from zero.
        cancelPendingTasks();
        retryCount = 0;

        // Skips later sources whose URL failed within five minutes. A blank URL, an unknown URL or
        // an expired entry, which is removed here, stops the scan on that source.
        int nextIndex = sourceIndex + 1;
        while (nextIndex < sources.size()) {
            SourceEntry nextSource = (SourceEntry) sources.get(nextIndex);
            long now = System.currentTimeMillis();
            String key = StringsKt.trim(nextSource.url).toString();
            if (key.length() == 0) break;
            ConcurrentHashMap entries = FailureCache.entries;
            FailureEntry failure = (FailureEntry) entries.get(key);
            if (failure == null) break;
            if (now - failure.timestamp >= 300000L) {
                entries.remove(key);
                break;
            }
            Log.i(TAG, "Fast-skipping known dead source: " + nextSource.id + " (" + nextSource.url + ")");
            nextIndex++;
        }

        // If every later source is cached as failed, the very next one is tried anyway. Example:
        // sourceIndex 1 with 4 sources where 2 and 3 are cached moves to 2. From the last index it
        // moves past the end, and onAllSourcesFailed runs.
        sourceIndex = nextIndex >= sources.size() ? sourceIndex + 1 : nextIndex;
        if (sourceIndex >= 0 && sourceIndex < sources.size()) {
            prepareWithDefaults(this, ReconnectReason.FALLBACK, 6);
            return;
        }
        onAllSourcesFailed();
    }

    /**
     * Starts a channel: reschedules neighbour preloading, bumps the session, and builds a fresh
     * ordered source list. With updatePosition, the last good source and recent failures shape the
     * order.
     */
    public final void play(Channel channel, boolean updatePosition, List allChannels) {
        if (!allChannels.isEmpty()) {
            IptvStorageManager preloader = this.preloader;
            Job job = (Job) preloader.secondary;
            if (job != null) {
                job.cancel(null);
            }
            // Neighbours wrap around the list. With 5 channels, index 0 preloads 4 and 1, and
            // index 4 preloads 3 and 0. A channel not found in the list preloads nothing.
            if (allChannels.size() > 1) {
                Iterator it = allChannels.iterator();
                int index = 0;
                while (true) {
                    if (!it.hasNext()) {
                        index = -1;
                        break;
                    }
                    if (((Channel) it.next()).getId() == channel.getId()) {
                        break;
                    }
                    index++;
                }
                if (index != -1) {
                    Channel channelPrevious = index > 0 ? (Channel) allChannels.get(index - 1) : (Channel) allChannels.get(CollectionsKt.getLastIndex(allChannels));
                    Channel channelNext = (Channel) (index < allChannels.size() - 1 ? allChannels.get(index + 1) : CollectionsKt.first(allChannels));
                    preloader.secondary = BuildersKt.launch((CoroutineScope) preloader.primary, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AdjacentChannelPreloader(preloader, channelPrevious, channelNext, null));
                }
            }
        }
        if (this.released) {
            return;
        }
        // Incrementing the session before cancelling gives tasks from the previous channel a stale
        // session value.
        this.session++;
        cancelPendingTasks();
        this.currentChannel = channel;
        SourceStore sourceStore = this.settings;
        String lastGoodSource = "";
        // Without updatePosition, no last-good preference and no failure history are used, so the
        // order depends only on the channel and its URLs.
        if (updatePosition) {
            String stored = sourceStore.prefs.getString("last_good_source_" + channel.getId(), "");
            if (stored != null) {
                lastGoodSource = stored;
            }
        }
        Set recentFailures;
        if (updatePosition) {
            // Collect recently failed source ids and drop those older than six hours
            long now = System.currentTimeMillis();
            String prefix = "recent_source_failure_" + channel.getId() + "_";
            ArrayList expiredKeys = new ArrayList<>();
            recentFailures = new LinkedHashSet<>();
            SharedPreferences preferences = sourceStore.prefs;
            Map all = preferences.getAll();
            for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (StringsKt.startsWith(key, prefix, false)) {
                    // Only Long values under this channel's prefix count. The source id is
                    // whatever follows the prefix, as written by switchSource.
                    Long failedAt = value instanceof Long ? (Long) value : null;
                    if (failedAt != null) {
                        // 21600000 ms is six hours. Older records are collected and deleted in one
                        // editor apply, not while the map is being iterated.
                        if (now - failedAt >= 21600000L) {
                            expiredKeys.add(key);
                            continue;
                        }
                        recentFailures.add(key.substring(prefix.length()));
                    }
                }
            }
            if (!expiredKeys.isEmpty()) {
                SharedPreferences.Editor editor = preferences.edit();
                for (Object key : expiredKeys) {
                    editor.remove((String) key);
                }
                editor.apply();
            }
        } else {
            recentFailures = SetsKt.emptySet();
        }
        List sourceUrls = loadSourceUrls(channel);
        // Combines the channel, the priority-source preference (default 1), the last good source,
        // the recent failures and the VTV URLs into the list walked by sourceIndex.
        ArrayList orderedSources = SourceSelector.buildSourceList(channel, sourceStore.prefs.getInt("vtv_priority_source", 1), lastGoodSource, recentFailures, sourceUrls, 16);
        this.sources = orderedSources;
        this.sourceIndex = 0;
        // Resets the per-channel counters, so backoff and waiting start fresh for the new channel.
        this.unavailableRetries = 0;
        this.waitingForNetwork = false;
        this.ready = true;
        if (!orderedSources.isEmpty()) {
            if (!this.networkMonitor.isValidated()) {
                waitForNetwork();
                return;
            } else {
                prepareWithDefaults(this, ReconnectReason.INITIAL, 6);
                return;
            }
        }
        // An empty source list ends here with an Error state and nothing prepared.
        MainActivityCallback listener = this.stateListener;
        if (listener != null) {
            listener.invoke(new PlaybackUiState.Error(channel.getName(), "Kênh không có nguồn phát khả dụng"));
        }
    }

    /**
     * Turns sources[sourceIndex] into a MediaItem and starts loading it. It reports Connecting,
     * Reconnecting or SwitchingSource first. A RECONNECT stops the player and keeps rebuffering
     * and retryCount; other reasons reset both.
     */
    public final void prepareSource(ReconnectReason reason, boolean isRetry, boolean isNetworkReset) {
        if (!networkMonitor.isValidated()) {
            waitForNetwork();
            return;
        }

        Channel channel = currentChannel;
        if (channel == null) return;

        SourceEntry source = (SourceEntry) CollectionsKt.getOrNull(sources, sourceIndex);
        if (source == null) {
            onAllSourcesFailed();
            return;
        }

        String label = source.label;
        cancelRetry();
        waitingForNetwork = false;
        if (reason != ReconnectReason.RECONNECT) {
            rebuffering = false;
            retryCount = 0;
        }
        if (isRetry) autoResume = false;
        if (isNetworkReset) pendingReset = false;

        if (reason == ReconnectReason.RECONNECT) {
            player.stop();
        }

        PlaybackUiState uiState = switch (reason) {
            case INITIAL -> new PlaybackUiState.Connecting(channel.getName(), label);
            case RECONNECT -> new PlaybackUiState.Reconnecting(channel.getName(), label);
            case FALLBACK -> new PlaybackUiState.SwitchingSource(channel.getName(), label);
            default -> throw new NoWhenBranchMatchedException();
        };
        if (stateListener != null) {
            stateListener.invoke(uiState);
        }

        Log.i(TAG, "Preparing channel=" + channel.getId() + ", source=" + source.id + ", session=" + session);

        currentUrl = source.url;
        headers = source.headers;
        drmInfo = source.drmConfig;

        String cleanUrl = StringsKt.trim(currentUrl).toString();
        Map<String, String> embeddedHeaders = new LinkedHashMap();
        
        ChannelDrmConfig httpLicenseDrm = ChannelDrmConfig.DEFAULT;

        // Options after a '|' carry extra headers and DRM settings
        int httpPipeIndex = StringsKt.indexOf(cleanUrl, '|', 0, false);
        // The pipe must come after at least one character, so a URL starting with '|' keeps the
        // '|' as part of itself.
        if (httpPipeIndex > 0) {
            String options = cleanUrl.substring(httpPipeIndex + 1);
            cleanUrl = cleanUrl.substring(0, httpPipeIndex);
            cleanUrl = StringsKt.trim(cleanUrl).toString();
            
            String httpEmbeddedDrmKey = "";
            String httpEmbeddedLicenseUrl = "";
            String httpEmbeddedDrmType = "";
            
            Map<String, String> parsedTokens = HttpHeaderUtil.parseQueryHeaders(options);
            Iterator it = parsedTokens.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String httpTokenKey = (String) entry.getKey();
                String httpTokenVal = (String) entry.getValue();
                
                // Token names are matched ignoring case. The three DRM groups feed DrmParser, and
                // any other token becomes an HTTP header.
                if (StringsKt.equals(httpTokenKey, "drm_key", true) || StringsKt.equals(httpTokenKey, "license_key", true) || StringsKt.equals(httpTokenKey, "key", true)) {
                    httpEmbeddedDrmKey = httpTokenVal;
                } else if (StringsKt.equals(httpTokenKey, "drm_license", true) || StringsKt.equals(httpTokenKey, "license_url", true) || StringsKt.equals(httpTokenKey, "drm_license_url", true)) {
                    httpEmbeddedLicenseUrl = httpTokenVal;
                } else if (StringsKt.equals(httpTokenKey, "drmScheme", true) || StringsKt.equals(httpTokenKey, "drm_type", true) || StringsKt.equals(httpTokenKey, "license_type", true)) {
                    httpEmbeddedDrmType = httpTokenVal;
                } else {
                    embeddedHeaders.put(httpTokenKey, httpTokenVal);
                }
            }
            
            httpLicenseDrm = DrmParser.fromOptions(httpEmbeddedDrmType, httpEmbeddedDrmKey, httpEmbeddedLicenseUrl);
        }
        
        // Embedded headers are added after the source's headers, so a token with the same name
        // overrides the stored header before sanitizing.
        Map<String, String> mergedHeaders = new LinkedHashMap(source.headers);
        mergedHeaders.putAll(embeddedHeaders);
        headers = HttpHeaderUtil.sanitizeHeaderMap((LinkedHashMap) mergedHeaders);
        
        if (!StringsKt.startsWith(cleanUrl, "http://", true) && !StringsKt.startsWith(cleanUrl, "https://", true) && !StringsKt.startsWith(cleanUrl, "rtmp://", true) && !StringsKt.startsWith(cleanUrl, "rtsp://", true) && !StringsKt.startsWith(cleanUrl, "udp://", true)) {
            cleanUrl = "http://".concat(cleanUrl);
        }
        String lowercaseUrl = cleanUrl.toLowerCase(Locale.ROOT);

        String mimeType = null;
        // Checks run in order and the first hit wins. A URL containing both ".mpd" and ".m3u8" is
        // DASH, and "/live/" selects MPEG-TS only when no DASH or HLS marker matched. Otherwise no
        // MIME type is set, and the media source factory infers it.
        if (StringsKt.contains(lowercaseUrl, ".mpd", false) || StringsKt.contains(lowercaseUrl, "manifest.mpd", false) || StringsKt.contains(lowercaseUrl, "/dash/", false)) {
            mimeType = "application/dash+xml";
        } else if (StringsKt.contains(lowercaseUrl, ".m3u8", false) || StringsKt.contains(lowercaseUrl, "/hls/", false)) {
            mimeType = "application/x-mpegURL";
        } else if (StringsKt.endsWith(lowercaseUrl, ".ts", false) || StringsKt.contains(lowercaseUrl, "/live/", false)) {
            mimeType = "video/mp2t";
        } else if (StringsKt.endsWith(lowercaseUrl, ".mp4", false)) {
            mimeType = "video/mp4";
        } else if (StringsKt.endsWith(lowercaseUrl, ".mkv", false)) {
            mimeType = "video/x-matroska";
        }

        // The source's own DRM wins when it has a key source. The URL-option DRM is used only as a
        // fallback, and DEFAULT otherwise.
        ChannelDrmConfig effectiveDrm = source.drmConfig;
        if (!effectiveDrm.hasKeySource()) {
            if (httpLicenseDrm.hasKeySource()) {
                effectiveDrm = httpLicenseDrm;
            } else {
                effectiveDrm = ChannelDrmConfig.DEFAULT;
            }
        }
        // DrmProvider builds the session manager from the DRM chosen here.
        drmInfo = effectiveDrm;

        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder().setUri(cleanUrl);
        if (mimeType != null) {
            mediaItemBuilder.setMimeType(mimeType);
        }
        
        MediaItem.DrmConfiguration drmConfig = null;
        if (effectiveDrm.hasKeySource()) {
            DrmScheme schemeType = effectiveDrm.scheme;
            Map finalDrmLicenseHeaders = effectiveDrm.requestHeaders;
            if (effectiveDrm.hasKeySource()) {
                java.util.UUID drmUuid = null;
                // Ordinals 1 to 3 map to ClearKey, Widevine and PlayReady UUIDs. Any other scheme
                // leaves drmConfig null, so the item is built without DRM.
                switch (schemeType.ordinal()) {
                    case 1: drmUuid = C.CLEARKEY_UUID; break;
                    case 2: drmUuid = C.WIDEVINE_UUID; break;
                    case 3: drmUuid = C.PLAYREADY_UUID; break;
                }
                if (drmUuid != null) {
                    MediaItem.DrmConfiguration.Builder drmBuilder = new MediaItem.DrmConfiguration.Builder(drmUuid)
                            .setMultiSession(effectiveDrm.multiSession);
                    
                    // Only Widevine and PlayReady get a license URI and request headers here;
                    // ClearKey explicitly turns off the forced default license URI.
                    if (schemeType == DrmScheme.WIDEVINE || schemeType == DrmScheme.PLAYREADY) {
                        String drmLicenseUri = effectiveDrm.licenseUrl;
                        if (drmLicenseUri != null) {
                            drmBuilder.setLicenseUri(drmLicenseUri);
                        }
                        if (!finalDrmLicenseHeaders.isEmpty()) {
                            drmBuilder.setLicenseRequestHeaders(finalDrmLicenseHeaders);
                        }
                        if (effectiveDrm.forceL3 && schemeType == DrmScheme.WIDEVINE) {
                            drmBuilder.setForceDefaultLicenseUri(true);
                        }
                    } else if (schemeType == DrmScheme.CLEARKEY) {
                        drmBuilder.setForceDefaultLicenseUri(false);
                    }
                    drmConfig = drmBuilder.build();
                }
            }
        }

        if (drmConfig != null) {
            mediaItemBuilder.setDrmConfiguration(drmConfig);
        }

        MediaItem mediaItem = mediaItemBuilder.build();
        
        // The true flag resets the position, so each prepare starts the new item fresh instead of
        // seeking into the old one.
        player.setMediaItem(mediaItem, true);
        player.prepare();
        player.setPlayWhenReady(active && ready);
    }

    /**
     * Tears everything down once; later calls return at the first check. Bumping the session gives
     * any task that is still queued a stale value.
     */
    public final void release() {
        if (this.released) {
            return;
        }
        this.released = true;
        this.session++;
        cancelPendingTasks();
        NetworkMonitor networkMonitor = this.networkMonitor;
        if (networkMonitor.registered) {
            networkMonitor.registered = false;
            // A failure to unregister is caught and discarded, so release continues with the
            // remaining cleanup.
            try {
                networkMonitor.connectivityManager.unregisterNetworkCallback(networkMonitor.networkCallback);
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }
            networkMonitor.handler.removeCallbacksAndMessages(null);
        }
        this.audioBoostManager.release();
        IptvStorageManager preloader = this.preloader;
        Job job = (Job) preloader.secondary;
        if (job != null) {
            job.cancel(null);
        }
        // Evicts the shared StreamCache under its lock, which clears cached stream data for all
        // users of that cache.
        synchronized (StreamCache.lock) {
            StreamCache.cache.evictAll();
        }
        // The listener is detached before stop and release, so the state changes they cause are
        // not delivered to playerListener.
        this.player.removeListener(this.playerListener);
        this.player.stop();
        this.player.clearMediaItems();
        this.player.release();
        // With the callbacks nulled, no UI state is pushed after release.
        this.playerReplacedListener = null;
        this.stateListener = null;
    }

    /**
     * Handles running out of sources: it shows a countdown and schedules a full retry. The failure
     * cache is cleared so the next round does not fast-skip any source.
     */
    public final void onAllSourcesFailed() {
        Channel channel = currentChannel;
        if (channel == null) return;

        if (!networkMonitor.isValidated()) {
            waitForNetwork();
            return;
        }

        FailureCache.entries.clear();
        List backoff = config.exhaustedBackoffMs;
        // The retry count is used, then incremented, and clamped to the last backoff step. With
        // three steps, rounds 0, 1, 2, 3 use indices 0, 1, 2, 2. A wait of 15000 ms is shown as 15
        // seconds.
        long retryWait = ((Number) backoff.get(RangesKt.coerceIn(unavailableRetries++, 0, CollectionsKt.getLastIndex(backoff)))).longValue();
        
        if (stateListener != null) {
            stateListener.invoke(new PlaybackUiState.SourcesUnavailable(channel.getName(), (int) (retryWait / 1000L)));
        }

        long targetSession = session;
        sourcesUnavailableTask = new RetryTask(this, targetSession, 1);
        mainHandler.postDelayed(sourcesUnavailableTask, retryWait);
    }

    /**
     * Turns playback off or back on. Repeating the current value, or calling after release, does
     * nothing. Disabling stops the player rather than only pausing it, so enabling needs a full
     * RECONNECT prepare.
     */
    public final void setPlaybackEnabled(boolean enabled) {
        if (this.released) {
            return;
        }
        if (enabled == this.active) {
            return;
        }
        this.active = enabled;
        if (!enabled) {
            cancelPendingTasks();
            this.audioBoostManager.release();
            this.player.setPlayWhenReady(false);
            this.player.stop();
            return;
        }
        if (!this.networkMonitor.isValidated()) {
            waitForNetwork();
            return;
        } else {
            if (this.currentChannel != null) {
                int size = this.sources.size();
                int index = this.sourceIndex;
                // An index left past the end by exhausted sources restarts from the first source.
                if (index < 0 || index >= size) {
                    this.sourceIndex = 0;
                }
                prepareWithDefaults(this, ReconnectReason.RECONNECT, 6);
                return;
            }
            return;
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
