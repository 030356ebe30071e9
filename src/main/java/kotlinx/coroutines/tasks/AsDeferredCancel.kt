/*
 * Wraps a CancellationTokenSource as a function of an optional Throwable that ignores its argument
 * and cancels the source on every call.
 */
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.CancellationTokenSource

/**
 * Cancels [cancellationTokenSource] when invoked.
 */
private class AsDeferredCancel(private val cancellationTokenSource: CancellationTokenSource) :
    (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        cancellationTokenSource.cancel()
    }
}
