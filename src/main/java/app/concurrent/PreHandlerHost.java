package app.concurrent;

import b4.v_2;

import l3.a_2;

import l3.g;

public final class PreHandlerHost extends a_2 implements g {
    private volatile Object _preHandler;

    public PreHandlerHost() {
        super(v_2.b);
        // The field starts out pointing at the host itself.
        this._preHandler = this;
    }
}
