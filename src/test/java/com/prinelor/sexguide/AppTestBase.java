package com.prinelor.sexguide;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app's AsyncTasks on demand, so that a test settles every request and its reply before it looks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected PausedExecutorService tasks;

    @Before
    public void pauseTasks() {
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Runs the queued requests and then the main looper, until nothing is left. */
    protected void settle() {
        do {
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.hasQueuedTasks());
    }
}
