package app.ai.explore;

import app.agent.StreamCandidate;

import app.playlist.VerifiedVtvSource;

import app.update.EpgManager;

/**
 * One-argument function selected by kind: formats source lines with a bullet, or looks up the
 * current programme for a channel name.
 */
public final class OverlayFormatter extends kotlin.jvm.internal.Lambda<CharSequence> implements kotlin.jvm.functions.Function1<Object, CharSequence> {
    public static final OverlayFormatter bulletFormatter;
    public static final OverlayFormatter bulletListFormatter;
    public static final OverlayFormatter bulletTextFormatter;
    public static final OverlayFormatter channelNameFormatter;
    public static final OverlayFormatter logDetailFormatter;
    public static final OverlayFormatter logEntryFormatter;
    public static final OverlayFormatter statsFormatter;
    public final int kind;

    static {
        // Index 1 is the arity passed to the superclass; the second number picks the branch in
        // invoke.
        statsFormatter = new OverlayFormatter(1, 0);
        logEntryFormatter = new OverlayFormatter(1, 1);
        logDetailFormatter = new OverlayFormatter(1, 2);
        bulletFormatter = new OverlayFormatter(1, 3);
        bulletListFormatter = new OverlayFormatter(1, 4);
        bulletTextFormatter = new OverlayFormatter(1, 5);
        channelNameFormatter = new OverlayFormatter(1, 6);
    }

    public OverlayFormatter(int parameterCount, int tag) {
        super(parameterCount);
        this.kind = tag;
    }

    @Override
    public final CharSequence invoke(Object obj) {
        switch (this.kind) {
            case 0:
                StreamCandidate streamCandidate = (StreamCandidate) obj;
                String str = streamCandidate.name;
                String str2 = streamCandidate.url;
                long j = streamCandidate.latencyMs;
                // Score is scaled to percent and truncated, not rounded: 0.876 gives 87.
                int i = (int) (streamCandidate.aiScore * 100);
                StringBuilder sb = new StringBuilder("\u2022 ");
                sb.append(str);
                sb.append(": ");
                sb.append(str2);
                sb.append(" (");
                sb.append(j);
                sb.append("ms) [AI ");
                sb.append(i);
                sb.append("%]");
                return sb.toString();
            case 1:
                // Kinds 1 and 2 produce identical text, with the label in square brackets after
                // the percent.
                VerifiedVtvSource verifiedVtvSource = (VerifiedVtvSource) obj;
                String str3 = verifiedVtvSource.channelName;
                String str4 = verifiedVtvSource.streamUrl;
                long j2 = verifiedVtvSource.latencyMs;
                int i2 = (int) (verifiedVtvSource.confidence * 100);
                String str5 = verifiedVtvSource.aiProvider;
                StringBuilder sb2 = new StringBuilder("\u2022 ");
                sb2.append(str3);
                sb2.append(": ");
                sb2.append(str4);
                sb2.append(" (");
                sb2.append(j2);
                sb2.append("ms) - AI ");
                sb2.append(i2);
                sb2.append("% [");
                sb2.append(str5);
                sb2.append("]");
                return sb2.toString();
            case 2:
                VerifiedVtvSource verifiedVtvSource2 = (VerifiedVtvSource) obj;
                String str6 = verifiedVtvSource2.channelName;
                String str7 = verifiedVtvSource2.streamUrl;
                long j3 = verifiedVtvSource2.latencyMs;
                int i3 = (int) (verifiedVtvSource2.confidence * 100);
                String str8 = verifiedVtvSource2.aiProvider;
                StringBuilder sb3 = new StringBuilder("\u2022 ");
                sb3.append(str6);
                sb3.append(": ");
                sb3.append(str7);
                sb3.append(" (");
                sb3.append(j3);
                sb3.append("ms) - AI ");
                sb3.append(i3);
                sb3.append("% [");
                sb3.append(str8);
                sb3.append("]");
                return sb3.toString();
            case 3:
                // Kinds 3 to 5 are the same: the string prefixed by a bullet and a space.
                String str9 = (String) obj;
                return "\u2022 ".concat(str9);
            case 4:
                String str10 = (String) obj;
                return "\u2022 ".concat(str10);
            case 5:
                String str11 = (String) obj;
                return "\u2022 ".concat(str11);
            default:
                // Any other kind normalizes the channel name before the programme lookup.
                String str12 = (String) obj;
                EpgManager epgManager = EpgManager.INSTANCE;
                return EpgManager.getCurrentProgram(EpgManager.normalizeChannelName(str12));
        }
    }
}
