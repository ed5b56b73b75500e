/*
 * Shows a home screen that lists question-and-answer posts fetched page by page from a server, and
 * lets a user log in, register, ask a question, change password, view a consultant dialog or log
 * out. Each network call runs in an AsyncTask inner class. Dialog click handlers first copy their
 * input into the activity's selected_* fields, and the task reads those fields in the background.
 * On completion, results go into the shared GlobalValues lists or into the DatabaseHandler
 * session. GetPosts feeds those lists to a PostsRecycler adapter, and the offset and loading
 * fields decide whether a fetch replaces the list or appends to it. Whether a session row exists
 * decides which buttons and menu appear, so registration and logout restart the activity with its
 * own intent.
 */
package com.prinelor.sexguide.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.hbb20.CountryCodePicker;
import com.prinelor.sexguide.Adapters.PostsRecycler;
import com.prinelor.sexguide.CommonClass.ChangePassword;
import com.prinelor.sexguide.CommonClass.CommonMethods;
import com.prinelor.sexguide.CommonClass.ConnectionDetector;
import com.prinelor.sexguide.CommonClass.DatabaseHandler;
import com.prinelor.sexguide.CommonClass.JsonParser;
import com.prinelor.sexguide.CommonData.AppConfig;
import com.prinelor.sexguide.CommonData.GlobalValues;
import com.prinelor.sexguide.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity {
    Button loademore_button;
    RecyclerView recycler_view;
    private RecyclerView.Adapter adapter;
    JSONObject info,city_info;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static and shared by every dialog this activity opens; each dialog method replaces it, and
     * the click handlers cancel whichever dialog it holds at that moment.
     */
    public static Dialog rankDialog;
    SweetAlertDialog pDialog1;
    FloatingActionsMenu multiple_actions;
    FloatingActionButton fab_question;
    DatabaseHandler db;
    com.getbase.floatingactionbutton.FloatingActionButton fablogin, fabregister;
    /**
     * Request inputs copied from the dialogs before a task starts, because each doInBackground
     * reads these fields instead of taking arguments.
     */
    String selected_uname,selected_password;
    /**
     * selected_gender starts as Male, so a registration that never touches the radio group still
     * sends a value. selected_cityid holds a city id for country code 91 and a country name
     * otherwise.
     */
    String selected_fullname,selected_age;String selected_cityid;String selected_gender="Male";String selected_mobile;
    String selected_question="";
    /**
     * selected_offset is the paging offset sent to the server: it grows by 10 per load-more tap
     * and returns to 0 on refresh. Once loading is true, GetPosts skips its progress dialog and
     * keeps the existing post lists, so new rows are appended.
     */
    int selected_offset=0;boolean loading=false;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Button updateButton;
    EditText old_pass, new_pass, confirm_pass;
    String oldpass, newpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Session store; a non-empty getUserDetails() result is treated as logged in throughout
        // this class.
        db = new DatabaseHandler(getApplicationContext());

        loademore_button = (Button) findViewById(R.id.loademore_button);


        recycler_view=(RecyclerView)findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);

        // Without a connection only a toast is shown: no posts are fetched, and none of the
        // button, scroll or refresh listeners below are attached.
        if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), GlobalValues.connection_message, Toast.LENGTH_LONG).show();
        } else {
            // First page with offset 0 and loading false, so GetPosts clears the global post lists
            // and refills them.
            new GetPosts().execute();

            fablogin = (com.getbase.floatingactionbutton.FloatingActionButton) findViewById(R.id.action_login);
            fabregister = (com.getbase.floatingactionbutton.FloatingActionButton) findViewById(R.id.action_register);
            fab_question = (FloatingActionButton) findViewById(R.id.fab_question);
            multiple_actions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
            //If logged in show the question button, else show login/register actions
            if (db.getUserDetails().size() > 0) {
                multiple_actions.setVisibility(View.GONE);
                fab_question.setVisibility(View.VISIBLE);
            } else {
                multiple_actions.setVisibility(View.VISIBLE);
                fab_question.setVisibility(View.GONE);
            }

            fablogin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    login();
                }
            });

            fabregister.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    registerNewUser();
                }
            });

            fab_question.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    askQuestion();
                }
            });

            loademore_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), GlobalValues.connection_message, Toast.LENGTH_LONG).show();
                    } else {
                        // Moves to the next page; for example, after two taps the offset is 20.
                        // When the scroll listener revealed the button, it has already set loading
                        // to true, so this fetch appends to the current lists.
                        selected_offset=selected_offset+10;
                        new GetPosts().execute();
                        loademore_button.setVisibility(View.VISIBLE);
                    }
                }
            });

            //                HIDE AND SHOW LOAD MORE BUTTON
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only a downward scroll can reveal the button; any other scroll, including a
                    // dy of 0, hides it.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                        // True once the last item is on screen. For example, 5 visible children
                        // starting at position 15 with 20 items gives 20 >= 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Switches later fetches to append mode; only a swipe refresh sets
                            // this back to false.
                            loading = true;
                            loademore_button.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        loademore_button.setVisibility(View.GONE);
                    }

                }
            });



