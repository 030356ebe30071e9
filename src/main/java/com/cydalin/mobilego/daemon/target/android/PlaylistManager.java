package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Playlists;

import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.PlaylistStore;

import java.util.ArrayList;

/**
 * The media store's audio playlists as groups: a playlist's id and name, and its entries as
 * members, each with the entry's id, its play order and, as its text, the id of the audio it
 * plays. New playlists and entries take their new ids (the old one is kept for the reply).
 */
public class PlaylistManager extends ContactsBase implements PlaylistStore {

    public PlaylistManager(Context context) {
        super(context);
    }

    private static Uri membersUri(long playlistId) {
        return Playlists.Members.getContentUri("external", playlistId);
    }

    @Override
    public ITarget.Playlist[] getAll() {
        ArrayList<ITarget.Playlist> playlists = new ArrayList<>();
        Cursor cur = contentResolver.query(Playlists.EXTERNAL_CONTENT_URI,
                new String[]{Playlists._ID, Playlists.NAME}, null, null, Playlists.NAME);
        if (cur != null) {
            while (cur.moveToNext()) {
                ITarget.Playlist playlist = new ITarget.Playlist();
                playlist.setId(cur.getString(0));
                playlist.name = cur.getString(1);
                playlist.members = getMembers(cur.getLong(0));
                playlists.add(playlist);
            }
            cur.close();
        }
        return playlists.toArray(new ITarget.Playlist[0]);
    }

    private ArrayList<ITarget.PlaylistItem> getMembers(long playlistId) {
        ArrayList<ITarget.PlaylistItem> members = null;
        Cursor cur = contentResolver.query(membersUri(playlistId), new String[]{Playlists.Members._ID,
                Playlists.Members.AUDIO_ID, Playlists.Members.PLAY_ORDER}, null, null, Playlists.Members.PLAY_ORDER);
        if (cur != null) {
            while (cur.moveToNext()) {
                ITarget.PlaylistItem member = new ITarget.PlaylistItem();
                member.setId(cur.getString(0));
                member.text = cur.getString(1);
                member.order = cur.getString(2);
                if (members == null) {
                    members = new ArrayList<>();
                }
                members.add(member);
            }
            cur.close();
        }
        return members;
    }

    @Override
    public int insert(ITarget.Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put(Playlists.NAME, playlist.name);
        Uri uri = contentResolver.insert(Playlists.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return 0;
        }
        playlist.replaceId(ContentUris.parseId(uri));
        int count = 1;
        if (playlist.members != null) {
            for (ITarget.PlaylistItem member : playlist.members) {
                count += insertMember(playlist.getIdAsLong(), member);
            }
        }
        return count;
    }

    private int insertMember(long playlistId, ITarget.PlaylistItem member) {
        Uri uri = contentResolver.insert(membersUri(playlistId), memberValues(member));
        if (uri == null) {
            return 0;
        }
        member.replaceId(ContentUris.parseId(uri));
        return 1;
    }

    private static ContentValues memberValues(ITarget.PlaylistItem member) {
        ContentValues values = new ContentValues();
        if (member.text != null) {
            values.put(Playlists.Members.AUDIO_ID, member.text);
        }
        if (member.order != null) {
            values.put(Playlists.Members.PLAY_ORDER, member.order);
        }
        return values;
    }

    /** Renames the playlist when a name is given, and adds, removes or reorders the members by their state. */
    @Override
    public int update(ITarget.Playlist playlist) {
        long id = playlist.getIdAsLong();
        int count = 0;
        if (playlist.name != null) {
            ContentValues values = new ContentValues();
            values.put(Playlists.NAME, playlist.name);
            count += contentResolver.update(ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, id), values, null, null);
        }
        if (playlist.members != null) {
            for (ITarget.PlaylistItem member : playlist.members) {
                Uri uri = ContentUris.withAppendedId(membersUri(id), member.getIdAsLong());
                if (member.state == ITarget.EIState.insert) {
                    count += insertMember(id, member);
                } else if (member.state == ITarget.EIState.delete) {
                    count += contentResolver.delete(uri, null, null);
                } else {
                    ContentValues values = memberValues(member);
                    if (values.size() > 0) {
                        count += contentResolver.update(uri, values, null, null);
                    }
                }
            }
        }
        return count;
    }

    @Override
    public int delete(ITarget.Playlist playlist) {
        return contentResolver.delete(ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI,
                playlist.getIdAsLong()), null, null);
    }

    @Override
    public int deleteAll() {
        return contentResolver.delete(Playlists.EXTERNAL_CONTENT_URI, null, null);
    }
}
