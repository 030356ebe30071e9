package com.cydalin.mobilego.daemon.target;

/**
 * The audio playlists, each a group whose members are its entries. Each write returns the number
 * of rows it changed.
 */
public interface PlaylistStore {

    ITarget.ContactGroup[] getAll();

    int insert(ITarget.ContactGroup playlist);

    int update(ITarget.ContactGroup playlist);

    int delete(ITarget.ContactGroup playlist);

    int deleteAll();
}