//                SWIPE TO REFESH
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Back to replace mode from the first page, so the next GetPosts shows its
                    // progress dialog and clears the old lists.
                    loading = false;
                    selected_offset=0;
                    if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), GlobalValues.connection_message, Toast.LENGTH_LONG).show();
                    } else {
                        new GetPosts().execute();
                    }
                    // The refresh spinner stops at once; progress is shown by GetPosts' own dialog
                    // instead.
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            });

        }
    }

    /**
     * Scratch values written by the scroll listener on each downward scroll.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Builds the registration dialog and validates its fields in order, showing only the first
     * error found. On success it copies the values into the selected_* fields, starts DoRegister
     * and closes the dialog without waiting for the reply.
     */
    public void registerNewUser()
    {
        rankDialog = new Dialog(Home.this, R.style.DialogAnimation1);
        rankDialog.setContentView(R.layout.dialog_new_registration);
        rankDialog.setCancelable(true);

        Button buttonregister = (Button) rankDialog.findViewById(R.id.buttonregister);
        RadioGroup radiogrp = (RadioGroup) rankDialog.findViewById(R.id.radiogrp);

        final EditText text_name = (EditText) rankDialog.findViewById(R.id.text_name);
        final EditText text_age = (EditText) rankDialog.findViewById(R.id.text_age);
        final EditText text_city = (EditText) rankDialog.findViewById(R.id.text_city);
        final EditText text_mobile = (EditText) rankDialog.findViewById(R.id.text_mobile);
        final EditText text_username = (EditText) rankDialog.findViewById(R.id.text_username);
        final EditText text_password = (EditText) rankDialog.findViewById(R.id.text_password);
        final EditText text_confirmpassword = (EditText) rankDialog.findViewById(R.id.text_confirmpassword);
        final CountryCodePicker text_country = (CountryCodePicker) rankDialog.findViewById(R.id.text_country);

        text_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        text_country.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Country code 91 uses the server's city list. For any other country, the country
                // name fills and hides the city field and also becomes the value sent as cityid.
                if (!text_country.getSelectedCountryCode().equals("91")) {
                    text_city.setText(text_country.getSelectedCountryName());
                    text_city.setVisibility(View.GONE);
                    selected_cityid = text_country.getSelectedCountryName();
                }
                else
                {
                    text_city.setVisibility(View.VISIBLE);
                    // Cleared so a country name left over from an earlier selection cannot pass
                    // the city-list check on submit.
                    text_city.setText("");
                }
            }
        });

        radiogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Gender changes only through this listener; a checked id other than the two
                // buttons leaves the previous value.
                if (checkedId == R.id.radiomale) {
                    selected_gender="Male";
                } else if (checkedId == R.id.radiofemale) {
                    selected_gender="Female";
                }
            }
        });

//        ON CLICK EVENTS FOR ALL EDIT TEXTS
        text_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a field clears its validation error; the same pattern repeats for each
                // field in these dialogs.
                text_name.setError(null);
            }
        });

        text_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_age.setError(null);
            }
        });

        text_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_city.setError(null);
                // The picker lists GlobalValues.cityname, which holds only what the latest
                // GetPosts parsed, since that task clears the list before parsing.
                CommonMethods.listDialogCreater("Select Your City",Home.this,GlobalValues.cityname,text_city);
            }
        });

        text_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_mobile.setError(null);
            }
        });

        text_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_username.setError(null);
            }
        });

        text_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_password.setError(null);
            }
        });

        text_confirmpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_confirmpassword.setError(null);
            }
        });


