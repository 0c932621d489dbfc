package app.ai.explore;

import app.session.ChannelListAdapter;
import app.update.EpgManager;

import com.melsano.app.data.model.Channel;

import java.util.HashMap;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The channel list's EPG load, launched on the IO dispatcher by ChannelOverlay.refreshEpg:
 * the programme now on air is looked up for every channel of the copied list, then the adapter
 * gets the new name-to-programme map on the UI thread and rebinds only the EPG lines.
 */
public final class ChannelEpgLoad extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List channels;
    public final ChannelOverlay overlay;

    public ChannelEpgLoad(List channels, ChannelOverlay overlay, Continuation continuation) {
        super(2, continuation);
        this.channels = channels;
        this.overlay = overlay;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ChannelEpgLoad(this.channels, this.overlay, continuation);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ChannelEpgLoad) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure handed in on resume. The body never suspends, so it runs from start
        // to finish in one pass.
        ResultKt.throwOnFailure(result);
        // The map is filled here off the UI thread and is not touched again after it is posted.
        final HashMap epg = new HashMap();
        for (Object item : this.channels) {
            String name = ((Channel) item).getName();
            // The guide is keyed by normalized names ("VTV1 HD" -> "vtv1"), like the schedule dialog's lookup.
            String program = EpgManager.INSTANCE.getCurrentProgram(EpgManager.INSTANCE.normalizeChannelName(name));
            if (program != null) {
                // Channels with nothing on air are left out. For duplicate names, the last
                // channel's programme wins.
                epg.put(name, program);
            }
        }
        final ChannelOverlay channelOverlay = this.overlay;
        channelOverlay.uiHandler.post(() -> {
            ChannelListAdapter adapter = channelOverlay.channelAdapter;
            // If the adapter is gone by the time this runs, the result is dropped.
            if (adapter != null) {
                // The map is replaced, not merged, so a channel missing from the new map loses its
                // old programme line.
                adapter.epgByChannel = epg;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "epg_payload");
            }
        });
        return Unit.INSTANCE;
    }
}
