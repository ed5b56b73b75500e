package com.prinelor.sexguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelor.sexguide.Activities.Home;
import com.prinelor.sexguide.CommonClass.DatabaseHandler;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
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

    protected Home open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), Home.class));
    }

    protected Home open(Intent intent) {
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        settle();
        return home;
    }

    /** Follows the Home that an activity started, as the user sees it next. */
    protected Home next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Menu menuOf(Home home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    /** Picks an item of the toolbar's menu. */
    static void menu(Home home, int item) {
        menuOf(home).performIdentifierAction(item, 0);
    }

    static void field(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String error(Dialog dialog, int id) {
        CharSequence error = ((TextView) dialog.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
    }

    static SweetAlertDialog sweetAlert() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static List<String> signedInUser() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** Lays the list out 480 pixels wide and this tall, as a screen of that size shows it. */
    protected static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** The row at a position, after laying the list out tall enough to hold every row. */
    protected static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        layOut(list, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
