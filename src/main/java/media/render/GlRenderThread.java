/*
 * Runs a dedicated GL render thread that keeps its EGL context and surface state in shared flags,
 * guarded by one fair lock and its condition. Surface callbacks from other threads (created,
 * resized, destroyed) and requestExitAndWait set flags, signal, then block until the render thread
 * reacts, an error or exit occurs, or an optional timeout runs out. The render thread alternates
 * between two steps. First, a locked pass applies pause, context, surface and size changes and
 * decides whether to draw. Second, an unlocked step runs one queued event or one frame. A frame
 * drawn after a resize is reported on the next pass by setting frameReady and running
 * afterRenderTask once.
 */
package media.render;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderThread extends Thread implements RenderSurfaceCallback {
    private static final String TAG = "GLBaseThread";

    /**
     * Fair lock, so waiting threads get it in arrival order. Every flag below is read and written
     * under it, and signalAll on stateCondition may only be called while holding it.
     */
    public final ReentrantLock stateLock;
    public final Condition stateCondition;

    public boolean surfaceCreateAttempted;
    public int width;
    public int height;

    public boolean haveEglContext;
    public boolean haveViewSurface;
    public boolean waitingForViewSurface;
    public boolean haveViewEglSurface;
    public boolean haveDummyEglSurface;
    public boolean finishedCreatingEglSurface;
    public boolean sizeChanged = false;
    public boolean hasError;
    public boolean pauseRequested;
    public boolean paused;
    public boolean frameReady;
    public boolean renderRequested;
    public boolean swapPending;
    public boolean running;
    public boolean exited;
    public boolean exitRequested;
    @Nullable
    public Runnable afterRenderTask = null;
    public EglRenderHelper eglHelper;
    public String label = hashCode() + "";
    /**
     * Set true at the start of onSurfaceCreated, before taking the lock, and false only after
     * onSurfaceDestroyed has released the lock.
     */
    public AtomicBoolean surfaceAlive = new AtomicBoolean(false);
    public AtomicBoolean needsRecreate = new AtomicBoolean(false);
    public AtomicBoolean renderPaused = new AtomicBoolean(false);

    /**
     * Consumed first-in first-out by renderLoop under stateLock. Each pass takes at most one event
     * and runs it ahead of any drawing.
     */
    public ArrayList<Runnable> eventQueue = new ArrayList<>();

    public boolean verboseLog = false; // default false
    /**
     * Zero or less makes the callers' waits unbounded. A positive value bounds each await in the
     * caller-side methods, but not the render loop's own await.
     */
    public int waitTimeoutMs = 0;
    public int logInterval = 300; // default 300
    public long frameCount = 0;
    public boolean releaseOnLost = false; // default false
    public boolean strictReady = false; // default false
    public boolean idleFlag = false;
    public boolean enabled = true;

    @SuppressLint("NewThread")
    public GlRenderThread(RenderConfig2 config, EglRenderHelper eglHelper, String tag) {
        super("AVSDK#PlayerVideoRender");
        // Replaces the default label so that log lines carry the caller's tag together with this
        // instance's hash.
        label = tag + "@" + hashCode();
        stateLock = new ReentrantLock(true);
        stateCondition = stateLock.newCondition();
        width = 0;
        height = 0;
        renderRequested = true;
        swapPending = false;
        this.eglHelper = eglHelper;
        pauseRequested = false;
        paused = false;
    }

    @Override
    public void onSurfaceDestroyed() {
        try {
            stateLock.lock();
            Logger.i(TAG, "[" + label + "]surfaceDestroyed tid=" + getId());
            // Clearing renderRequested as well keeps the render thread from drawing to the lost
            // surface before it notices the loss.
            haveViewSurface = false;
            renderRequested = false;
            stateCondition.signalAll();

            // The render thread sets waitingForViewSurface in the same locked pass that releases
            // the EGL surface. So this wait ends only once that surface is gone, or on exit or
            // timeout.
            while (running && !exited) {
                // Wait until the render thread has noticed the surface loss.
                if (waitingForViewSurface) break;
                try {
                    if (waitTimeoutMs <= 0) {
                        stateCondition.await();
                    } else {
                        boolean signaled = stateCondition.await(waitTimeoutMs, TimeUnit.MILLISECONDS);
                        if (!signaled) {
                            Logger.e(TAG, "[" + label + "]surfaceDestroyed await timeout");
                            break;
                        }
                    }
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
            Logger.i(TAG, "[" + label + "]surfaceDestroyed return");
        } catch (Throwable t) {
            Logger.e(TAG, "[" + label + "]surfaceDestroyed error");
        } finally {
            stateLock.unlock();
            // Cleared after unlocking, so the flag turns false only after the wait for the surface
            // release has finished.
            surfaceAlive.set(false);
        }
    }

    @Override
    public void onWindowResize(int width, int height) {
        try {
            stateLock.lock();
            Logger.i(TAG, "[" + label + "]onWindowResize tid = " + this.getId() + " " + width + " | " + height);
            this.width = width;
            this.height = height;
            this.sizeChanged = true;
            renderRequested = true;
            frameReady = false;
            hasError = false;
            // On the render thread itself, waiting would block on a condition only this thread can
            // satisfy, so it returns after setting the flags.
            if (Thread.currentThread() == this) {
                return;
            }
            stateCondition.signalAll();
            // The wait usually ends when the render thread takes the request and clears
            // renderRequested, before the frame is drawn. Pause, error, frameReady or exit also
            // end it.
            while (running && !exited && !paused && renderRequested && !frameReady && !hasError) {
                try {
                    if (waitTimeoutMs <= 0) {
                        stateCondition.await();
                    } else {
                        boolean signaled = stateCondition.await(waitTimeoutMs, TimeUnit.MILLISECONDS);
                        if (!signaled) {
                            Logger.e(TAG, "[" + label + "]onWindowResize await timeout");
                            break;
                        }
                    }
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
            Logger.i(TAG, "[" + label + "]onWindowResize return");
        } catch (Throwable t) {
            Logger.e(TAG, "[" + label + "]onWindowResize error");
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void onSurfaceCreated() {
        try {
            // Set before locking, so it is already true while this call waits for the render
            // thread.
            surfaceAlive.set(true);
            stateLock.lock();
            Logger.i(TAG, "[" + label + "]surfaceCreated tid=" + getId());
            haveViewSurface = true;
            renderRequested = true;
            finishedCreatingEglSurface = false;
            hasError = false;
            stateCondition.signalAll();
            // The wait applies only if the render thread had noticed the surface loss. It clears
            // waitingForViewSurface and creates the view EGL surface in the same locked pass, so
            // once this caller gets the lock back, that creation attempt has already run unless
            // rendering is paused.
            while (running && !exited && waitingForViewSurface && !finishedCreatingEglSurface && !hasError) {
                try {
                    if (waitTimeoutMs <= 0) {
                        stateCondition.await();
                    } else {
                        boolean signaled = stateCondition.await(waitTimeoutMs, TimeUnit.MILLISECONDS);
                        if (!signaled) {
                            Logger.e(TAG, "[" + label + "]surfaceCreated await timeout");
                            break;
                        }
                    }
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
            Logger.i(TAG, "[" + label + "]surfaceCreated return");
        } catch (Throwable t) {
            Logger.e(TAG, "[" + label + "]surfaceCreated error");
        } finally {
            stateLock.unlock();
        }
    }

    public final boolean isReadyToRender() {
        // Drawing needs an EGL context, an EGL surface (view or dummy), no pause and a pending render request.
        if (strictReady) {
            // In strict mode rendering is also held while renderPaused is set.
            return haveEglContext && (haveViewEglSurface || haveDummyEglSurface) && !paused &&
                    renderRequested && !renderPaused.get();
        }
        else {
            return haveEglContext && (haveViewEglSurface || haveDummyEglSurface) && !paused &&
                    renderRequested;
        }
    }

    /**
     * Clears haveViewEglSurface in every case, so the view and dummy flags are never both true. A
     * failed dummy creation leaves both false.
     */
    public final void createDummySurface() {
        if (eglHelper.createDummySurface2()) {
            haveDummyEglSurface = true;
        } else {
            haveDummyEglSurface = false;
        }
        haveViewEglSurface = false;
    }

    public final void createViewEglSurface() {
        // On failure it falls back to a dummy surface, so the loop can keep a context current
        // without a window.
        if (eglHelper.createSurface2()) {
            haveViewEglSurface = true;
            haveDummyEglSurface = false;
        }
        else {
            createDummySurface();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Logger.i(TAG, "[" + label + "]finalize");
    }

    /**
     * Each outer iteration is one locked state pass followed by one unlocked step. The locked pass
     * ends either by taking an event or by deciding to draw.
     */
    public final void renderLoop() throws InterruptedException {
        // changed and the w and h snapshot carry a size change out of the locked pass. The
        // unlocked step then uses the values taken under the lock even if another resize arrives
        // meanwhile.
        boolean changed = false;
        // Set after a frame that was drawn with swapPending. It is reported as frameReady on the
        // following locked pass.
        boolean renderNotificationPending = false;
        renderRequested = true;
        haveEglContext = false;
        haveViewEglSurface = false;
        haveDummyEglSurface = false;
        swapPending = false;
        running = true;
        hasError = false;
        surfaceCreateAttempted = false;

        int w = 0;
        int h = 0;
        Runnable event = null;
        try {
            while (true) {
                try {
                    stateLock.lock();
                    Exception glSetupFailed = null;

                    // 广义上的“状态维护”
                    while (true) {
                        // Checked first, so an exit wins over queued events. The return goes
                        // through the outer finally, which frees the surface and context under the
                        // lock.
                        if (exitRequested) {
                            return;
                        }

                        if (!eventQueue.isEmpty()) {
                            event = eventQueue.remove(0);
                            break;
                        }

                        // Apply a pending pause or resume; pausing is set only when a pause just took effect.
                        boolean pausing = false;
                        // pausing is true only on a change from running to paused. Resuming just
                        // updates paused and signals waiters.
                        if (paused != pauseRequested) {
                            pausing = pauseRequested;
                            paused = pauseRequested;
                            stateCondition.signalAll();
                        }

                        // Retried on every pass while no context exists. A failure sets hasError
                        // and signals, so blocked callers stop waiting instead of hanging.
                        if (!haveEglContext) {
                            try {
                                eglHelper.createEglContext();
                                haveEglContext = true;
                                GL10 gl = (GL10) eglHelper.getGl();
                            } catch (Exception e) {
                                Logger.e(TAG, "[" + label + "]createEGLContext Exception = " + e.toString());
                                hasError = true;
                            }
                            stateCondition.signalAll();
                        }

                        if (glSetupFailed != null) {
                            releaseEglSurface();
                            destroyEglContext();
                            hasError = true;
                            stateCondition.signalAll();
                        }

                        // Release the EGL surface when a pause has just taken effect.
                        if (pausing && (haveViewEglSurface || haveDummyEglSurface)) {
                            releaseEglSurface();
                        }

                        // Handles a lost view surface once: the EGL surface is released and
                        // waitingForViewSurface set together, which is what onSurfaceDestroyed
                        // waits for.
                        if (!haveViewSurface && !waitingForViewSurface) {
                            Logger.i(TAG, "[" + label + "]noticed view surface lost tid=" + getId());
                            waitingForViewSurface = true;
                            releaseEglSurface(); // surface已失效，需要释放掉
                            stateCondition.signalAll();
                        }

                        if (haveViewSurface && waitingForViewSurface) {
                            Logger.i(TAG, "[" + label + "]noticed view surface acquired tid=" + getId());
                            waitingForViewSurface = false;
                            stateCondition.signalAll();
                        }

                        // A size change marks the next drawn frame for notification through
                        // swapPending. For example, a resize to 1280x720 gives w=1280 and h=720,
                        // the frame is drawn, renderNotificationPending becomes true, and the next
                        // pass sets frameReady and runs afterRenderTask.
                        if (sizeChanged) {
                            changed = true;
                            sizeChanged = false;
                            w = width;
                            h = height;
                            // Releasing here lets the surface branch below create a fresh view EGL
                            // surface in the same pass, because haveViewEglSurface is now false.
                            if (needsRecreate.get() && releaseOnLost) {
                                releaseEglSurface();
                            }

                            swapPending = true;
                        }

                        if (haveViewSurface) {
                            // Create the view EGL surface if it is missing and rendering is not paused.
                            if (!haveViewEglSurface && !paused) {
                                createViewEglSurface();
                                finishedCreatingEglSurface = true;
                                stateCondition.signalAll();
                            }
                        } else {
                            // Without a view surface, fall back to a dummy surface.
                            if (!haveDummyEglSurface && !paused) {
                                createDummySurface();
                            }
                        }

                        // While paused, having no surface is expected, because pausing released
                        // it. Only an unpaused pass with neither surface counts as an error.
                        if (!paused && !haveViewEglSurface && !haveDummyEglSurface) {
                            Logger.e(TAG, "[" + label + "]createEGLSurface failed tid=" + getId());
                            hasError = true;
                            stateCondition.signalAll();
                        }

                        if (renderNotificationPending) {
                            Logger.i(TAG, "[" + label + "]doRenderNotification tid=" + getId());
                            renderNotificationPending = false;
                            swapPending = false;
                            frameReady = true;
                            // trigger after render task
                            if (afterRenderTask != null) {
                                // Runs on the render thread while the lock is held, and only for
                                // the first notified frame after it is set.
                                afterRenderTask.run();
                                afterRenderTask = null; // after render task only can be executed once.
                            }
                            stateCondition.signalAll();
                        }

                        boolean needRequestRender = isReadyToRender();
                        if (needRequestRender) {
                            // Clearing the request means each request yields one frame. Without a
                            // new request the next pass waits instead of drawing again.
                            renderRequested = false;
                            stateCondition.signalAll();
                            break;
                        }

                        if (verboseLog || (frameCount % logInterval == 0)) {
                            Logger.i(TAG, "[" + label + "]waiting tid=" + getId()
                                    + "\nmHaveEglContext: " + haveEglContext
                                    + "\nmHaveViewSurface: " + haveViewSurface
                                    + "\nmHaveViewEGLSurface: " + haveViewEglSurface
                                    + "\nmWaitingForViewSurface: " + waitingForViewSurface
                                    + "\nmFinishedCreatingEglSurface: " + finishedCreatingEglSurface
                                    + "\nmHaveDummyEGLSurface: " + haveDummyEglSurface
                                    + "\nmPaused: " + paused
                                    +"\nmWidth: " + width
                                    +"\nmHeight: " + height
                                    +"\nmRequestRender: " + renderRequested
                            );
                        }
                        // No timeout here. The thread wakes only when a caller or this loop calls
                        // signalAll.
                        stateCondition.await(); // 事儿干完了，睡觉，只能由signalAll()来唤醒
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. The finally still releases the lock, and the
                    // outer loop starts a new pass.
                    Thread.currentThread().interrupt();
                } finally {
                    stateLock.unlock();
                }

                // Ready to draw a frame. This loop no longer has the lock.

                if (event != null) {
                    // Runs outside the lock so other threads are not blocked meanwhile. event is
                    // cleared so the next pass does not run it again, and continue skips drawing
                    // for this iteration.
                    event.run();
                    event = null;
                    continue;
                }

                // One-time surface-created notification; no renderer is attached, so the call always fails.
                try {
                    if (!surfaceCreateAttempted && eglHelper.isContextReady()) {
                        surfaceCreateAttempted = true;
                        EGLConfig config = eglHelper.config;
                        throw null;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "[" + label + "]onSurfaceCreated failed " + e.toString());
                }

                if (changed) {
                    Logger.i(TAG, "[" + label + "]onSurfaceChanged(" + w + ", " + h + ")");
                    // Reset so a size change is reported once per applied change.
                    changed = false;
                    try {
                        if (eglHelper.isContextReady()) {
                            throw null;
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "[" + label + "]onSurfaceChanged failed " + e.toString());
                    }
                }

                // And one for the renderer.
                try {
                    if (eglHelper.isContextReady()) {
                        if (verboseLog || (frameCount % logInterval == 0)){
                            Logger.w(TAG, "[" + label + "]onDrawFrame tid=" + getId());
                        }
                        throw null;
                    }
                } catch (Exception e) {
                    Logger.i(TAG, "[" + label + "]onDrawFrame failed " + e.toString());
                }

                // swapPending is written only on this thread, so it can be read here without the lock.
                if (swapPending) {
                    renderNotificationPending = true;
                }
            }
        } finally {
            // The lock is required because destroyEglContext calls signalAll. It also keeps the
            // flag updates consistent with the callers' checks.
            try {
                stateLock.lock();
                Logger.i(TAG, "[" + label + "] quit.");
                releaseEglSurface();
                destroyEglContext();
            } finally {
                stateLock.unlock();
            }
        }
    }

    /**
     * Returns at once if the loop has not started running. Otherwise it waits until run sets
     * exited, or until a positive waitTimeoutMs elapses once.
     */
    public void requestExitAndWait() {
        try {
            stateLock.lock();
            Logger.i(TAG, "[" + label + "]requestExitAndWait tid=" + getId());
            exitRequested = true;
            stateCondition.signalAll();
            while (running && !exited) {
                try {
                    if (waitTimeoutMs <= 0) {
                        stateCondition.await();
                    } else {
                        boolean signaled = stateCondition.await(waitTimeoutMs, TimeUnit.MILLISECONDS);
                        if (!signaled) {
                            Logger.e(TAG, "[" + label + "]requestExitAndWait await timeout");
                            break;
                        }
                    }
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
            Logger.i(TAG, "[" + label + "]requestExitAndWait return");
        } catch (Throwable t) {
            Logger.e(TAG, "[" + label + "]requestExitAndWait error");
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Must be called with stateLock held, because of signalAll. It does nothing if no context
     * exists.
     */
    public final void destroyEglContext() {
        if (haveEglContext) {
            eglHelper.finish2();
            haveEglContext = false;
            stateCondition.signalAll();
        }
    }

    /**
     * Calls the helper even when no surface flag is set, then clears both surface flags.
     */
    public final void releaseEglSurface() {
        eglHelper.destroySurface2();
        haveViewEglSurface = false;
        haveDummyEglSurface = false;
    }

    @Override
    public void run() {
        Logger.i(TAG, "[" + label + "]starting tid=" + getId());
        try {
            renderLoop();
        } catch (Throwable t) {
            Logger.w(TAG, "[" + label + "]" + Log.getStackTraceString(t));
        } finally {
            try {
                stateLock.lock();
                Logger.i(TAG, "[" + label + "]exiting tid=" + getId());
                // Set in finally, so it is set even when renderLoop throws. This ends every caller
                // wait that checks exited.
                exited = true;
                stateCondition.signalAll();
            } finally {
                stateLock.unlock();
            }
        }
    }
}
