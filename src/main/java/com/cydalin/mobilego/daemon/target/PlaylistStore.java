package com.cydalin.mobilego.daemon.target;

/**
 * The audio playlists, each a group whose members are its entries. Each write returns the number
 * of rows it changed.
 */
public interface PlaylistStore {

    ITarget.Playlist[] getAll();

    int insert(ITarget.Playlist playlist);

    int update(ITarget.Playlist playlist);

    int delete(ITarget.Playlist playlist);

    int deleteAll();
}
