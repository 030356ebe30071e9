package batch;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Receives a long list in batches (pages). The store asks how many batches a total makes and how
 * big one is, then hands over each batch with its index and the batch count; a batch count of 0
 * with no items means there was nothing to send.
 */
public interface BatchCallback {

    int getBatchSize();

    int getBatchCount(int total);

    void onBatch(int index, int count, ITarget[] items);

    default int startBatches(int total) {
        return getBatchCount(total);
    }

    default int batchCount(int total) {
        return getBatchCount(total);
    }

    default int getPageCount(int total) {
        return getBatchCount(total);
    }

    default int pageSize() {
        return getBatchSize();
    }

    default int getPageSize() {
        return getBatchSize();
    }

    default void onPage(int index, int count, ITarget[] items) {
        onBatch(index, count, items);
    }

    default void report(int index, int count, ITarget[] items) {
        onBatch(index, count, items);
    }
}
