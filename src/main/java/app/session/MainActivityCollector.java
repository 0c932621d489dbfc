/*
 * Reacts to values delivered to MainActivity, with the variant number choosing the behavior.
 * Variant 0 takes a new channel list, diffs it against the overlay adapter's list with a
 * Myers-style search and sends batched insert, remove, move and change notifications, then appends
 * newly found sources for the playing channel. Variant 1 scrolls the overlay to a channel, 2 plays
 * a PlayRequest and moves the playing highlight, and 3 turns a PlaybackUiState into banner text,
 * an icon and timed tasks. Any other variant launches four MainActivityLaunchBlock coroutines.
 * invoke always builds a fresh instance through create and runs invokeSuspend at once, and every
 * branch works on state held by the activity.
 */
package app.session;

import app.storage.ChannelDiffCallback;

import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import app.session.diff.BatchingUpdateCallback;
import app.session.diff.Diagonal;
import app.session.diff.DiffResult;
import app.session.diff.PostponedUpdate;
import app.session.diff.Range;
import app.session.diff.Snake;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.melsano.app.R;
import com.melsano.app.data.model.Channel;
import com.melsano.app.data.model.PlaybackUiState;
import com.melsano.app.ui.main.MainActivity;

import app.player.PlayerManager;
import app.player.ReconnectReason;
import app.player.SourceEntry;
import app.player.SourceSelector;

import app.ai.explore.ChannelOverlay;
import app.ai.explore.StatusOverlayPresenter;

import kotlin.Unit;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;

/**
 * A coroutine body with no suspension point. The variant chosen at construction decides how the
 * stored value is cast and handled, and every instance made by create keeps the same activity and,
 * for variants 0 to 4, the same variant.
 */
