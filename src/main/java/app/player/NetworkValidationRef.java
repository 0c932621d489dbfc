package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound reference to PlayerManager's reaction to a change of network validation: losing the
 * network pauses into the waiting state, getting it back reconnects the same source.
 */
public final class NetworkValidationRef extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public NetworkValidationRef(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        boolean validated = (Boolean) value;
        PlayerManager manager = (PlayerManager) this.receiver;
        // A callback can still arrive after release, and it is ignored.
        if (manager.released) {
            return Unit.INSTANCE;
        }
        if (!validated) {
            // Only a channel that is meant to play waits; sourceIndex is kept for the reconnect.
            if (manager.currentChannel != null && manager.active) {
                manager.waitForNetwork();
            }
        } else if (manager.waitingForNetwork && manager.active && manager.currentChannel != null) {
            PlayerManager.prepareWithDefaults(manager, ReconnectReason.RECONNECT, 6);
        }
        return Unit.INSTANCE;
    }
}
