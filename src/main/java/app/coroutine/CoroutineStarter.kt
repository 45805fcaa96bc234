/*
 * Runs a coroutine body at once on the calling thread instead of dispatching it. The start helpers
 * call the raw body with a continuation. If the body returns a value instead of
 * COROUTINE_SUSPENDED, they resume that continuation themselves, and if it throws, they fail it.
 * The undispatchedResult helpers instead complete a ScopeCoroutine and return or throw its final
 * state.
 */
@file:JvmName("CoroutineStarter")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import probes.probeCoroutineCreated

/**
 * block is the raw body. It returns COROUTINE_SUSPENDED when it suspended and will resume
 * probedCompletion itself later; otherwise it returns its value directly.
 */
fun <T> startUndispatched(block: (Continuation<T>) -> Any?, completion: Continuation<T>) {
    val probedCompletion = completion.probeCoroutineCreated()
    val result = try {
        val context = completion.context
        // The context's thread-local elements are installed only while block runs, and the finally
        // restores the old values even when block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            block.invoke(probedCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception from block or from the thread-context calls fails the continuation, and the
        // early return keeps it from being resumed a second time.
        probedCompletion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        probedCompletion.resume(result as T)
    }
}

fun <R, T> startUndispatchedWithReceiver(block: (R, Continuation<T>) -> Any?, receiver: R, completion: Continuation<T>) {
    val probedCompletion = completion.probeCoroutineCreated()
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            block.invoke(receiver, probedCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        probedCompletion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        probedCompletion.resume(result as T)
    }
}

/**
 * Same flow as startUndispatched, but the thread context is left untouched, so block sees whatever
 * the calling thread already has.
 */
fun <T> startDirect(block: (Continuation<T>) -> Any?, completion: Continuation<T>) {
    val probedCompletion = completion.probeCoroutineCreated()
    val result = try {
        block.invoke(probedCompletion)
    } catch (e: Throwable) {
        probedCompletion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        probedCompletion.resume(result as T)
    }
}

fun <R, T> startDirectWithReceiver(block: (R, Continuation<T>) -> Any?, receiver: R, completion: Continuation<T>) {
    val probedCompletion = completion.probeCoroutineCreated()
    val result = try {
        block.invoke(receiver, probedCompletion)
    } catch (e: Throwable) {
        probedCompletion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        probedCompletion.resume(result as T)
    }
}

fun <T, R> undispatchedResult(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: (R, Continuation<T>) -> Any?
): Any? {
    val startResult = try {
        block(receiver, scope)
    } catch (e: Throwable) {
        // A thrown exception is wrapped rather than rethrown, so it goes through
        // makeCompletingOnce like any other result.
        CompletedExceptionally(e)
    }
    if (startResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = scope.makeCompletingOnce(startResult)
    // COMPLETING_WAITING_CHILDREN means the scope still waits for child coroutines, so there is no
    // final value yet and suspension is reported.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        throw cause
    } else {
        return unboxState(state)
    }
}

/**
 * Behaves like undispatchedResult, except when the scope ended with a TimeoutCancellationException
 * raised for this same scope.
 */
fun <T, R> undispatchedResultIgnoreTimeout(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: (R, Continuation<T>) -> Any?
): Any? {
    val result = try {
        block(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    var state = scope.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // Ignore timeout that was caused not by our block
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Any failure other than this scope's own timeout is rethrown unchanged.
        if (cause !is TimeoutCancellationException || cause.coroutine !== scope) {
            throw cause
        } else {
            // For this scope's own timeout, the block's own outcome wins: its exception is thrown,
            // or its raw result is returned without unboxing.
            return if (result is CompletedExceptionally) {
                val resultCause = result.cause
                throw resultCause
            } else {
                result
            }
        }
    }
    state = unboxState(state)
    return state
}
