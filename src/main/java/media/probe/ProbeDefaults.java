package media.probe;

import j4.i_2;

public abstract class ProbeDefaults {
    /**
     * A single shared instance, created when the class loads.
     */
    public static final i_2 defaultFactory = new i_2(1);
}