//        REGISTER BUTTON CLICK EVENTS
        buttonregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first blank one, so one tap shows at
                // most one error.
                if (text_name.getText().toString().trim().equalsIgnoreCase("")) {
                    text_name.setError(GlobalValues.input_validation_message);
                }
                else if (text_age.getText().toString().trim().equalsIgnoreCase("")) {
                    text_age.setError(GlobalValues.input_validation_message);
                }
                else if (text_city.getText().toString().trim().equalsIgnoreCase("")) {
                    text_city.setError(GlobalValues.input_validation_message);
                }
                else if (text_country.getSelectedCountryCode().equals("91") && !GlobalValues.cityname.contains(text_city.getText().toString().trim())) {
                    text_city.setError("Select Your City");
                }
                else if (text_mobile.getText().toString().trim().equalsIgnoreCase("")) {
                    text_mobile.setError(GlobalValues.input_validation_message);
                }
                else if (text_username.getText().toString().trim().equalsIgnoreCase("")) {
                    text_username.setError(GlobalValues.input_validation_message);
                }
                else if (text_password.getText().toString().trim().equalsIgnoreCase("")) {
                    text_password.setError(GlobalValues.input_validation_message);
                }
                else if (text_confirmpassword.getText().toString().trim().equalsIgnoreCase("")) {
                    text_confirmpassword.setError(GlobalValues.input_validation_message);
                }
                else
                {
                    if(!text_password.getText().toString().trim().equals(text_confirmpassword.getText().toString().trim()))
                    {
                        // Both passwords are compared after trimming, so values that differ only
                        // in outer spaces count as matching, and the trimmed value is what gets
                        // sent.
                        text_confirmpassword.setError("Password do not match");
                    }
                    else
                    {
                        selected_uname=text_username.getText().toString().trim();
                        selected_password=text_password.getText().toString().trim();
                        selected_fullname=text_name.getText().toString().trim();
                        selected_age=text_age.getText().toString().trim();
                        if (text_country.getSelectedCountryCode().equals("91")) {
                            // Maps the city name to the id at the same index. For example,
                            // cityname [A, B] with cityid [7, 9] and city B gives 9. For other
                            // countries the country name set by the listener is kept.
                            selected_cityid = GlobalValues.cityid.get(GlobalValues.cityname.indexOf(text_city.getText().toString().trim())).toString();
                        }
                        selected_mobile=text_mobile.getText().toString().trim();

                        if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), GlobalValues.connection_message, Toast.LENGTH_LONG).show();
                        } else {
                            new DoRegister().execute();
                            // The dialog closes as soon as the task starts; any failure comes back
                            // from DoRegister as a dialog or toast.
                            rankDialog.cancel();
                        }
                    }
                }
            }
        });

        // Dims the activity behind the dialog to half strength; the same three steps end every
        // dialog method here.
        rankDialog.getWindow().getAttributes().dimAmount = 0.5f;
        rankDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rankDialog.show();
    }

    /**
     * Shows the question dialog. A non-blank question is stored in selected_question and sent by
     * DoAskQuestion; this dialog opens from fab_question, which is visible only when a session
     * exists.
     */
    public void askQuestion()
    {
        rankDialog = new Dialog(Home.this, R.style.DialogAnimation1);
        rankDialog.setContentView(R.layout.dialog_ask_question);
        rankDialog.setCancelable(true);

        Button buttonask = (Button) rankDialog.findViewById(R.id.buttonask);
        final EditText text_question = (EditText) rankDialog.findViewById(R.id.text_question);

        text_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_question.setError(null);
            }
        });


        buttonask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A question of only spaces counts as blank, and the question that gets stored is
                // trimmed.
                if (text_question.getText().toString().trim().equalsIgnoreCase("")) {
                    text_question.setError(GlobalValues.input_validation_message);
                }
                else
                {
                    selected_question=text_question.getText().toString().trim();

                    if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), GlobalValues.connection_message, Toast.LENGTH_LONG).show();
                    } else {
                        new DoAskQuestion().execute();
                        rankDialog.cancel();
                    }
                }
            }
        });

        rankDialog.getWindow().getAttributes().dimAmount = 0.5f;
        rankDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rankDialog.show();
    }

    /**
     * Shows the login dialog, requires both fields to be non-blank, then hands the trimmed
     * credentials to DoLogin through selected_uname and selected_password.
     */
    public void login()
    {
        rankDialog = new Dialog(Home.this, R.style.DialogAnimation1);
        rankDialog.setContentView(R.layout.dialog_login);
        rankDialog.setCancelable(true);

        Button buttonlogin = (Button) rankDialog.findViewById(R.id.buttonlogin);
        final EditText text_username = (EditText) rankDialog.findViewById(R.id.text_username);
        final EditText text_password = (EditText) rankDialog.findViewById(R.id.text_password);

        text_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_username.setError(null);
            }
        });

        text_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_password.setError(null);
            }
        });


        buttonlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text_username.getText().toString().trim().equalsIgnoreCase("")) {
                    text_username.setError(GlobalValues.input_validation_message);
                }
                else if (text_password.getText().toString().trim().equalsIgnoreCase("")) {
                    text_password.setError(GlobalValues.input_validation_message);
                }
                else
                {
                    selected_uname=text_username.getText().toString().trim();
                    selected_password=text_password.getText().toString().trim();

                    if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), GlobalValues.connection_message, Toast.LENGTH_LONG).show();
                    } else {
                        new DoLogin().execute();
                        rankDialog.cancel();
                    }
                }
            }
        });

        rankDialog.getWindow().getAttributes().dimAmount = 0.5f;
        rankDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rankDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(db.getUserDetails().size()>0)
        {
            // The logged-in menu's welcome item is titled with the entry at index 2 of the stored
            // user details.
            getMenuInflater().inflate(R.menu.menu_home, menu);
            MenuItem menuitem=menu.findItem(R.id.action_welcome);
            menuitem.setTitle("Welcome "+db.getUserDetails().get(2));
        }
        else
        {
            // Users without a session get the alternate menu.
            getMenuInflater().inflate(R.menu.menu_home_all, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_question:
                startActivity(new Intent(this,MyPosts.class));
                break;
            case R.id.action_consultant:
                consultantDetails();
                break;
            case R.id.action_password:
                changePass();
                break;
            case R.id.action_logout:
                // Logout clears the session and the cached own questions, then restarts this
                // activity so onCreate and the menu see no session.
                db.clearUserSession();
                CommonMethods.clearMyQuestions();
                startActivity(getIntent());
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog1 != null) {
            pDialog1.dismiss();
            pDialog1 = null;
        }
    }

    /**
     * Validates the change-password dialog, stopping at the first empty or mismatched field and
     * clearing the other fields' errors so only one error shows. The old password is checked
     * locally before ChangePassword is started with the new one.
     */
    public void changePass() {


        rankDialog = new Dialog(Home.this, R.style.DialogAnimation1);
        rankDialog.setContentView(R.layout.change_password_dialog);
        rankDialog.setCancelable(true);

        old_pass = (EditText) rankDialog.findViewById(R.id.old_pass);
        new_pass = (EditText) rankDialog.findViewById(R.id.new_pass);
        confirm_pass = (EditText) rankDialog.findViewById(R.id.confirm_pass);

        old_pass.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                old_pass.setError(null);
            }
        });
        new_pass.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                new_pass.setError(null);
            }
        });
        confirm_pass.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                confirm_pass.setError(null);
            }
        });

        updateButton = (Button) rankDialog.findViewById(R.id.rank_dialog_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (old_pass.getText().toString().trim().length() <= 0) {
                    old_pass.setError("You must enter your current password");
                    new_pass.setError(null);
                    confirm_pass.setError(null);
                }
                else if (new_pass.getText().toString().trim().length() <= 0) {
                    old_pass.setError(null);
                    new_pass.setError("Please enter new password");
                    confirm_pass.setError(null);
                }
                else if (confirm_pass.getText().toString().trim().length() <= 0) {
                    old_pass.setError(null);
                    new_pass.setError(null);
                    confirm_pass.setError("Please confirm new password");
                }
                else if (!new_pass.getText().toString().trim().equals(confirm_pass.getText().toString().trim())) {
                    old_pass.setError(null);
                    new_pass.setError(null);
                    confirm_pass.setError("Password do not match");
                }
                else
                {
                    old_pass.setError(null);
                    new_pass.setError(null);
                    confirm_pass.setError(null);

                    // Read untrimmed, unlike the checks above, so surrounding spaces are part of
                    // both the compared value and the value sent.
                    oldpass = old_pass.getText().toString();
                    // The next check compares oldpass with the entry at index 3 of the stored user
                    // details; a mismatch only shows a toast and nothing is sent.
                    newpass = new_pass.getText().toString();

                    //checking entered old pass is present in SQLite or not
                    if (db.getUserDetails().get(3).equals(oldpass)) {

                        //      Update new password
                        if (!ConnectionDetector.isConnectingToInternet(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), GlobalValues.connection_message, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // The dialog stays open here, unlike the login and registration
                            // dialogs; ChangePassword receives only the activity and the new
                            // password.
                            new ChangePassword(Home.this,newpass).execute();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "You have entered wrong old password", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        rankDialog.getWindow().getAttributes().dimAmount = 0.5f;
        rankDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rankDialog.show();
    }

    /**
     * Shows a layout-only dialog with no listeners attached; the user closes it, since it is
     * cancelable.
     */
    public void consultantDetails()
    {
        rankDialog = new Dialog(Home.this, R.style.DialogAnimation1);
        rankDialog.setContentView(R.layout.dialog_consultant);
        rankDialog.setCancelable(true);
        rankDialog.getWindow().getAttributes().dimAmount = 0.5f;
        rankDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rankDialog.show();
    }

    /**
     * Fetches one page of posts plus the full city list. In replace mode (loading false) it shows
     * a progress dialog, clears the nine post lists and refills them; in append mode it adds to
     * them. The post lists are parallel, with one kept row per index, and are passed together to
     * PostsRecycler.
     */
    class GetPosts extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // In append mode no progress dialog is shown, and onPostExecute likewise skips hiding
            // it.
            if (!loading) {
                CommonMethods.showDialog(Home.this);
            }
        }

        /**
         * Fetching posts from the server
         */
        protected String doInBackground(String... args) {
            String result = "";
            List<NameValuePair> params = new ArrayList<>();
            // Only the offset is sent; the page size is not chosen here, though the load-more
            // handler steps by 10.
            params.add(new BasicNameValuePair("offset", String.valueOf(selected_offset)));
            JSONObject myjson = JsonParser.makeHttpRequest(AppConfig.URL_GET_POSTS, "POST", params);
            if (myjson.toString() != null) {
                result = myjson.toString();
                Log.i("url", result);
            }
            // An empty result makes the parse in onPostExecute throw, which ends in the failure
            // toast.
            return result;
        }

        /**
         * After completing background task Dismiss the progress dialog **
         */
        @SuppressLint("showToast")
        protected void onPostExecute(String result) {
            if (!loading) {
                CommonMethods.hideDialog();
                // The lists are cleared only in replace mode, so in append mode a new page's rows
                // follow the old ones at the next indexes.
                GlobalValues.id.clear();
                GlobalValues.question.clear();
                GlobalValues.userid.clear();
                GlobalValues.answer.clear();
                GlobalValues.created_at.clear();
                GlobalValues.uname.clear();
                GlobalValues.gender.clear();
                GlobalValues.city.clear();
                GlobalValues.likeid.clear();
            }

            // The city lists are cleared on every call, in both modes, and rebuilt from this
            // response.
            GlobalValues.cityid.clear();
            GlobalValues.cityname.clear();

            try {
                JSONObject mainObj = new JSONObject(result);
                JSONObject data = mainObj.getJSONObject("data");
                // The error field is read as a string; "false" or "False" means success, and any
                // other value leads to the message being shown.
                String status = mainObj.getString("error");
                String message = mainObj.getString("message");
                JSONArray content = data.getJSONArray("user");
                JSONArray cities = data.getJSONArray("city");

                if(content.length()>0)
                {
                    for (int i = 0; i < content.length(); i++) {
                        info = content.getJSONObject(i);
                        // Rows are filtered per viewer. A session whose entry at index 10 equals
                        // admin keeps every row. Other users and visitors keep only rows with a
                        // non-blank answer, so a row whose answer is only spaces is dropped.
                        if(db.getUserDetails().size()>0)
                        {
                            if(db.getUserDetails().get(10).equals("admin"))
                            {
                                GlobalValues.id.add(info.getString("id"));
                                GlobalValues.question.add(info.getString("question"));
                                GlobalValues.userid.add(info.getString("userid"));
                                GlobalValues.answer.add(info.getString("answer"));
                                GlobalValues.created_at.add(info.getString("created_at"));
                                GlobalValues.uname.add(info.getString("uname"));
                                GlobalValues.gender.add(info.getString("gender"));
                                GlobalValues.city.add(info.getString("cityid"));
                                GlobalValues.likeid.add(info.getString("like_id"));
                            }else
                            {
                                if(info.getString("answer").trim().length() > 0)
                                {
                                    GlobalValues.id.add(info.getString("id"));
                                    GlobalValues.question.add(info.getString("question"));
                                    GlobalValues.userid.add(info.getString("userid"));
                                    GlobalValues.answer.add(info.getString("answer"));
                                    GlobalValues.created_at.add(info.getString("created_at"));
                                    GlobalValues.uname.add(info.getString("uname"));
                                    GlobalValues.gender.add(info.getString("gender"));
                                    GlobalValues.city.add(info.getString("cityid"));
                                    GlobalValues.likeid.add(info.getString("like_id"));
                                }
                            }

                        }else
                        {
                            if(info.getString("answer").trim().length() > 0)
                            {
                                GlobalValues.id.add(info.getString("id"));
                                GlobalValues.question.add(info.getString("question"));
                                GlobalValues.userid.add(info.getString("userid"));
                                GlobalValues.answer.add(info.getString("answer"));
                                GlobalValues.created_at.add(info.getString("created_at"));
                                GlobalValues.uname.add(info.getString("uname"));
                                GlobalValues.gender.add(info.getString("gender"));
                                GlobalValues.city.add(info.getString("cityid"));
                                GlobalValues.likeid.add(info.getString("like_id"));
                            }
                        }

                    }
                }

                //for loading the City in Global values
                if(cities.length()>0)
                {
                    for (int i = 0; i < cities.length(); i++) {
                        city_info = cities.getJSONObject(i);
                        GlobalValues.cityid.add(city_info.getString("id"));
                        GlobalValues.cityname.add(city_info.getString("name"));
                    }
                }



                // On success the adapter is rebuilt over the whole lists instead of being notified
                // of changes, then the view jumps to the position equal to the offset, for example
                // 10 after one load-more tap.
                if (status.equals("false") || status.equals("False")) {
                    adapter = new PostsRecycler(Home.this, GlobalValues.id, GlobalValues.question, GlobalValues.userid, GlobalValues.answer, GlobalValues.created_at, GlobalValues.uname,GlobalValues.gender,GlobalValues.city,GlobalValues.likeid);
                    recycler_view.setAdapter(adapter);
                    recycler_view.scrollToPosition(selected_offset);
                } else {
                    // Server errors are shown as a toast only in replace mode; while paging they
                    // produce no message.
                    if (!loading)
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // After a parse failure the adapter is not rebuilt. The post lists keep whatever
                // was cleared or appended before the failure, and the city lists keep only the
                // cities parsed before it.
                Toast.makeText(getApplicationContext(), "Failed to load data..please try later", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the username and password. On success it replaces the session with the returned user
     * fields, including type, and shows the message through successDialogOnHomeActivity; otherwise
     * it uses successDialogOnSameActivity.
     */
    class DoLogin extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonMethods.showDialog(Home.this);
        }

        /**
         * Sending login credentials to the server
         */
        protected String doInBackground(String... args) {
            String result = "";
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("uname", selected_uname));
            params.add(new BasicNameValuePair("password", selected_password));

            // Uses the plain request helper, without the header value that the register and ask
            // calls pass.
            JSONObject myjson = JsonParser.makeHttpRequest(AppConfig.URL_DO_LOGIN, "POST", params);
            if (myjson.toString() != null) {
                result = myjson.toString();
            }
            return result;
        }

        /**
         * After completing background task Dismiss the progress dialog **
         */
        @SuppressLint("showToast")
        protected void onPostExecute(String result) {
            CommonMethods.hideDialog();
            try {
                JSONObject mainObj = new JSONObject(result);
                JSONObject data = mainObj.getJSONObject("data");
                String status = mainObj.getString("error");
                String message = mainObj.getString("message");
                JSONArray content = data.getJSONArray("user");
                if(status.equals("false") || status.equals("False"))
                {
                    db.clearUserSession();
                    // Only the first element of the user array is used; any missing key throws and
                    // ends in the catch toast.
                    info = content.getJSONObject(0);

                    db.insertUser(info.getString("id"), info.getString("uname"), info.getString("password"), info.getString("api_key"),
                            info.getString("fullname"), info.getString("age"), info.getString("cityid"), info.getString("gender"),
                            info.getString("mobile"),info.getString("type"));
                    CommonMethods.successDialogOnHomeActivity(message,"Welcome",status,Home.this);
                }else
                {
                    CommonMethods.successDialogOnSameActivity(message,"Warning",status,Home.this);

                }
            }
            catch (JSONException e)
            {
                Toast.makeText(getApplicationContext(), "Failed to register..please try later", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the registration fields with a fixed type of user. On success it stores a session
     * built from the returned lastid and api_key plus the locally entered values, then restarts
     * the activity so the logged-in controls appear.
     */
    class DoRegister extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonMethods.showDialog(Home.this);
        }

        /**
         * Sending the registration details to the server
         */
        protected String doInBackground(String... args) {
            String result = "";
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("uname", selected_uname));
            params.add(new BasicNameValuePair("password", selected_password));
            params.add(new BasicNameValuePair("fullname", selected_fullname));
            params.add(new BasicNameValuePair("age", selected_age));
            // For code 91 this is a city id; otherwise it is the country name chosen in the
            // picker.
            params.add(new BasicNameValuePair("cityid", selected_cityid));
            params.add(new BasicNameValuePair("gender", selected_gender));
            params.add(new BasicNameValuePair("mobile", selected_mobile));
            params.add(new BasicNameValuePair("type", "user"));
            // The request carries GlobalValues.common_api_key as its header value, since no
            // session exists yet.
            JSONObject myjson = JsonParser.makeHttpRequest_header(AppConfig.URL_CREATE_USER, "POST", params, GlobalValues.common_api_key);
            if (myjson.toString() != null) {
                result = myjson.toString();
            }
            return result;
        }

        /**
         * After completing background task Dismiss the progress dialog **
         */
        @SuppressLint("showToast")
        protected void onPostExecute(String result) {
            CommonMethods.hideDialog();
            try {
                JSONObject mainObj = new JSONObject(result);
                JSONObject data = mainObj.getJSONObject("data");
                String status = mainObj.getString("error");
                String message = mainObj.getString("message");
                JSONArray content = data.getJSONArray("user");
                if(status.equals("false") || status.equals("False"))
                {
                    //                remove the previous added info
                    db.clearUserSession();
                    //               Insert New information to SQLite DB
                    info = content.getJSONObject(0);
                    // Unlike DoLogin, most stored values come from the dialog input rather than
                    // the response, and the type is fixed to user.
                    db.insertUser(info.getString("lastid"), selected_uname, selected_password, info.getString("api_key"), selected_fullname, selected_age, selected_cityid, selected_gender, selected_mobile,"user");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // Restarting with the same intent re-runs onCreate and onCreateOptionsMenu
                    // against the new session.
                    startActivity(getIntent());
                    finish();

                }else
                {
                    CommonMethods.successDialogOnSameActivity(message,"Warning",status,Home.this);

                }
            }
            catch (JSONException e)
            {
                Toast.makeText(getApplicationContext(), "Failed to register..please try later", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the question Base64-encoded, with the entry at index 4 of the stored user details as
     * the header value, and reports the outcome through a success or warning dialog.
     */
    class DoAskQuestion extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonMethods.showDialog(Home.this);
        }

        /**
         * Sending the Base64 encoded question to the server
         */
        protected String doInBackground(String... args) {
            String result = "";
            List<NameValuePair> params = new ArrayList<>();
            // Encodes the bytes of the platform default charset, UTF-8 on Android; for example, hi
            // is sent as aGk=.
            String encodedQuestion = new String(Base64.encodeBase64(selected_question.getBytes()));
            params.add(new BasicNameValuePair("question",encodedQuestion));

            JSONObject myjson = JsonParser.makeHttpRequest_header(AppConfig.URL_ASK_QUESTION, "POST", params,db.getUserDetails().get(4));
            if (myjson.toString() != null) {
                result = myjson.toString();
                Log.i("url", result);
            }
            return result;
        }

        /**
         * After completing background task Dismiss the progress dialog **
         */
        @SuppressLint("showToast")
        protected void onPostExecute(String result) {
            CommonMethods.hideDialog();
            try {
                JSONObject mainObj = new JSONObject(result);
                JSONObject data = mainObj.getJSONObject("data");
                String status = mainObj.getString("error");
                String message = mainObj.getString("message");
                // The array is not used; the call only requires that data contains a user array,
                // otherwise a JSONException leads to the catch toast.
                data.getJSONArray("user");

                if(status.equals("false") || status.equals("False"))
                {
                    CommonMethods.successDialogOnHomeActivity(message,"Success",status,Home.this);
                }else
                {
                    CommonMethods.successDialogOnSameActivity(message,"Warning",status,Home.this);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Failed to register..please try later", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
