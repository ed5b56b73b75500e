/*
 * Runs a password change as a background task: the UI-thread hooks show and hide the shared
 * progress dialog, while doInBackground posts the new password to the change-password endpoint and
 * passes the response text to onPostExecute. A successful reply clears the stored user session and
 * returns the user to Home.
 */
package com.prinelor.sexguide.CommonClass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.prinelor.sexguide.Activities.Home;
import com.prinelor.sexguide.CommonData.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AsyncTask<String, String,String> {
    Context context;
    DatabaseHandler db;
    String password;

    /**
     * The context must be an Activity, because onPostExecute casts it in order to finish it after
     * a successful change.
     */
    public ChangePassword(Context c,String newpass) {
        this.context = c;
        db = new DatabaseHandler(context);
        password=newpass;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Sets the static CommonMethods.pDialog1, which the hideDialog call in onPostExecute later
        // dismisses and clears.
        CommonMethods.showDialog(context);
    }

    @Override
    protected String doInBackground(String... args) {

        String result="";
        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("newpass",password));
        // The fifth element of the stored user details goes in as the last argument of the
        // request.
        JSONObject myjson= JsonParser.makeHttpRequest_header(AppConfig.URL_CHANGE_PASSWORD, "POST",params,db.getUserDetails().get(4));
        if(myjson.toString()!=null){
            result = myjson.toString();
            Log.i("url", result);
        }
        return result;
    }
    @SuppressLint("showToast")
    @Override
    protected void onPostExecute(String file_url) {
        CommonMethods.hideDialog();
        try {

                // An empty result, or a reply without a "data" object, raises JSONException and
                // falls through to the generic toast.
                JSONObject mainObj=new JSONObject(file_url);
            mainObj.getJSONObject("data");
            String status=mainObj.getString("error");
            String message=mainObj.getString("message");
            // Only an error value of "false" or "False" counts as success; any other value just
            // shows the server message.
            if(status.equals("false") || status.equals("False")) {
                db.clearUserSession();
                Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                Intent intent=new Intent(context,Home.class);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
            else{
                Toast.makeText(context,message,Toast.LENGTH_LONG).show();

            }

        } catch (JSONException e) {
            Toast.makeText(context,"Problem while processing request",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
