/*
 * Fetches the signed-in user's own posts and shows them in a list. onCreate sets up the toolbar
 * and a vertical RecyclerView, then starts GetMyPosts only when a connection is present.
 * GetMyPosts sends the request off the UI thread. Back on the UI thread, it refills the nine
 * shared GlobalValues my_* lists, which are parallel by index, and hands those same lists to
 * PostsRecycler. Because the adapter keeps references to these lists, any later clearing or
 * refilling of them changes what it shows.
 */
package com.prinelor.sexguide.Activities;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.prinelor.sexguide.Adapters.PostsRecycler;
import com.prinelor.sexguide.CommonClass.CommonMethods;
import com.prinelor.sexguide.CommonClass.ConnectionDetector;
import com.prinelor.sexguide.CommonClass.DatabaseHandler;
import com.prinelor.sexguide.CommonClass.JsonParser;
import com.prinelor.sexguide.CommonData.AppConfig;
import com.prinelor.sexguide.CommonData.GlobalValues;
import com.prinelor.sexguide.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPosts extends AppCompatActivity {
    RecyclerView recycler_view;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    DatabaseHandler db;
    /**
     * Holds the post object most recently read in the parsing loop and is overwritten on each
     * iteration.
     */
    JSONObject info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow only closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        db = new DatabaseHandler(this);
        recycler_view=(RecyclerView)findViewById(R.id.recycler_view);
        // Tells RecyclerView that changes to the rows don't change its own size, so it can skip
        // re-measuring itself.
        recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(MyPosts.this);
        recycler_view.setLayoutManager(layoutManager);
        // When offline, only a toast is shown: the list stays empty and the request is not tried
        // again later.
        if(!ConnectionDetector.isConnectingToInternet(getApplicationContext())){
            Toast.makeText(getApplicationContext(),GlobalValues.connection_message,Toast.LENGTH_LONG).show();
        }
        else{
            new GetMyPosts().execute();
        }
    }
    /**
     * doInBackground runs on a worker thread. onPreExecute and onPostExecute run on the UI thread,
     * which is why the dialog and views are only touched there.
     */
    class GetMyPosts extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonMethods.showDialog(MyPosts.this);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The request has no body parameters. The stored user's api_key is passed as the
            // header argument.
            JSONObject myjson = JsonParser.makeHttpRequest_header(AppConfig.URL_MY_GET_POSTS
                    , "POST", params,db.getUserDetails().get(4));
            if(myjson.toString()!=null) {
                result = myjson.toString();
                Log.i("url",result);
            }
            return result;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @SuppressLint("showToast")
        protected void onPostExecute(String file_url) {
            CommonMethods.hideDialog();
            // All nine lists are cleared together, before parsing, so that rows from an earlier
            // load don't remain. It also means a failed parse leaves them empty.
            GlobalValues.my_id.clear();
            GlobalValues.my_question.clear();
            GlobalValues.my_userid.clear();
            GlobalValues.my_answer.clear();
            GlobalValues.my_created_at.clear();
            GlobalValues.my_uname.clear();
            GlobalValues.my_gender.clear();
            GlobalValues.my_city.clear();
            GlobalValues.my_likeid.clear();
            try {
                JSONObject mainObj = new JSONObject(file_url);
                // The expected reply is an object with "error", "message" and "data.user" (an
                // array). If any of these keys is missing, a JSONException is thrown and the
                // failure toast is shown.
                JSONObject data = mainObj.getJSONObject("data");
                String status = mainObj.getString("error");
                String message = mainObj.getString("message");
                JSONArray content = data.getJSONArray("user");
                if (content.length() > 0) {
                    // Each post adds exactly one entry to every list, so index i in any list
                    // belongs to post i, which is what the adapter relies on.
                    for (int i = 0; i < content.length(); i++) {
                        info = content.getJSONObject(i);
                        GlobalValues.my_id.add(info.getString("id"));
                        GlobalValues.my_question.add(info.getString("question"));
                        GlobalValues.my_userid.add(info.getString("userid"));
                        GlobalValues.my_answer.add(info.getString("answer"));
                        GlobalValues.my_created_at.add(info.getString("created_at"));
                        GlobalValues.my_uname.add(info.getString("uname"));
                        GlobalValues.my_gender.add(info.getString("gender"));
                        // The server's cityid is stored as the city, and the adapter turns it into
                        // a name where it can.
                        GlobalValues.my_city.add(info.getString("cityid"));
                        GlobalValues.my_likeid.add(info.getString("like_id"));
                    }
                }
                // An "error" value of "false" or "False" means success. The adapter is attached
                // even when the array is empty, giving an empty list.
                if (status.equals("false") || status.equals("False")) {
                    adapter = new PostsRecycler(MyPosts.this,GlobalValues.my_id,GlobalValues.my_question,
                            GlobalValues.my_userid,GlobalValues.my_answer,GlobalValues.my_created_at,
                            GlobalValues.my_uname,GlobalValues.my_gender,GlobalValues.my_city,
                            GlobalValues.my_likeid);
                    recycler_view.setAdapter(adapter);
                }
                else {
                    // For any other status the server's message is shown and no adapter is set.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(),"Failed to load data..please try later", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
