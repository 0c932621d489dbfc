package app.storage;

import androidx.recyclerview.widget.DiffUtil;

import com.melsano.app.data.model.Channel;

import java.util.List;

/**
 * Compares the channel list on screen with a newly loaded one: the same channel is the same id,
 * unchanged when every field is equal.
 */
public final class ChannelDiffCallback extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;

    public ChannelDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPos, int newPos) {
        // Identity is the id alone. A renamed channel with the same id counts as changed, not
        // removed and inserted.
        return ((Channel) oldList.get(oldPos)).getId() == ((Channel) newList.get(newPos)).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldPos, int newPos) {
        // DiffUtil asks this only for pairs already matched by id.
        return oldList.get(oldPos).equals(newList.get(newPos));
    }
}
