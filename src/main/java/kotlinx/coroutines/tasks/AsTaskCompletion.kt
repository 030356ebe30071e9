/*
 * Copies the outcome of a finished Deferred into a Play services TaskCompletionSource: a
 * cancellation cause cancels the token source, otherwise the Deferred's value or failure is set on
 * the task, so the Deferred must already be complete when this runs.
 */
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

/**
 * Completes [source] with the outcome of [deferred], or cancels [cancellation] on cancellation.
 */
private class AsTaskCompletion(
    private val cancellation: CancellationTokenSource,
    private val deferred: Deferred<Any>,
    private val source: TaskCompletionSource<Any>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause is CancellationException) {
            cancellation.cancel()
        } else {
            // This call is only valid once the Deferred has completed; on an unfinished Deferred
            // it throws.
            val error = deferred.getCompletionExceptionOrNull()
            if (error == null) {
                source.setResult(deferred.getCompleted())
            } else {
                // setException accepts only an Exception, so another Throwable such as an Error is
                // wrapped first.
                source.setException(error as? Exception ?: RuntimeExecutionException(error))
            }
        }
    }
}
