/*
 * Shared UI helpers: a titled pick-list that fills an EditText, confirm dialogs whose style
 * follows a server error flag, and one progress dialog that showDialog creates and hideDialog
 * dismisses. The progress dialog lives in a static field, so only one is tracked at a time, and
 * each showDialog must be paired with a later hideDialog. clearMyQuestions resets the my_ lists
 * held in GlobalValues.
 */
package com.prinelor.sexguide.CommonClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.prinelor.sexguide.Activities.Home;
import com.prinelor.sexguide.CommonData.GlobalValues;
import com.prinelor.sexguide.R;

import java.util.List;

public class CommonMethods {
    /**
     * Set by showDialog and reset to null by hideDialog; a second showDialog before hideDialog
     * overwrites it, so hideDialog only dismisses the latest one.
     */
    public static SweetAlertDialog pDialog1;
    public static  String date_selected;
    /**
     * Each list element is cast to String, so the list must hold only Strings; tapping a row
     * copies its text into editText, e.g. for ["A", "B"] a tap on the second row gives which = 1
     * and sets "B".
     */
    public static void listDialogCreater(String header,Context context, final List subcatname, final EditText editText) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_custom_title, null);
        TextView title = (TextView) view.findViewById(R.id.myTitle);
        title.setText(header);
        builderSingle.setCustomTitle(view);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.subcategory_list);
        for (int i = 0; i < subcatname.size(); i++) {
            String cityname = (String) subcatname.get(i);
            arrayAdapter.add(cityname);
        }
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editText.setText(arrayAdapter.getItem(which));
            }
        });
        builderSingle.show();
    }
    /**
     * status is the server's error flag: "false" or "False" shows a success dialog and anything
     * else a warning; status must not be null because equals is called on it. Confirming only
     * dismisses the dialog.
     */
    public static void successDialogOnSameActivity(String msg, String title, String status, Context from) {

        if(status.equals("false") || status.equals("False")){
            new SweetAlertDialog(from, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(title)
                    .setContentText(msg)
                    .setConfirmText("Ok")
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();

                        }
                    })
                    .show();
        }
        else{
            new SweetAlertDialog(from, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(title)
                    .setContentText(msg)
                    .setConfirmText("Ok")
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();
        }

    }
    /**
     * Same status rule as successDialogOnSameActivity, but confirming either dialog starts Home
     * and finishes from, so from must be an Activity.
     */
    public static void successDialogOnHomeActivity(String msg, String title, String status, Context from) {

        if(status.equals("false") || status.equals("False")){
            new SweetAlertDialog(from, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(title)
                    .setContentText(msg)
                    .setConfirmText("Ok")
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            Intent intent=new Intent(from,Home.class);
                            from.startActivity(intent);
                            ((Activity)from).finish();

                        }
                    })
                    .show();
        }
        else{
            new SweetAlertDialog(from, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(title)
                    .setContentText(msg)
                    .setConfirmText("Ok")
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            Intent intent=new Intent(from,Home.class);
                            from.startActivity(intent);
                            ((Activity)from).finish();
                        }
                    })
                    .show();
        }

    }

    /**
     * The user cannot dismiss the dialog, so it stays up until hideDialog runs.
     */
    public static void showDialog(Context context) {
        pDialog1 = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog1.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog1.setTitleText("Loading");
        pDialog1.setCancelable(false);
        pDialog1.show();

    }

    /**
     * Must follow showDialog: pDialog1 is read without a null check, so a call while it is null,
     * including a second hideDialog in a row, throws NullPointerException.
     */
    public static void hideDialog()
    {
        if(pDialog1.isShowing()){
            pDialog1.dismiss();
        }
        pDialog1 = null;
    }

    /**
     * Empties each of the nine my_ lists in GlobalValues; the feed lists without the my_ prefix
     * are left untouched.
     */
    public static void clearMyQuestions() {
        GlobalValues.my_id.clear();
        GlobalValues.my_question.clear();
        GlobalValues.my_userid.clear();
        GlobalValues.my_answer.clear();
        GlobalValues.my_created_at.clear();
        GlobalValues.my_uname.clear();
        GlobalValues.my_gender.clear();
        GlobalValues.my_city.clear();
        GlobalValues.my_likeid.clear();
    }
}
