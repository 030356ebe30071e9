/*
 * Serves playlist commands against the playlist store held in the shared cache. A plain command
 * returns every stored playlist. Action commands update, add or remove using the first target of
 * the set. A successful update or add replies with the target's diff, a successful remove replies
 * empty, and an action that changes nothing ends by throwing.
 */
package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.PlaylistStore;

public class PlaylistTarget extends AbstractTarget {
    @Override
    public TargetType getTargetType() {
        return TargetType.playlist;
    }

    public PlaylistTarget(Context context) {
        super(context);
    }

    @Override
    public void execute(Command c) throws Exception {
        ITarget.Playlist[] playlists = getPlaylistStore().getAll();
        sendTargets(c, getTargetType(), playlists);
    }

    @Override
    public void executeAction(Command c, ActionTargetSet s, Action execAction) throws Exception {
        PlaylistStore store = getPlaylistStore();
        ITarget.Playlist queryTarget = (ITarget.Playlist) s.getFirstTarget();
        // Stays 0 for any action not listed below, so such actions fall through to the throw.
        int changed = 0;

        switch (execAction) {
            case update:
                changed = store.update(queryTarget);
                if (changed > 0) {
                    ITarget.Playlist first = queryTarget.buildDiff();

                    sendTarget(c, getTargetType(), first);
                    return;
                }
                break;

            case remove:
                // A remove without a target clears the whole store.
                if (queryTarget == null) {
                    changed = store.deleteAll();
                } else
                    changed = store.delete(queryTarget);
                break;

            case add:
                changed = store.insert(queryTarget);

                if (changed > 0) {
                    ITarget.Playlist first = queryTarget.buildDiff();

                    sendTarget(c, getTargetType(), first);
                    return;
                }
                break;
        }

        // Reached by remove, or by an update or add that changed nothing. For example, if delete
        // reports 0 changes for a playlist, the command ends with "set nothing" instead of a
        // reply.
        if (changed > 0) {
            sendEmptyResponse(c, getTargetType());
        } else {
            throw new UnsupportedOperationException("set nothing");
        }
    }

    private PlaylistStore getPlaylistStore() {
        return cache.getPlaylistStore();
    }
}
