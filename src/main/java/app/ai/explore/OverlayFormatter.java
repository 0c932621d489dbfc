/*
 * Seven shared one-argument formatters live in one class, told apart by kind, and callers pick one
 * through the static fields. invoke switches on kind and casts its argument to the type that
 * branch expects, throwing ClassCastException for any other type. Kinds 0 to 2 render stream
 * results as bullet lines with latency and an AI percentage, and kinds 3 to 5 only prefix a
 * bullet. Every other kind looks up the current EPG programme for a channel name.
 */
package app.ai.explore;

import app.agent.StreamCandidate;

import app.playlist.VerifiedVtvSource;

import app.update.EpgManager;

public final class OverlayFormatter extends kotlin.jvm.internal.Lambda<CharSequence> implements kotlin.jvm.functions.Function1<Object, CharSequence> {
    public static final OverlayFormatter bulletFormatter;
    public static final OverlayFormatter bulletListFormatter;
    public static final OverlayFormatter bulletTextFormatter;
    public static final OverlayFormatter channelNameFormatter;
    public static final OverlayFormatter logDetailFormatter;
    public static final OverlayFormatter logEntryFormatter;
    public static final OverlayFormatter statsFormatter;
    /**
     * Set once per instance; the static block creates kinds 0 to 6, one for each field.
     */
    public final int kind;

    static {
        statsFormatter = new OverlayFormatter(1, 0);
        logEntryFormatter = new OverlayFormatter(1, 1);
        logDetailFormatter = new OverlayFormatter(1, 2);
        bulletFormatter = new OverlayFormatter(1, 3);
        bulletListFormatter = new OverlayFormatter(1, 4);
        bulletTextFormatter = new OverlayFormatter(1, 5);
        channelNameFormatter = new OverlayFormatter(1, 6);
    }

    /**
     * parameterCount becomes the Lambda arity; every shared instance passes 1, matching invoke's
     * single argument.
     */
    public OverlayFormatter(int parameterCount, int tag) {
        super(parameterCount);
        this.kind = tag;
    }

    @Override
    public final CharSequence invoke(Object value) {
        switch (this.kind) {
            case 0: {
                StreamCandidate candidate = (StreamCandidate) value;
                String name = candidate.name;
                String url = candidate.url;
                long latencyMs = candidate.latencyMs;
                // The int cast truncates toward zero, so an aiScore of 0.915 gives 91, not 92.
                // Name A, url u and latency 240 then give the bullet followed by "A: u (240ms) [AI
                // 91%]".
                int percent = (int) (candidate.aiScore * 100);
                StringBuilder line = new StringBuilder("\u2022 ");
                line.append(name);
                line.append(": ");
                line.append(url);
                line.append(" (");
                line.append(latencyMs);
                line.append("ms) [AI ");
                line.append(percent);
                line.append("%]");
                return line.toString();
            }
            case 1: {
                VerifiedVtvSource source = (VerifiedVtvSource) value;
                String channelName = source.channelName;
                String streamUrl = source.streamUrl;
                long latencyMs = source.latencyMs;
                // A confidence of 0.5 gives 50, and the provider goes in brackets at the end, as
                // in "X: u (80ms) - AI 50% [P]" after the bullet.
                int percent = (int) (source.confidence * 100);
                String provider = source.aiProvider;
                StringBuilder line = new StringBuilder("\u2022 ");
                line.append(channelName);
                line.append(": ");
                line.append(streamUrl);
                line.append(" (");
                line.append(latencyMs);
                line.append("ms) - AI ");
                line.append(percent);
                line.append("% [");
                line.append(provider);
                line.append("]");
                return line.toString();
            }
            case 2: {
                // For the same source this kind builds exactly the same line as kind 1.
                VerifiedVtvSource source = (VerifiedVtvSource) value;
                String channelName = source.channelName;
                String streamUrl = source.streamUrl;
                long latencyMs = source.latencyMs;
                int percent = (int) (source.confidence * 100);
                String provider = source.aiProvider;
                StringBuilder line = new StringBuilder("\u2022 ");
                line.append(channelName);
                line.append(": ");
                line.append(streamUrl);
                line.append(" (");
                line.append(latencyMs);
                line.append("ms) - AI ");
                line.append(percent);
                line.append("% [");
                line.append(provider);
                line.append("]");
                return line.toString();
            }
            case 3: {
                String text = (String) value;
                return "\u2022 ".concat(text);
            }
            case 4: {
                String text = (String) value;
                return "\u2022 ".concat(text);
            }
            case 5: {
                String text = (String) value;
                return "\u2022 ".concat(text);
            }
            // This branch is reached for kind 6 and for any kind outside 0 to 5. The name passes
            // through normalizeChannelName before getCurrentProgram, and that result is returned
            // unchanged.
            default: {
                String channelName = (String) value;
                EpgManager epgManager = EpgManager.INSTANCE;
                return EpgManager.getCurrentProgram(EpgManager.normalizeChannelName(channelName));
            }
        }
    }
}
