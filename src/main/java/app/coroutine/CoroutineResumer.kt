/*
 * Starts coroutines by resuming them with Unit through their context's interceptor in cancellable
 * mode. If starting throws, the failure is first delivered to a completion continuation and then
 * rethrown to the caller.
 */
@file:JvmName("CoroutineResumer")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Fails the completion first and then rethrows, so the function never returns normally and the
 * caller sees the error too.
 */
fun resumeWithException(completion: Continuation<*>, exception: Throwable): Unit {
    completion.resumeWith(Result.failure(exception))
    throw exception
}

fun startCoroutineCancellable(completion: Continuation<Unit>, externalCompletion: Continuation<*>) {
    try {
        completion.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // The error goes to externalCompletion, not to the continuation that was being started.
        resumeWithException(externalCompletion, e)
    }
}

@InternalCoroutinesApi
fun <T> startCoroutineUnintercepted(block: suspend () -> T, completion: Continuation<T>) {
    try {
        block.createCoroutineUnintercepted(completion).intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}

fun <R, T> startCoroutineCancellableWithReceiver(
    block: suspend R.() -> T, receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // onCancellation is passed along with the first resume; null means no extra cancellation
        // handler.
        block.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}
