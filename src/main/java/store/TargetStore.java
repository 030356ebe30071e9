package store;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * The writes a handler makes on a store of targets: each returns the number of rows it changed,
 * and an insert writes the new ids back into the target.
 */
public interface TargetStore<T extends ITarget> {

    int insert(T target);

    int update(T target);

    int remove(T target);

    int removeAll(T[] targets);

    int deleteAll();
}
