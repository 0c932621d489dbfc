package app.player;

import app.storage.IptvStorageManager;

import com.melsano.app.data.model.Channel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Pre-fetches the playlists of the channels above and below the one just tuned (and the start of
 * their first segment) into the stream cache, so zapping to a neighbour starts faster. It runs on
 * the IO scope of the preload helper; PlayerManager.play cancels it when the channel changes.
 */
public final class AdjacentChannelPreloader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvStorageManager preloader;
    public final Channel previous;
    public final Channel next;

    public AdjacentChannelPreloader(IptvStorageManager preloader, Channel previous, Channel next, Continuation continuation) {
        // Arity 2 matches Function2: the coroutine scope and the completion.
        super(2, continuation);
        this.preloader = preloader;
        this.previous = previous;
        this.next = next;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each start gets a fresh instance with the same preloader and neighbours. The scope value
        // is not used.
        return new AdjacentChannelPreloader(this.preloader, this.previous, this.next, continuation);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((AdjacentChannelPreloader) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume throws here, before any playlist is fetched.
        ResultKt.throwOnFailure(result);
        // The previous channel is always fetched first. The next one is fetched only after this
        // call returns.
        this.preloader.fetchChannelPlaylist(this.previous);
        // Nothing more to fetch when the two neighbours are the same channel (a two-channel list).
        if (this.next.getId() != this.previous.getId()) {
            this.preloader.fetchChannelPlaylist(this.next);
        }
        return Unit.INSTANCE;
    }
}
