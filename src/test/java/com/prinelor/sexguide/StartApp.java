package com.prinelor.sexguide;

import android.view.View;

import com.prinelor.sexguide.Activities.Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Run by ./start against a running stand-in (not by the tests): opens Home, prints its list. */
public class StartApp extends AppTestBase {
    @Test
    public void openHome() {
        Home home = open();
        int rows = list(home).getAdapter() == null ? 0 : list(home).getAdapter().getItemCount();
        System.out.println("Home shows " + rows + " posts" + (ShadowToast.getTextOfLatestToast() == null ? "" : " (" + ShadowToast.getTextOfLatestToast() + ")"));
        for (int i = 0; i < rows; i++) {
            View row = row(home, i);
            for (int id : new int[]{R.id.text_question, R.id.text_postedby, R.id.text_answer, R.id.like_count}) {
                System.out.println((id == R.id.text_question ? "" : "    ") + text(row, id));
            }
        }
    }
}
