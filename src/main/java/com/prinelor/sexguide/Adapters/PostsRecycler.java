/*
 * Binds question-and-answer rows from nine parallel lists supplied by Home or MyPosts, reading the
 * same index from each list for a position. How a row looks depends on the user stored through
 * DatabaseHandler: an admin can reply to unanswered questions, and others see like controls. Row
 * buttons start one of three AsyncTasks: LikeQuestion, GiveAnswer or DeleteQuestion. Each one
 * POSTs the question id with the stored api_key (user detail 4) and reports the server's message
 * through a toast or a CommonMethods dialog. The lists belong to the caller, so changes to them
 * appear here on the next bind.
 */
package com.prinelor.sexguide.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.prinelor.sexguide.Activities.Home;
import com.prinelor.sexguide.Activities.MyPosts;
import com.prinelor.sexguide.CommonClass.CommonMethods;
import com.prinelor.sexguide.CommonClass.ConnectionDetector;
import com.prinelor.sexguide.CommonClass.DatabaseHandler;
import com.prinelor.sexguide.CommonClass.JsonParser;
import com.prinelor.sexguide.CommonData.AppConfig;
import com.prinelor.sexguide.CommonData.GlobalValues;
import com.prinelor.sexguide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsRecycler extends RecyclerView.Adapter<PostsRecycler.ViewHolder> implements View.OnClickListener {
    Context context;
    int pos = 0;
    View view = null;
    /**
     * These empty defaults are replaced by the caller's lists in either constructor.
     */
    private List id = new ArrayList();
    private List question = new ArrayList();
    private List userid = new ArrayList();
    private List answer = new ArrayList();
    private List created_at = new ArrayList();
    private List uname = new ArrayList();
    private List gender = new ArrayList();
    private List city = new ArrayList();
    private List likeid = new ArrayList();
    /**
     * A scratch list that each bind rebuilds from that row's like_id. Its contents only hold for
     * the row currently being bound.
     */
    private List likes = new ArrayList();
    DatabaseHandler db;

    /**
     * Used by Home. It stores the given list references directly rather than copying them.
     */
    public PostsRecycler(Home mainActivity, List id, List question,List userid,List answer,List created_at,List uname
            , List gender, List city,List likeid) {
        this.id = id;
        this.question = question;
        this.userid = userid;
        this.answer = answer;
        this.created_at = created_at;
        this.uname = uname;
        this.gender = gender;
        this.city = city;
        this.likeid = likeid;
        this.context               = mainActivity;
        db = new DatabaseHandler(context);
    }

    /**
     * Used by MyPosts. It is identical to the Home constructor apart from the parameter type.
     */
    public PostsRecycler(MyPosts mainActivity, List id, List question,List userid,List answer,List created_at,List uname
            , List gender, List city,List likeid) {
        this.id = id;
        this.question = question;
        this.userid = userid;
        this.answer = answer;
        this.created_at = created_at;
        this.uname = uname;
        this.gender = gender;
        this.city = city;
        this.likeid = likeid;
        this.context               = mainActivity;
        db = new DatabaseHandler(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_answer_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // like_id is a comma-separated list of the likers' ids, and the number of ids is shown as the
        // like count. For example, "3,7,12" shows 3, and "" (nobody liked it) shows 0.
        likes = new LinkedList<>(Arrays.asList(likeid.get(position).toString().split(",")));
        likes.remove("");
        holder.like_count.setText(String.valueOf(likes.size()));
        // The row layout depends on the stored user details. When the stored user's type is
        // "admin", an unanswered post shows the reply box instead of the like controls. Without
        // any stored user, the reply box is hidden. A recycled row is first reset to the like
        // controls of an answered post that the user hasn't liked.
        holder.like_layout.setVisibility(View.VISIBLE);
        holder.like_image.setVisibility(View.VISIBLE);
        holder.like_text.setVisibility(View.GONE);
        // The stored user details are read again from the database on every call, not cached.
        if (db.getUserDetails().size() > 0) {
            if (db.getUserDetails().get(10).equals("admin")) {
                // An answer that is empty or only whitespace counts as unanswered.
                if (answer.get(position).toString().trim().length() <= 0) {
                    holder.reply_layout.setVisibility(View.VISIBLE);
                    holder.like_layout.setVisibility(View.GONE);
                } else {
                    holder.reply_layout.setVisibility(View.GONE);
                    // If the user's own uid is among the split like ids, the like icon is
                    // swapped for like_text.
                    if (likes.contains(db.getUserDetails().get(1))) {
                        holder.like_image.setVisibility(View.GONE);
                        holder.like_text.setVisibility(View.VISIBLE);
                    }
                }
            }
            else{
                holder.reply_layout.setVisibility(View.GONE);
                if (likes.contains(db.getUserDetails().get(1))) {
                    holder.like_image.setVisibility(View.GONE);
                    holder.like_text.setVisibility(View.VISIBLE);
                }
            }
        }
        else{
            holder.reply_layout.setVisibility(View.GONE);
        }
        // The question is prefixed with its id, for example id "42" and question "Why?" show "42.
        // Why?".
        holder.text_question.setText(id.get(position)+". "+question.get(position).toString());
        holder.text_answer.setText(answer.get(position).toString());
        // city holds either an id containing a digit, which is looked up in GlobalValues.cityname
        // at the matching GlobalValues.cityid index, or a name that is shown as it is. An id that
        // is not in the loaded cityid list is shown as it is too.
        if(city.get(position).toString().matches(".*\\d.*") && GlobalValues.cityid.contains(city.get(position))){
            holder.text_postedby.setText(uname.get(position).toString()+" | "+
                    GlobalValues.cityname.get(GlobalValues.cityid.indexOf(city.get(position)))+
                    " | Posted On : "+created_at.get(position).toString());
        }
        else {
            holder.text_postedby.setText(uname.get(position).toString() + " | " +
                    city.get(position).toString() + " | Posted On : " + created_at.get(position).toString());
        }


        // Only "Male", after trimming and matched case-sensitively, gets the boy icon. Every other
        // value, including empty, gets the girl icon.
        if(gender.get(position).toString().trim().equals("Male")){
            holder.gender_image.setBackgroundResource(R.drawable.boy);

        }
        else{
            holder.gender_image.setBackgroundResource(R.drawable.girl);
        }


        // Tapping the answer field clears any error left by an earlier empty submit.
        holder.edittext_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.edittext_answer.setError(null);
            }
        });
        // The listeners are set again on every bind and use the position passed to that bind.
        holder.buttonsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An answer that is blank or only whitespace sets an error and sends nothing.
                if (holder.edittext_answer.getText().toString().trim().equalsIgnoreCase("")) {
                    holder.edittext_answer.setError(GlobalValues.input_validation_message);
                } else if (!ConnectionDetector.isConnectingToInternet(context)) {
                    Toast.makeText(context, GlobalValues.connection_message, Toast.LENGTH_LONG).show();
                } else {
                    // The answer text is sent as typed, without trimming.
                    new GiveAnswer(id.get(position).toString(),holder.edittext_answer.getText().toString()).execute();
                }
            }
        });
        holder.like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (db.getUserDetails().size() > 0) {
                    // The icon, count and clickability change only when the request is sent, so an
                    // offline tap can be tried again. Disabling the icon allows one like per bound view.
                    if (!ConnectionDetector.isConnectingToInternet(context)) {
                        Toast.makeText(context, GlobalValues.connection_message, Toast.LENGTH_LONG).show();
                    } else {
                        // The displayed count goes up by one, computed from the row's current
                        // text, before the server replies. LikeQuestion only shows a toast and
                        // doesn't change the row afterwards.
                        holder.like_image.setBackgroundResource(R.drawable.like);
                        holder.like_count.setText(String.valueOf(Integer.parseInt(holder.like_count.getText().toString()) + 1));
                        holder.like_image.setClickable(false);
                        holder.like_image.setFocusable(false);
                        new LikeQuestion(id.get(position).toString()).execute();
                    }
                }
                else{
                    Toast.makeText(context,"You need to login first",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Deletion needs a confirmation first. If the device is offline when Yes is tapped, the
        // dialog stays open so the user can try again.
        holder.buttondelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Delete !")
                        .setContentText("Are you sure?")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if (!ConnectionDetector.isConnectingToInternet(context)) {
                                    Toast.makeText(context, GlobalValues.connection_message, Toast.LENGTH_LONG).show();
                                } else {
                                    new DeleteQuestion(id.get(position).toString()).execute();
                                    sDialog.cancel();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null id list is counted as zero rows because the NullPointerException is caught.
        int count = 0;
        try {
            count = id.size();
        }catch (NullPointerException npe){
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        setHasStableIds(true);
        return super.getItemId(position);
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Looks up each row's child views once when the holder is created, so binds can reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView text_question,text_postedby,text_answer,like_count,like_text;
        protected Button buttonsubmit,buttondelete;
        protected ImageView gender_image,like_image;
        protected EditText edittext_answer;
        protected LinearLayout reply_layout,like_layout;
        public ViewHolder(View itemView) {
            super(itemView);
            text_question       = (TextView) itemView.findViewById(R.id.text_question);
            text_postedby       = (TextView) itemView.findViewById(R.id.text_postedby);
            text_answer         = (TextView) itemView.findViewById(R.id.text_answer);
            like_count          = (TextView) itemView.findViewById(R.id.like_count);
            like_text           = (TextView) itemView.findViewById(R.id.like_text);
            gender_image        = (ImageView) itemView.findViewById(R.id.gender_image);
            like_image          = (ImageView) itemView.findViewById(R.id.like_image);
            reply_layout        = (LinearLayout) itemView.findViewById(R.id.reply_layout);
            like_layout         = (LinearLayout) itemView.findViewById(R.id.like_layout);
            edittext_answer     = (EditText) itemView.findViewById(R.id.edittext_answer);
            buttonsubmit        = (Button) itemView.findViewById(R.id.buttonsubmit);
            buttondelete        = (Button) itemView.findViewById(R.id.buttondelete);
        }
    }

    /**
     * Sends only the question id and shows no progress dialog, so the row stays usable while the
     * request runs.
     */
    class LikeQuestion extends AsyncTask<String, String, String> {
        String questionid;
        LikeQuestion(String qst){
            questionid = qst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("questionid", questionid));

            JSONObject myjson = JsonParser.makeHttpRequest_header(AppConfig.URL_LIKE_QUESTION
                    , "POST", params,db.getUserDetails().get(4));
            if(myjson.toString()!=null) {
                result = myjson.toString();
                Log.i("url",result);
            }
            return result;
        }

        @SuppressLint("showToast")
        protected void onPostExecute(String file_url) {

            try {
                JSONObject mainObj = new JSONObject(file_url);
                JSONObject data = mainObj.getJSONObject("data");
                String status = mainObj.getString("error");
                String message = mainObj.getString("message");
                // The returned array isn't used. This line only serves to throw JSONException when
                // "data.user" is missing, which leads to the failure toast.
                data.getJSONArray("user");
                // Both outcomes show the server's message in the same way.
                if (status.equals("false") || status.equals("False")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context,"Failed to like..please try later",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the shared progress dialog while the request runs. onPostExecute hides it before
     * parsing, so it is dismissed even when the reply fails to parse.
     */
    class DeleteQuestion extends AsyncTask<String, String, String> {
        String questionid,answer;
        DeleteQuestion(String qst){
            questionid = qst;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonMethods.showDialog(context);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("questionid", questionid));

            JSONObject myjson = JsonParser.makeHttpRequest_header(AppConfig.URL_DELETE_QUESTION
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
            try {
                JSONObject mainObj = new JSONObject(file_url);
                JSONObject data = mainObj.getJSONObject("data");
                String status = mainObj.getString("error");
                String message = mainObj.getString("message");
                data.getJSONArray("user");
                // Success opens CommonMethods.successDialogOnHomeActivity, and any other status
                // opens successDialogOnSameActivity. Both get the server message, the title
                // "Warning" and the raw status.
                if (status.equals("false") || status.equals("False")) {
                    CommonMethods.successDialogOnHomeActivity(message,"Warning",status,context);
                } else {
                    CommonMethods.successDialogOnSameActivity(message,"Warning",status,context);
                }
            } catch (JSONException e) {
                Toast.makeText(context,"Failed to answer..please try later",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }
    class GiveAnswer extends AsyncTask<String, String, String> {
        String questionid,answer;
        GiveAnswer(String qst,String ans){
            questionid = qst;
            answer = ans;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonMethods.showDialog(context);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The answer is Base64-encoded from its bytes in the platform default charset. For
            // example, "hi" becomes "aGk=".
            String encodedAnswer = new String(Base64.encodeBase64(answer.getBytes()));

            params.add(new BasicNameValuePair("answer", encodedAnswer));
            params.add(new BasicNameValuePair("questionid", questionid));

            JSONObject myjson = JsonParser.makeHttpRequest_header(AppConfig.URL_GIVE_ANSWER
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
            try {
                JSONObject mainObj = new JSONObject(file_url);
                JSONObject data = mainObj.getJSONObject("data");
                String status = mainObj.getString("error");
                String message = mainObj.getString("message");
                // As in DeleteQuestion, this throws when "data.user" is missing, sending control
                // to the failure toast.
                data.getJSONArray("user");
                // The result is handled the same way as in DeleteQuestion: the success dialog
                // opens on a "false" or "False" status, and the same-activity dialog opens
                // otherwise.
                if (status.equals("false") || status.equals("False")) {
                    CommonMethods.successDialogOnHomeActivity(message,"Warning",status,context);
                } else {
                    CommonMethods.successDialogOnSameActivity(message,"Warning",status,context);
                }
            } catch (JSONException e) {
                Toast.makeText(context,"Failed to answer..please try later",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }
}