public final class MainActivityCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The single argument received by create. invokeSuspend casts it per variant: List, Channel,
     * PlayRequest, PlaybackUiState or CoroutineScope.
     */
    public Object value;
    /**
     * 0 to 3 select a handler; any other number falls to the default branch, which launches
     * coroutines.
     */
    public final int variant;
    /**
     * Holds all shared state read here: lateinit fields that throw when unset, plus the handler,
     * the timer tasks and lastPlayRequestId.
     */
    public final MainActivity activity;

    /**
     * Arity 2 is passed to the coroutine base because invoke takes the value and the continuation.
     */
    public MainActivityCollector(MainActivity activity, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.activity = activity;
    }

    /**
     * Casts value to the type this variant expects, so a mismatched argument throws
     * ClassCastException before any work is done. The new instance then runs synchronously with
     * Unit as its result, and invoke itself returns Unit.
     */
    @Override
    public final Object invoke(Object value, Object completion) {
        switch (this.variant) {
            case 0: {
                MainActivityCollector collector = (MainActivityCollector) create((List) value, (Continuation) completion);
                Unit unit = Unit.INSTANCE;
                collector.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                MainActivityCollector collector = (MainActivityCollector) create((Channel) value, (Continuation) completion);
                Unit unit = Unit.INSTANCE;
                collector.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                MainActivityCollector collector = (MainActivityCollector) create((PlayRequest) value, (Continuation) completion);
                Unit unit = Unit.INSTANCE;
                collector.invokeSuspend(unit);
                return unit;
            }
            case 3: {
                MainActivityCollector collector = (MainActivityCollector) create((PlaybackUiState) value, (Continuation) completion);
                Unit unit = Unit.INSTANCE;
                collector.invokeSuspend(unit);
                return unit;
            }
            default: {
                MainActivityCollector collector = (MainActivityCollector) create((CoroutineScope) value, (Continuation) completion);
                Unit unit = Unit.INSTANCE;
                collector.invokeSuspend(unit);
                return unit;
            }
        }
    }

    /**
     * Each call returns a new instance carrying the value, so separate emissions never share one
     * value field. Variants other than 0 to 3 are normalized to 4.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.variant) {
            case 0: {
                MainActivityCollector collector = new MainActivityCollector(this.activity, continuation, 0);
                collector.value = value;
                return collector;
            }
            case 1: {
                MainActivityCollector collector = new MainActivityCollector(this.activity, continuation, 1);
                collector.value = value;
                return collector;
            }
            case 2: {
                MainActivityCollector collector = new MainActivityCollector(this.activity, continuation, 2);
                collector.value = value;
                return collector;
            }
            case 3: {
                MainActivityCollector collector = new MainActivityCollector(this.activity, continuation, 3);
                collector.value = value;
                return collector;
            }
            default: {
                MainActivityCollector collector = new MainActivityCollector(this.activity, continuation, 4);
                collector.value = value;
                return collector;
            }
        }
    }

    /**
     * Runs to completion in one call with no suspension. Every branch first rethrows a failed
     * result, then returns Unit.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (this.variant) {
            case 0: {
                ResultKt.throwOnFailure(result);
                List list = (List) this.value;
                // The lateinit check throws UninitializedPropertyAccessException when the overlay
                // is not set up yet; the throw null after it is never reached.
                ChannelOverlay overlay = mainActivity.channelOverlayController;
                if (overlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelOverlayController");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(list, "newChannels");
                // The overlay list is replaced even when no adapter exists yet, so variant 1
                // scrolls search the newest list.
                overlay.channels = list;
                ChannelListAdapter adapter = overlay.channelAdapter;
                // Without an adapter the diff and notifications are skipped, but the source merge
                // below still runs.
                if (adapter != null) {
                    List oldList = adapter.channels;
                    // Item identity for the diff comes from ChannelDiffCallback.areItemsTheSame,
                    // called on an old and a new position.
                    ChannelDiffCallback diffCallback = new ChannelDiffCallback(oldList, list);
                    int oldSize = oldList.size();
                    int newSize = list.size();
                    // diagonals gathers runs of matching items. ranges is a stack of old/new
                    // sub-ranges still to split, starting with both whole lists.
                    ArrayList diagonals = new ArrayList<>();
                    ArrayList ranges = new ArrayList<>();
                    Range initialRange = new Range();
                    initialRange.oldListStart = 0;
                    initialRange.oldListEnd = oldSize;
                    initialRange.newListStart = 0;
                    initialRange.newListEnd = newSize;
                    ranges.add(initialRange);
                    // The array width covers every diagonal index k from -mid to mid. With 3 old
                    // and 4 new items, max is (3 + 4 + 1) / 2 * 2 + 1 = 9 and mid is 4.
                    int max = (oldSize + newSize + 1) / 2 * 2 + 1;
                    int[] forward = new int[max];
                    int mid = max / 2;
                    int[] backward = new int[max];
                    // Ranges that yield no snake are parked here and reused as left halves instead
                    // of allocating new ones.
                    ArrayList recycledRanges = new ArrayList<>();
                    while (!ranges.isEmpty()) {
                        // Popping from the end makes the search depth-first; the right half,
                        // pushed last, is split first.
                        Range range = (Range) ranges.remove(ranges.size() - 1);
                        Snake snake;
                        search: {
                            // If either side is empty there is nothing to match, so control drops
                            // to the null snake below and the range is recycled.
                            if (range.oldSize() >= 1 && range.newSize() >= 1) {
                                int rangeB = range.oldSize();
                                // Upper bound on the edit distance d searched before the forward
                                // and backward fronts must meet. With sizes 3 and 4, maxD is (4 +
                                // 3 + 1) / 2 = 4.
                                int maxD = (range.newSize() + rangeB + 1) / 2;
                                // Seeds slot k = 1 so that at d = 0 diagonal 0 starts from the
                                // range's top-left corner going forward and from its bottom-right
                                // corner going backward.
                                forward[1 + mid] = range.oldListStart;
                                backward[1 + mid] = range.oldListEnd;
                                for (int d = 0; d < maxD; d++) {
                                    // forward pass
                                    int checkInForward = Math.abs(range.oldSize() - range.newSize()) % 2 == 1 ? 1 : 0;
                                    int delta = range.oldSize() - range.newSize();
                                    // Diagonal k equals (x - oldListStart) - (y - newListStart)
                                    // and runs from -d to d.
                                    int minK = -d;
                                    int k = minK;
                                    while (true) {
                                        if (k > d) {
                                            snake = null;
                                            break;
                                        }
                                        int startX;
                                        int x;
                                        // Takes one step right from diagonal k - 1 (x + 1,
                                        // skipping an old item) when k is d or that diagonal
                                        // reaches at least as far. Otherwise it steps down from k
                                        // + 1 with x unchanged. At k = -d only k + 1 exists.
                                        if (k != minK && (k == d || forward[k + 1 + mid] <= forward[k - 1 + mid])) {
                                            startX = forward[k - 1 + mid];
                                            x = startX + 1;
                                        } else {
                                            startX = forward[k + 1 + mid];
                                            x = startX;
                                        }
                                        // Recovers y from x and k. For a range starting at (0, 0),
                                        // x = 2 on k = 1 gives y = 1.
                                        int y = x - range.oldListStart + range.newListStart - k;
                                        int startY;
                                        // A step down from k + 1 leaves x unchanged, so the point
                                        // before that step had y one smaller. At d = 0 no step was
                                        // taken.
                                        if (d != 0 && x == startX) {
                                            startY = y - 1;
                                        } else {
                                            startY = y;
                                        }
                                        // Slides along matching items; the stretch from (startX,
                                        // startY) to (x, y) is the candidate snake.
                                        for (; x < range.oldListEnd && y < range.newListEnd && diffCallback.areItemsTheSame(x, y); x++, y++) {}
                                        // Stores the furthest x reached on k for this d, read by
                                        // the next d and by the backward overlap test.
                                        forward[k + mid] = x;
                                        if (checkInForward != 0) {
                                            int oppositeK = delta - k;
                                            // Here the forward end at x has reached the backward
                                            // front on the mirrored diagonal delta - k. That
                                            // stretch becomes the snake, recorded with reverse false.
                                            if (oppositeK >= minK + 1 && oppositeK <= d - 1 && backward[oppositeK + mid] <= x) {
                                                snake = new Snake();
                                                snake.startX = startX;
                                                snake.startY = startY;
                                                snake.endX = x;
                                                snake.endY = y;
                                                snake.reverse = false;
                                                break;
                                            }
                                        }
                                        // Diagonals reachable after d steps share the parity of d,
                                        // so only every other k is visited.
                                        k += 2;
                                    }
                                    if (snake != null) {
                                        break search;
                                    }
                                    // backward pass
                                    int checkInBackward = (range.oldSize() - range.newSize()) % 2 == 0 ? 1 : 0;
                                    int backwardDelta = range.oldSize() - range.newSize();
                                    int backK = minK;
                                    while (true) {
                                        if (backK > d) {
                                            snake = null;
                                            break;
                                        }
                                        int startX;
                                        int x;
                                        // Mirror of the forward choice. It steps left from k - 1
                                        // (x - 1) when k is d or that diagonal reaches at least as
                                        // far toward the range start; otherwise it steps up from k
                                        // + 1 keeping x. Backward fronts move toward the start, so
                                        // a smaller x is farther.
                                        if (backK != minK && (backK == d || backward[backK + 1 + mid] >= backward[backK - 1 + mid])) {
                                            startX = backward[backK - 1 + mid];
                                            x = startX - 1;
                                        } else {
                                            startX = backward[backK + 1 + mid];
                                            x = startX;
                                        }
                                        // Backward diagonals are measured from the range end, so y
                                        // is derived from range.oldListEnd and range.newListEnd.
                                        int y = range.newListEnd - (range.oldListEnd - x - backK);
                                        // A vertical step from k + 1 keeps x, so the point before
                                        // it had y one larger.
                                        int startY = d != 0 && x == startX ? y + 1 : y;
                                        // Compares items x - 1 and y - 1 because backward
                                        // positions are exclusive ends.
                                        for (; x > range.oldListStart && y > range.newListStart && diffCallback.areItemsTheSame(x - 1, y - 1); x--, y--) {}
                                        backward[backK + mid] = x;
                                        if (checkInBackward != 0) {
                                            int oppositeK = backwardDelta - backK;
                                            // A backward meeting checks the forward reach on the
                                            // mirrored diagonal. The snake is stored start-to-end
                                            // with reverse true.
                                            if (oppositeK >= minK && oppositeK <= d && forward[oppositeK + mid] >= x) {
                                                snake = new Snake();
                                                snake.startX = x;
                                                snake.startY = y;
                                                snake.endX = startX;
                                                snake.endY = startY;
                                                snake.reverse = true;
                                                break;
                                            }
                                        }
                                        backK += 2;
                                    }
                                    if (snake != null) {
                                        break search;
                                    }
                                }
                            }
                            // Reached when a side is empty or no meeting was found within maxD
                            // steps; the range then goes to the recycle pool.
                            snake = null;
                        }
                        if (snake != null) {
                            // A snake holding only a single insert or delete step still splits the
                            // range, but adds no diagonal.
                            if (snake.diagonalSize() > 0) {
                                int endY = snake.endY;
                                int startY = snake.startY;
                                int yDiff = endY - startY;
                                int endX = snake.endX;
                                int startX = snake.startX;
                                int xDiff = endX - startX;
                                // Equal extents give a diagonal of length xDiff. Otherwise the
                                // extra step is left off: snakes with reverse true keep their start, and
                                // the others move their start one past the extra step in y or in
                                // x.
                                diagonals.add(yDiff != xDiff ? snake.reverse ? new Diagonal(startX, startY, snake.diagonalSize()) : yDiff > xDiff ? new Diagonal(startX, startY + 1, snake.diagonalSize()) : new Diagonal(startX + 1, startY, snake.diagonalSize()) : new Diagonal(startX, startY, xDiff));
                            }
                            // The left half runs from the range start to the snake start and
                            // reuses a pooled Range when one is free.
                            Range leftRange = recycledRanges.isEmpty() ? new Range() : (Range) recycledRanges.remove(recycledRanges.size() - 1);
                            leftRange.oldListStart = range.oldListStart;
                            leftRange.newListStart = range.newListStart;
                            leftRange.oldListEnd = snake.startX;
                            leftRange.newListEnd = snake.startY;
                            ranges.add(leftRange);
                            range.oldListEnd = range.oldListEnd;
                            range.newListEnd = range.newListEnd;
                            // The current Range object becomes the right half, from the snake end
                            // to the old range end. It is pushed after the left half, so it is
                            // processed first.
                            range.oldListStart = snake.endX;
                            range.newListStart = snake.endY;
                            ranges.add(range);
                        } else {
                            // A range without a snake is finished and kept only for reuse.
                            recycledRanges.add(range);
                        }
                    }
                    // Diagonal.COMPARATOR fixes the order that the dispatch loop below relies on
                    // when it walks from the last diagonal back to the first.
                    Collections.sort(diagonals, Diagonal.COMPARATOR);
                    // Below, forward[posX] is read as the status of old item posX, and
                    // diffResult.newItemStatuses[posY] as the status of new item posY.
                    DiffResult diffResult = new DiffResult(diffCallback, diagonals, forward, backward);
                    // The adapter takes the new list before any notification, so rebinds triggered
                    // by the callbacks read new items.
                    adapter.channels = list;
                    // AdapterListUpdateCallback turns each callback into the matching adapter
                    // notify call. Runs of adjacent inserts or removes are merged in the wrapper's
                    // lastEvent fields until dispatchLastEvent hands them on.
                    AdapterListUpdateCallback adapterCallback = new AdapterListUpdateCallback(adapter);
                    BatchingUpdateCallback batchingCallback = new BatchingUpdateCallback(adapterCallback);
                    // Holds one half of a move whose partner has not been reached yet;
                    // getPostponedUpdate matches entries by position.
                    ArrayDeque postponedUpdates = new ArrayDeque<>();
                    // Walks both lists from their ends toward the start, so positions before the
                    // current point are not shifted by updates already sent. currentListSize
                    // tracks the adapter's size as updates accumulate.
                    int diagonalIndex = diagonals.size() - 1;
                    int currentListSize = diffResult.oldListSize;
                    int posY = diffResult.newListSize;
                    int posX = currentListSize;
                    while (diagonalIndex >= 0) {
                        Diagonal diagonal = (Diagonal) diagonals.get(diagonalIndex);
                        int diagonalX = diagonal.x;
                        int diagonalY = diagonal.y;
                        int diagonalSize = diagonal.size;
                        int endX = diagonalX + diagonalSize;
                        int endY = diagonalY + diagonalSize;
                        // Every old item between this diagonal's end and posX has no match here,
                        // so it is either a move source or a removal.
                        while (posX > endX) {
                            posX--;
                            int status = forward[posX];
                            // Bits 4 and 8 mark an entry paired with one elsewhere, and status >>
                            // 4 is the partner's position. Bit 4 additionally triggers
                            // batchingCallback.onChanged at the resolved position.
                            if ((status & 0xc) != 0) {
                                PostponedUpdate update = DiffResult.getPostponedUpdate(postponedUpdates, status >> 4, false);
                                if (update != null) {
                                    // Postponed entries hold a distance from the end, turned back
                                    // into a position here. With currentListSize 10 and currentPos 2, the
                                    // position is 7.
                                    int updatedPosition = currentListSize - update.currentPos - 1;
                                    batchingCallback.onMoved(posX, updatedPosition);
                                    if ((status & 4) != 0) {
                                        batchingCallback.onChanged(updatedPosition, 1);
                                    }
                                } else {
                                    // The partner is not reached yet, so this half is recorded on
                                    // the removal side with its distance from the list end. With
                                    // currentListSize 10 and posX 2, 7 is stored.
                                    postponedUpdates.add(new PostponedUpdate(posX, currentListSize - posX - 1, true));
                                }
                            } else {
                                int lastPosition;
                                // Type 2 is a removal run. A removal at posX extends the run when
                                // the run starts at posX or posX + 1, and the run's start then
                                // moves to posX. A run at 5 with count 1 and posX 4 becomes
                                // position 4, count 2.
                                if (batchingCallback.lastEventType == 2 && (lastPosition = batchingCallback.lastEventPosition) >= posX && lastPosition <= posX + 1) {
                                    batchingCallback.lastEventCount++;
                                    batchingCallback.lastEventPosition = posX;
                                } else {
                                    // Otherwise the pending run is handed on and a new one-item
                                    // removal run starts at posX.
                                    batchingCallback.dispatchLastEvent();
                                    batchingCallback.lastEventPosition = posX;
                                    batchingCallback.lastEventCount = 1;
                                    batchingCallback.lastEventType = 2;
                                }
                                // Only unpaired removals shrink the size; moves keep it.
                                currentListSize--;
                            }
                        }
                        // Every new item between this diagonal's end and posY is either a move
                        // target or an insertion.
                        while (posY > endY) {
                            posY--;
                            // New-list entries after this diagonal follow the same pairing rules,
                            // with status read from diffResult.newItemStatuses.
                            int status = diffResult.newItemStatuses[posY];
                            if ((status & 0xc) != 0) {
                                PostponedUpdate update = DiffResult.getPostponedUpdate(postponedUpdates, status >> 4, true);
                                if (update == null) {
                                    // The insertion-side half is stored with currentListSize -
                                    // posX, its distance from the end; the matching removal later
                                    // turns it back into a position.
                                    postponedUpdates.add(new PostponedUpdate(posY, currentListSize - posX, false));
                                    continue;
                                }
                                // The removal side was already seen, so its stored distance is
                                // turned back into a position and the item moves from there to
                                // posX.
                                batchingCallback.onMoved(currentListSize - update.currentPos - 1, posX);
                                if ((status & 4) != 0) {
                                    batchingCallback.onChanged(posX, 1);
                                }
                                continue;
                            }
                            insert: {
                                // Type 1 is an insertion run. An insertion at posX joins it when
                                // posX lies from lastPosition to lastPosition + count. With a run
                                // at 3 and count 2, posX 5 gives count 3, still starting at 3.
                                if (batchingCallback.lastEventType == 1) {
                                    int lastPosition = batchingCallback.lastEventPosition;
                                    if (posX >= lastPosition) {
                                        int lastCount = batchingCallback.lastEventCount;
                                        if (posX <= lastPosition + lastCount) {
                                            lastCount++;
                                            batchingCallback.lastEventCount = lastCount;
                                            batchingCallback.lastEventPosition = Math.min(posX, lastPosition);
                                            break insert;
                                        }
                                    }
                                }
                                // Otherwise the pending run is handed on and a one-item insertion
                                // run starts at posX.
                                batchingCallback.dispatchLastEvent();
                                batchingCallback.lastEventPosition = posX;
                                batchingCallback.lastEventCount = 1;
                                batchingCallback.lastEventType = 1;
                            }
                            // Unpaired insertions grow the size; moves do not.
                            currentListSize++;
                        }
                        // Positions along the diagonal are old-list positions, and their status is
                        // read from forward.
                        int position = diagonalX;
                        for (int i = 0; i < diagonalSize; i++) {
                            // Matched entries on the diagonal whose low status bits equal 2 get
                            // batchingCallback.onChanged for their single position.
                            if ((forward[position] & 0xf) == 2) {
                                batchingCallback.onChanged(position, 1);
                            }
                            position++;
                        }
                        // The next diagonal's gaps end where this one starts.
                        diagonalIndex--;
                        posX = diagonalX;
                        posY = diagonalY;
                    }
                    // The batch still pending is handed on through dispatchLastEvent(), the same call made before
                    // every new batch.
                    batchingCallback.dispatchLastEvent();
                }
                // Runs whether or not an adapter exists, and re-finds the view model's current
                // channel in the new list by id.
                ChannelViewModel viewModel = mainActivity.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Channel channel = viewModel.currentChannel.getValue();
                if (channel != null) {
                    int id = channel.getId();
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // If no channel in the new list has that id, channel stays null and
                            // nothing further happens.
                            channel = null;
                            break;
                        }
                        channel = (Channel) it.next();
                        if (channel.getId() == id) {
                            break;
                        }
                    }
                    if (channel != null) {
                        PlayerManager playerManager = mainActivity.playerManager;
                        if (playerManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("playerManager");
                            throw null;
                        }
                        // Sources are merged only into a player that is not released and is
                        // already on the same channel id.
                        if (!playerManager.released) {
                            Channel currentChannel = playerManager.currentChannel;
                            if (currentChannel != null && currentChannel.getId() == channel.getId()) {
                                List knownSources = playerManager.loadSourceUrls(channel);
                                // Builds the candidate source list from the channel, the stored
                                // priority setting (default 1) and the URLs loadSourceUrls
                                // returns; candidates already present by URL are dropped below.
                                ArrayList candidates = SourceSelector.buildSourceList(channel, playerManager.settings.prefs.getInt("vtv_priority_source", 1), null, null, knownSources, 28);
                                Iterable currentSources = playerManager.sources;
                                // URLs of the sources the player already has, so merging the same
                                // playlist again adds nothing.
                                HashSet knownUrls = new HashSet<>();
                                Iterator sourceIterator = currentSources.iterator();
                                while (sourceIterator.hasNext()) {
                                    knownUrls.add(((SourceEntry) sourceIterator.next()).url);
                                }
                                ArrayList newSources = new ArrayList<>();
                                int candidateCount = candidates.size();
                                for (int index = 0; index < candidateCount; index++) {
                                    Object candidate = candidates.get(index);
                                    if (!knownUrls.contains(((SourceEntry) candidate).url)) {
                                        newSources.add(candidate);
                                    }
                                }
                                if (!newSources.isEmpty()) {
                                    // The player keeps the channel instance from the new list.
                                    playerManager.currentChannel = channel;
                                    // New sources go after the existing ones, leaving the current
                                    // indices unchanged.
                                    playerManager.sources = CollectionsKt.plus(playerManager.sources, newSources);
                                    Log.i("PlayerManager", "Appended " + newSources.size() + " source(s) for channel=" + channel.getId() + " after playlist merge");
                                    // Without a player the sources are only stored.
                                    if (playerManager.player != null) {
                                        playerManager.cancelRetry();
                                        // Points at the first appended source and restarts from
                                        // there after cancelling any pending retry. With 3
                                        // existing and 2 new sources, sources.size() is 5 and
                                        // sourceIndex becomes 3.
                                        playerManager.sourceIndex = playerManager.sources.size() - newSources.size();
                                        PlayerManager.prepareWithDefaults(playerManager, ReconnectReason.FALLBACK, 6);
                                        return unit;
                                    }
                                    return unit;
                                }
                                return unit;
                            }
                            return unit;
                        }
                        return unit;
                    }
                    return unit;
                }
                return unit;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                // A null channel does nothing. Otherwise its index by id in overlay.channels is
                // scrolled to, and nothing happens if the channel is missing or the recycler is
                // not created yet.
                Channel channel = (Channel) this.value;
                if (channel != null) {
                    ChannelOverlay overlay = mainActivity.channelOverlayController;
                    if (overlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channelOverlayController");
                        throw null;
                    }
                    int id = channel.getId();
                    Iterator it = overlay.channels.iterator();
                    int position = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            position = -1;
                            break;
                        }
                        if (((Channel) it.next()).getId() == id) {
                            break;
                        }
                        position++;
                    }
                    if (position == -1) {
                        return unit;
                    }
                    RecyclerView recyclerView = overlay.channelRecycler;
                    if (recyclerView == null) {
                        return unit;
                    }
                    recyclerView.scrollToPosition(position);
                    return unit;
                }
                return unit;
            }
            case 2: {
                ResultKt.throwOnFailure(result);
                PlayRequest request = (PlayRequest) this.value;
                // Only a request whose id is greater than the last one handled is played, so a
                // request seen again is not played twice. lastPlayRequestId is raised before
                // playing.
                if (request != null && request.id > mainActivity.lastPlayRequestId) {
                    Channel channel = request.channel;
                    mainActivity.lastPlayRequestId = request.id;
                    PlayerManager playerManager = mainActivity.playerManager;
                    if (playerManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerManager");
                        throw null;
                    }
                    boolean preferLastGoodSource = request.preferLastGoodSource;
                    ChannelViewModel viewModel = mainActivity.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    // The full channel list from the view model goes along with the request.
                    playerManager.play(channel, preferLastGoodSource, viewModel.channels.getValue());
                    ChannelOverlay overlay = mainActivity.channelOverlayController;
                    if (overlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channelOverlayController");
                        throw null;
                    }
                    int id = channel.getId();
                    ChannelListAdapter adapter = overlay.channelAdapter;
                    if (adapter != null) {
                        // When the playing id changes, both the old and the new row are refreshed
                        // so their playing marks update. Rows missing from the adapter list are
                        // skipped, and an unchanged id refreshes nothing.
                        int previousId = adapter.playingChannelId;
                        if (previousId != id) {
                            adapter.playingChannelId = id;
                            Iterator it = adapter.channels.iterator();
                            int previousPosition = 0;
                            while (true) {
                                if (!it.hasNext()) {
                                    previousPosition = -1;
                                    break;
                                }
                                if (((Channel) it.next()).getId() == previousId) {
                                    break;
                                }
                                previousPosition++;
                            }
                            Iterator newIterator = adapter.channels.iterator();
                            int newPosition = 0;
                            while (true) {
                                if (!newIterator.hasNext()) {
                                    newPosition = -1;
                                    break;
                                }
                                if (((Channel) newIterator.next()).getId() == id) {
                                    break;
                                }
                                newPosition++;
                            }
                            if (previousPosition != -1) {
                                adapter.notifyItemChanged(previousPosition);
                            }
                            if (newPosition != -1) {
                                adapter.notifyItemChanged(newPosition);
                            }
                            return unit;
                        }
                    }
                    return unit;
                }
                return unit;
            }
            case 3: {
                ResultKt.throwOnFailure(result);
                PlaybackUiState playbackUiState = (PlaybackUiState) this.value;
                // Each state maps to a banner message with a 5000 ms duration argument, except
                // Playing, which shows the channel name, height and fps.
                StatusOverlayPresenter banner = mainActivity.streamInfoBannerController;
                if (banner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("streamInfoBannerController");
                    throw null;
                }
                ChannelViewModel viewModel = mainActivity.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Channel currentChannel = viewModel.currentChannel.getValue();
                // Falls back to an empty name when there is no current channel or it has no name.
                String name = currentChannel != null ? currentChannel.getName() : null;
                if (name == null) {
                    name = "";
                }
                Intrinsics.checkNotNullParameter(playbackUiState, "state");
                if (playbackUiState instanceof PlaybackUiState.Connecting) {
                    PlaybackUiState.Connecting connecting = (PlaybackUiState.Connecting) playbackUiState;
                    String sourceName = connecting.getSourceName();
                    // The bullet and source name are appended only when StringsKt.isBlank is false for
                    // sourceName.
                    String sourceLabel = !StringsKt.isBlank(sourceName) ? sourceName : null;
                    String sourceSuffix = sourceLabel != null ? " • ".concat(sourceLabel) : "";
                    banner.showMessage(5000L, "📺 " + connecting.getChannelName() + " đang kết nối" + sourceSuffix + "...", false);
                } else if (playbackUiState instanceof PlaybackUiState.Buffering) {
                    PlaybackUiState.Buffering buffering = (PlaybackUiState.Buffering) playbackUiState;
                    banner.showMessage(5000L, "⏳ " + (buffering.isRebuffering() ? "Đang phục hồi" : "Đang tải") + ": " + buffering.getChannelName() + " • " + ((Object) buffering.getSourceName()), false);
                } else if (playbackUiState instanceof PlaybackUiState.Reconnecting) {
                    banner.showMessage(5000L, "🔄 Đang kết nối lại: " + ((PlaybackUiState.Reconnecting) playbackUiState).getSourceName() + "...", false);
                } else if (playbackUiState instanceof PlaybackUiState.SwitchingSource) {
                    String sourceName2 = ((PlaybackUiState.SwitchingSource) playbackUiState).getSourceName();
                    Intrinsics.checkNotNullParameter(sourceName2, "sourceName");
                    banner.showMessage(5000L, "⚠️ Nguồn ưu tiên lỗi! Đang chuyển sang: " + sourceName2 + "...", false);
                } else if (playbackUiState instanceof PlaybackUiState.WaitingForNetwork) {
                    banner.showMessage(5000L, "📡 Mất Internet. Đang chờ mạng trở lại: " + ((PlaybackUiState.WaitingForNetwork) playbackUiState).getChannelName(), false);
                } else if (playbackUiState instanceof PlaybackUiState.Playing) {
                    PlaybackUiState.Playing playing = (PlaybackUiState.Playing) playbackUiState;
                    // Playing prefers the view model's name and falls back to the state's own when
                    // StringsKt.isBlank holds for it.
                    if (StringsKt.isBlank(name)) {
                        name = playing.getChannelName();
                    }
                    banner.showChannelStatus(name, playing.getHeight(), playing.getFps());
                } else if (playbackUiState instanceof PlaybackUiState.SourcesUnavailable) {
                    PlaybackUiState.SourcesUnavailable sourcesUnavailable = (PlaybackUiState.SourcesUnavailable) playbackUiState;
                    banner.showMessage(5000L, "⚠️ Chưa có nguồn khả dụng. Thử lại sau " + sourcesUnavailable.getRetryInSeconds() + "s: " + sourcesUnavailable.getChannelName(), false);
                } else if (playbackUiState instanceof PlaybackUiState.Error) {
                    banner.showMessage(5000L, "❌ " + ((PlaybackUiState.Error) playbackUiState).getMessage(), false);
                }
                // Playing shows the pause icon and restarts three delayed tasks. removeCallbacks
                // before each postDelayed leaves only one pending copy, so each new Playing state
                // restarts its timer.
                if (playbackUiState instanceof PlaybackUiState.Playing) {
                    ImageView imageView = mainActivity.playPauseButton;
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_pause);
                    }
                    DelayedUiTask rememberSourceTask = mainActivity.rememberSourceTask;
                    SourceHintRunnable sourceHintRunnable = mainActivity.sourceHintRunnable;
                    Handler handler = mainActivity.mainHandler;
                    // The controls hide 3000 ms after a Playing state.
                    DelayedUiTask hideControlsTask = mainActivity.hideControlsTask;
                    handler.removeCallbacks(hideControlsTask);
                    handler.postDelayed(hideControlsTask, 3000L);
                    // The source hint is scheduled at 15000 ms only while sourceHintShown is
                    // false.
                    if (!mainActivity.sourceHintShown) {
                        handler.removeCallbacks(sourceHintRunnable);
                        handler.postDelayed(sourceHintRunnable, 15000L);
                    }
                    // rememberSourceTask is pushed back to 30000 ms on each Playing state.
                    handler.removeCallbacks(rememberSourceTask);
                    handler.postDelayed(rememberSourceTask, 30000L);
                } else {
                    // Every other state shows the play icon and makes the controls visible; tasks
                    // already posted are not removed here.
                    ImageView imageView2 = mainActivity.playPauseButton;
                    if (imageView2 != null) {
                        imageView2.setImageResource(R.drawable.ic_play_arrow);
                    }
                    mainActivity.setControlsVisible(true);
                }
                return unit;
            }
            default: {
                ResultKt.throwOnFailure(result);
                // The scope received as value owns all four launches, so they are cancelled along
                // with it.
                CoroutineScope scope = (CoroutineScope) this.value;
                // Creates four MainActivityLaunchBlock instances, variants 0 to 3, each handed to
                // BuildersKt.launch with the scope received in value.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MainActivityLaunchBlock(mainActivity, null, 0));
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MainActivityLaunchBlock(mainActivity, null, 1));
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MainActivityLaunchBlock(mainActivity, null, 2));
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MainActivityLaunchBlock(mainActivity, null, 3));
                return unit;
            }
        }
    }
}
