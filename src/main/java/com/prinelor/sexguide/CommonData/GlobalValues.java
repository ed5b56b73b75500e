/*
 * Process-wide static state: fixed message strings plus lists for cities, the question feed and
 * the user's own questions, shared between classes.
 */
package com.prinelor.sexguide.CommonData;

import java.util.ArrayList;
import java.util.List;

public class GlobalValues {
    public static String connection_message="Not connected to internet";
    public static String input_validation_message="This field cannot be blank";
    public static String authorization_header_name="Authorization";
    public static String common_api_key="YOUR_API_KEY";
    public static String static_file_uri="android.resource://com.prinelor.sparrowhrm/drawable/placeholder";

    /**
     * Raw List types hold plain Objects, so readers cast the elements, as listDialogCreater does
     * with String.
     */
    public static List cityid=new ArrayList();
    public static List cityname=new ArrayList();

    /**
     * Kept separate from the my_ lists below, so clearMyQuestions leaves these intact.
     */
    public static List id=new ArrayList();
    public static List question=new ArrayList();
    public static List userid=new ArrayList();
    public static List answer=new ArrayList();
    public static List created_at=new ArrayList();
    public static List uname=new ArrayList();
    public static List gender=new ArrayList();
    public static List city=new ArrayList();
    public static List likeid=new ArrayList();


    /**
     * CommonMethods.clearMyQuestions empties all nine of these lists at once.
     */
    public static List my_id=new ArrayList();
    public static List my_question=new ArrayList();
    public static List my_userid=new ArrayList();
    public static List my_answer=new ArrayList();
    public static List my_created_at=new ArrayList();
    public static List my_uname=new ArrayList();
    public static List my_gender=new ArrayList();
    public static List my_city=new ArrayList();
    public static List my_likeid=new ArrayList();
}
