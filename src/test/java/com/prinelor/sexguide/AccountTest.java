/*
 * Robolectric tests of the account flows on Home: registering, logging in and out, changing the
 * password and showing consultant details. Each test opens a dialog from the floating action menu
 * or the toolbar menu, fills fields and presses buttons, then settles the queued requests before
 * checking toasts, alerts, the stored user row and the server's own records.
 */
package com.prinelor.sexguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import com.prinelor.sexguide.Activities.Home;
import com.prinelor.sexguide.CommonData.GlobalValues;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestBase {
    /**
     * Error text each empty required field is expected to show.
     */
    static final String BLANK = GlobalValues.input_validation_message;

    /**
     * Expands the floating action menu, clicks the action, and returns the dialog Home keeps in
     * its static rankDialog field.
     */
    static Dialog fabAction(Home home, int action) {
        home.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button).performClick();
        home.findViewById(action).performClick();
        return Home.rankDialog;
    }

    /**
     * Fills every registration field but city, country and gender, with matching passwords.
     */
    static void fillRegistration(Dialog dialog, String username) {
        field(dialog, R.id.text_name, "Ann Lee");
        field(dialog, R.id.text_age, "28");
        field(dialog, R.id.text_mobile, "9876");
        field(dialog, R.id.text_username, username);
        field(dialog, R.id.text_password, "secret");
        field(dialog, R.id.text_confirmpassword, "secret");
    }

    @Test
    public void registerWithCityListOrAnotherCountry() throws Exception {
        Home home = open();
        Dialog dialog = fabAction(home, R.id.action_register);
        press(dialog, R.id.buttonregister);
        assertEquals(BLANK, error(dialog, R.id.text_name));
        fillRegistration(dialog, "ann");
        // A typed city that is not picked from the list is rejected, even with every other field
        // valid.
        field(dialog, R.id.text_city, "Atlantis");
        press(dialog, R.id.buttonregister);
        assertEquals("Select Your City", error(dialog, R.id.text_city));
        field(dialog, R.id.text_confirmpassword, "other");
        dialog.findViewById(R.id.text_city).performClick();
        ShadowAlertDialog cities = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        cities.clickOnItem(6);
        assertEquals("Pune", ((EditText) dialog.findViewById(R.id.text_city)).getText().toString());
        press(dialog, R.id.buttonregister);
        assertEquals("Password do not match", error(dialog, R.id.text_confirmpassword));
        // Validation failures queue no request.
        assertFalse(tasks.hasQueuedTasks());
        field(dialog, R.id.text_confirmpassword, "secret");
        dialog.findViewById(R.id.radiofemale).performClick();
        press(dialog, R.id.buttonregister);
        settle();
        assertEquals("You are registered successfully", ShadowToast.getTextOfLatestToast());
        List<String> stored = signedInUser();
        // The stored row runs id, uid, uname, password, api_key, fullname, age, cityid, gender,
        // mobile, type, so 2 to 4 are the login fields and 7 to 10 the city, gender, mobile and
        // type; Pune, picked as item 6, is stored as city id "7".
        assertEquals(List.of("ann", "secret", user("ann", "secret").getString("api_key")), stored.subList(2, 5));
        assertEquals(List.of("7", "Female", "9876", "user"), stored.subList(7, 11));
        // After registering, a fresh Home starts signed in, which shows the ask-question button.
        assertEquals(View.VISIBLE, next(home).findViewById(R.id.fab_question).getVisibility());

        dialog = fabAction(home, R.id.action_register);
        fillRegistration(dialog, "carl");
        dialog.findViewById(R.id.text_country).findViewById(com.hbb20.R.id.rlClickConsumer).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        ((EditText) countries.findViewById(com.hbb20.R.id.editText_search)).setText("Nepal");
        RecyclerView found = countries.findViewById(com.hbb20.R.id.recycler_countryDialog);
        // The list is measured and laid out by hand so the first match has a view holder to click.
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing Nepal hides the city field, and the country name is then stored and sent in
        // place of a city id.
        assertEquals(View.GONE, dialog.findViewById(R.id.text_city).getVisibility());
        press(dialog, R.id.buttonregister);
        settle();
        assertEquals("Nepal", signedInUser().get(7));
        assertEquals("Nepal", user("carl", "secret").getString("cityid"));

        dialog = fabAction(home, R.id.action_register);
        fillRegistration(dialog, "carl");
        dialog.findViewById(R.id.text_city).performClick();
        // Registering carl again, now with a city from the list, passes validation and fails only
        // at the server because the name is taken.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        press(dialog, R.id.buttonregister);
        settle();
        assertEquals("Username already taken, please choose another one", sweetAlert().getContentText());
    }

    @Test
    public void logInShowsWelcomeAndOpensHomeSignedIn() throws Exception {
        // Creates bob on the server with password pw, the one the second login uses.
        register("bob", "2", "Male");
        Home home = open();
        Dialog dialog = fabAction(home, R.id.action_login);
        press(dialog, R.id.buttonlogin);
        assertEquals(BLANK, error(dialog, R.id.text_username));
        field(dialog, R.id.text_username, "bob");
        field(dialog, R.id.text_password, "wrong");
        press(dialog, R.id.buttonlogin);
        settle();
        assertEquals(SweetAlertDialog.WARNING_TYPE, sweetAlert().getAlertType());
        assertEquals("Login failed: incorrect username or password", sweetAlert().getContentText());
        // A wrong password shows a warning alert and stores no user.
        assertTrue(signedInUser().isEmpty());

        dialog = fabAction(home, R.id.action_login);
        field(dialog, R.id.text_username, "bob");
        field(dialog, R.id.text_password, "pw");
        press(dialog, R.id.buttonlogin);
        settle();
        assertEquals("Welcome", sweetAlert().getTitleText());
        assertEquals(user("bob", "pw").getString("api_key"), signedInUser().get(4));
        sweetAlert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the welcome alert finishes this Home; the next one shows the ask button,
        // hides the guest action menu and has a five-item toolbar menu.
        assertTrue(home.isFinishing());
        Home signedIn = next(home);
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.fab_question).getVisibility());
        assertEquals(View.GONE, signedIn.findViewById(R.id.multiple_actions).getVisibility());
        assertEquals(5, menuOf(signedIn).size());
    }

    @Test
    public void welcomeLineAndLogOut() throws Exception {
        register("bob", "2", "Male");
        signIn("bob", "pw");
        Home home = open();
        assertEquals("Welcome bob", menuOf(home).findItem(R.id.action_welcome).getTitle().toString());
        // An id is put in the shared my_id list so the test can see logout empty it.
        GlobalValues.my_id.add("1");
        menu(home, R.id.action_logout);
        assertTrue(signedInUser().isEmpty());
        assertTrue(GlobalValues.my_id.isEmpty());
        assertTrue(home.isFinishing());
        Home guest = next(home);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.multiple_actions).getVisibility());
        assertEquals(1, menuOf(guest).size());
        assertNull(menuOf(guest).findItem(R.id.action_welcome));
    }

    @Test
    public void changePasswordChecksTheOldOneThenSendsTheNew() throws Exception {
        register("bob", "2", "Male");
        signIn("bob", "pw");
        Home home = open();
        menu(home, R.id.action_password);
        Dialog dialog = Home.rankDialog;
        field(dialog, R.id.old_pass, "nope");
        field(dialog, R.id.new_pass, "pw2");
        field(dialog, R.id.confirm_pass, "pw3");
        press(dialog, R.id.rank_dialog_button);
        // With both the old password and the confirmation wrong, the mismatch is the error shown.
        assertEquals("Password do not match", error(dialog, R.id.confirm_pass));
        field(dialog, R.id.confirm_pass, "pw2");
        press(dialog, R.id.rank_dialog_button);
        assertEquals("You have entered wrong old password", ShadowToast.getTextOfLatestToast());
        assertFalse(tasks.hasQueuedTasks());
        field(dialog, R.id.old_pass, "pw");
        press(dialog, R.id.rank_dialog_button);
        settle();
        assertEquals("Password changed, please log in again", ShadowToast.getTextOfLatestToast());
        // A successful change clears the stored user, and afterwards the server accepts only the
        // new password.
        assertTrue(signedInUser().isEmpty());
        next(home);
        assertEquals("bob", user("bob", "pw2").getString("uname"));
        assertTrue(call("do_login", null, "uname", "bob", "password", "pw").getBoolean("error"));
    }

    @Test
    public void consultantDetailsForGuestsAndSignedInUsers() throws Exception {
        String text = RuntimeEnvironment.getApplication().getString(R.string.consultant_text);
        // Runs once as a guest and once signed in; the consultant text must appear exactly once in
        // the dialog each time.
        for (boolean signedIn : new boolean[]{false, true}) {
            if (signedIn) {
                register("bob", "2", "Male");
                signIn("bob", "pw");
            }
            Home home = open();
            menu(home, R.id.action_consultant);
            ArrayList<View> found = new ArrayList<>();
            Home.rankDialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(Home.rankDialog.isShowing());
            assertEquals(1, found.size());
        }
    }
}
