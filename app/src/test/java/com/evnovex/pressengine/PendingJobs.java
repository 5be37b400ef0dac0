package com.evnovex.pressengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric records JobScheduler work but never runs it. This shadow keeps the work that
 * JobIntentService.enqueueWork hands over, and runWork() does it the way the system would: each
 * item in a new instance of its service, on a worker thread, while the main looper runs.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class PendingJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /**
     * Each entry is {JobInfo, JobWorkItem}, kept in enqueue order. The list is static, so work
     * enqueued through any scheduler instance is seen. Every access locks the list, because
     * services enqueue from worker threads.
     */
    private static final List<Object[]> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        synchronized (work) {
            work.add(new Object[]{job, item});
        }
        // The call still reaches Robolectric's shadow, so its own record of scheduled jobs stays
        // as it would be.
        return super.enqueue(job, item);
    }

    /**
     * Runs the queued work, and the work that it queues, until none is left.
     */
    public static void runWork() throws Exception {
        while (true) {
            Object[] next;
            synchronized (work) {
                if (work.isEmpty()) {
                    return;
                }
                // The item is taken under the lock but run outside it. Work the service enqueues
                // while running is added meanwhile and handled by a later pass.
                next = work.remove(0);
            }
            JobInfo job = (JobInfo) next[0];
            final Intent intent = ((JobWorkItem) next[1]).getIntent();
            // Each item gets a fresh instance of the class named in the JobInfo, created (onCreate
            // run) but not started.
            final Service service = Robolectric.buildService(
                    Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
            // getDeclaredMethod only finds onHandleWork when the service's own class declares it;
            // an inherited one throws NoSuchMethodException.
            final Method onHandleWork = service.getClass().getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            // The worker's exception is carried back here and rethrown on the test thread. A throw
            // left on the worker thread would not fail the test.
            final Throwable[] failure = new Throwable[1];
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onHandleWork.invoke(service, intent);
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                }
            });
            worker.start();
            // The main looper keeps running while the worker lives, so anything the work posts to
            // the main thread is handled instead of piling up.
            while (worker.isAlive()) {
                idleMainLooper();
            }
            // One more pass, for what the worker posted just before it ended.
            idleMainLooper();
            if (failure[0] != null) {
                // failure[0] is read only after isAlive() has returned false, so the worker's
                // write is visible here.
                throw new AssertionError(failure[0]);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on it), at most 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10000 ms of wall-clock time. The condition is checked before the first idle, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idleMainLooper();
        }
    }

    private static void idleMainLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The 5 ms pause gives network threads time to deliver between passes instead of spinning.
        Thread.sleep(5);
    }

    /**
     * Robolectric hands a ResultReceiver's result over at once, on the sending thread; the
     * platform posts it to the receiver's Handler, as this does.
     */
    @Implements(ResultReceiver.class)
    public static class ResultOnHandler {
        @RealObject
        private ResultReceiver real;

        @Implementation
        protected void send(int resultCode, Bundle resultData) {
            // @Direct calls ResultReceiver's own send, bypassing the shadow, so the result goes
            // through the receiver's Handler.
            reflector(ResultReceiverReflector.class, real).send(resultCode, resultData);
        }
    }

    @ForType(ResultReceiver.class)
    interface ResultReceiverReflector {
        @Direct
        void send(int resultCode, Bundle resultData);
    }
}
