package com.melsano.app.data;

import java.util.Comparator;

import com.melsano.app.data.model.Channel;

/**
 * Orders channels for the TV search suggestions; mode picks the order. Mode 2 (the whole list)
 * follows the channel numbers; mode 3 (the matches of a query) is alphabetical by name, with the
 * channel number breaking ties.
 */
public final class ChannelComparator implements Comparator<Channel> {
    public final int mode;

    public ChannelComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Channel a, Channel b) {
        // Any mode other than 3 orders by channel id alone.
        if (mode == 3) {
            // Case-insensitive, so names differing only in case fall through to the id.
            int byName = a.getName().compareToIgnoreCase(b.getName());
            if (byName != 0) {
                return byName;
            }
        }
        return Integer.compare(a.getId(), b.getId());
    }
}
