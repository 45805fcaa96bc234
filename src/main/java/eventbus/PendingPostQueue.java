/*
 * Singly linked FIFO queue of PendingPost nodes threaded through their next fields, with each
 * method synchronized on the queue. enqueue wakes waiters, so pollWait in a background loop can
 * return as soon as a post arrives instead of sleeping out its timeout.
 */
package eventbus;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

public final class PendingPostQueue {
    public @Nullable PendingPost head;
    public @Nullable PendingPost tail;

    public synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            Logger.e("PendingPostQueue", "null cannot be enqueued");
            return;
        }
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            tail = head = pendingPost;
        } else {
            Logger.e("PendingPostQueue", "Head present, but no tail");
            return;
        }
        notifyAll();
    }

    public synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            // Removing the last node clears tail as well, so an empty queue always has both ends
            // null, which enqueue relies on.
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    // 队列为空时最多等待 maxMillisToWait 毫秒，然后取出队首
    public synchronized PendingPost pollWait(int maxMillisToWait)
            throws InterruptedException {
        if (head == null) {
            // A single timed wait ends on a notify from enqueue, the timeout or a spurious wakeup,
            // so poll may still return null, which callers treat as an empty queue.
            wait(maxMillisToWait);
        }
        return poll();
    }
}
