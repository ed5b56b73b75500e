/*
 * Robolectric tests of asking, liking, answering and deleting questions and of the MyPosts screen.
 * Each test sets up users and posts through server calls, acts through Home's dialogs, rows and
 * alerts, settles the queued requests and then checks both the screen and the server's records.
 */
package com.prinelor.sexguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinelor.sexguide.Activities.Home;
import com.prinelor.sexguide.Activities.MyPosts;
import com.prinelor.sexguide.CommonClass.DatabaseHandler;
import com.prinelor.sexguide.CommonData.GlobalValues;

import cn.pedant.SweetAlert.SweetAlertDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class QuestionTest extends ServerTestBase {
    /**
     * Removes the stored user row so the next Home opens as a guest.
     */
    static void signOut() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).clearUserSession();
    }

    @Test
    public void askQuestionIsStoredDecodedAndHiddenUntilAnswered() throws Exception {
        String bob = register("bob", "2", "Male");
        signIn("bob", "pw");
        Home home = open();
        home.findViewById(R.id.fab_question).performClick();
        Dialog dialog = Home.rankDialog;
        press(dialog, R.id.buttonask);
        assertEquals(GlobalValues.input_validation_message, error(dialog, R.id.text_question));
        assertFalse(tasks.hasQueuedTasks());
        // The "+" checks that form encoding doesn't change the question on its way to the server.
        field(dialog, R.id.text_question, "Is it normal to ask + this?");
        press(dialog, R.id.buttonask);
        settle();
        assertEquals("Success", sweetAlert().getTitleText());
        assertEquals("Is it normal to ask + this?", posts("get_myposts", bob).getJSONObject(0).getString("question"));
        sweetAlert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        next(home);
        signOut();
        // The new post has no answer yet, so a guest's list is empty.
        assertEquals(0, list(open()).getAdapter().getItemCount());
    }

    @Test
    public void likeOnceWhenSignedInAndAskGuestsToLogIn() throws Exception {
        String bob = register("bob", "2", "Male");
        String id = post(bob, "Question", "Answer");
        Home guest = open();
        row(guest, 0).findViewById(R.id.like_image).performClick();
        // A guest's like is refused on the device, with no request queued.
        assertEquals("You need to login first", ShadowToast.getTextOfLatestToast());
        assertFalse(tasks.hasQueuedTasks());

        register("ann", "1", "Female");
        signIn("ann", "pw");
        Home home = open();
        ImageView like = row(home, 0).findViewById(R.id.like_image);
        // The like shows before its request runs: the filled icon, a count of 1 and an image that
        // can no longer be clicked.
        like.performClick();
        assertEquals(R.drawable.like, shadowOf(like.getBackground()).getCreatedFromResId());
        assertEquals("1", text(row(home, 0), R.id.like_count));
        assertFalse(like.isClickable());
        settle();
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        // Index 1 of the stored row is the user's uid, which the server records as the post's
        // like_id.
        String annId = signedInUser().get(1);
        assertEquals(annId, posts("get_posts", null).getJSONObject(0).getString("like_id"));

        View reloaded = row(open(), 0);
        // After reloading, a liked post shows the liked text in place of the like image, and the
        // server refuses a second like.
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.like_text).getVisibility());
        assertEquals(View.GONE, reloaded.findViewById(R.id.like_image).getVisibility());
        assertEquals("1", text(reloaded, R.id.like_count));
        assertTrue(call("like_question", user("ann", "pw").getString("api_key"), "questionid", id).getBoolean("error"));
    }

    @Test
    public void adminAnswersAnOpenQuestion() throws Exception {
        String bob = register("bob", "2", "Male");
        String id = post(bob, "Open question", null);
        // Only the admin may answer; bob's own base64 answer is refused.
        assertTrue(call("give_answer", bob, "questionid", id, "answer", base64("mine")).getBoolean("error"));
        signIn(ADMIN, ADMIN_PASSWORD);
        Home home = open();
        View row = row(home, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.reply_layout).getVisibility());
        // An open post shows the admin's reply area and hides the like area.
        assertEquals(View.GONE, row.findViewById(R.id.like_layout).getVisibility());
        row.findViewById(R.id.buttonsubmit).performClick();
        assertEquals(GlobalValues.input_validation_message,
                ((EditText) row.findViewById(R.id.edittext_answer)).getError().toString());
        ((EditText) row.findViewById(R.id.edittext_answer)).setText("Yes, it is fine + safe.");
        row.findViewById(R.id.buttonsubmit).performClick();
        settle();
        assertEquals("Answer saved", sweetAlert().getContentText());
        assertEquals("Yes, it is fine + safe.", posts("get_posts", null).getJSONObject(0).getString("answer"));

        signOut();
        assertEquals("Yes, it is fine + safe.", text(row(open(), 0), R.id.text_answer));
    }

    @Test
    public void adminDeletesAQuestionAfterConfirming() throws Exception {
        String bob = register("bob", "2", "Male");
        post(bob, "Keep me", "Kept");
        post(bob, "Delete me", null);
        signIn(ADMIN, ADMIN_PASSWORD);
        Home home = open();
        assertEquals(2, list(home).getAdapter().getItemCount());
        // Row 0 is the newest post, the open one; deleting waits for the confirm button.
        row(home, 0).findViewById(R.id.buttondelete).performClick();
        SweetAlertDialog confirm = sweetAlert();
        assertEquals("Are you sure?", confirm.getContentText());
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        settle();
        assertEquals("Question deleted", sweetAlert().getContentText());
        assertEquals(1, posts("get_posts", null).length());
        sweetAlert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the success alert starts a fresh Home that lists only the kept post.
        Home after = next(home);
        assertEquals(1, list(after).getAdapter().getItemCount());
        assertEquals("1. Keep me", text(row(after, 0), R.id.text_question));
    }

    @Test
    public void myPostsShowsOnlyTheUsersOwnPosts() throws Exception {
        String bob = register("bob", "2", "Male");
        String ann = register("ann", "1", "Female");
        post(bob, "Bob answered", "Yes");
        post(ann, "Ann's", "Sure");
        post(bob, "Bob open", null);
        signIn("bob", "pw");
        Home home = open();
        // The toolbar's question item starts MyPosts, which the test then builds from the same
        // intent.
        menu(home, R.id.action_question);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyPosts.class.getName(), intent.getComponent().getClassName());
        MyPosts mine = Robolectric.buildActivity(MyPosts.class, intent).setup().get();
        settle();
        // Only bob's two posts appear, newest first, and ann's does not; the numbers follow the
        // post ids, so they read 3 and 1.
        assertEquals(2, list(mine).getAdapter().getItemCount());
        assertEquals("3. Bob open", text(row(mine, 0), R.id.text_question));
        assertEquals("1. Bob answered", text(row(mine, 1), R.id.text_question));
        assertTrue(text(row(mine, 1), R.id.text_postedby).startsWith("bob | Delhi | "));
    }
}
