/*
 * Holds the server endpoints; every URL_ constant is BASE plus an action name, fixed once when the
 * class is initialised.
 */
package com.prinelor.sexguide.CommonData;

public class AppConfig {
    // The server's address; the system property sexguide.base points the app at another one (this machine's stand-in).
    public static String BASE=System.getProperty("sexguide.base", "http://www.appservices.example/sexguide/services/index.php/");
    /**
     * These two paths are fixed and do not follow the sexguide.base property.
     */
    public static String PARCEL_IMAGE_PATH="http://www.appservices.example/sexguide/services/";
    public static String FCM_PATH="http://www.appservices.example/sexguide/services/firebase";
    /**
     * BASE is joined with no separator, so a value given through sexguide.base must end with a
     * slash; changing BASE after class initialisation does not update these URLs.
     */
    public static String URL_CREATE_USER=BASE+"create_user";
    public static String URL_ASK_QUESTION=BASE+"ask_question";
    public static String URL_DO_LOGIN=BASE+"do_login";
    public static String URL_GET_POSTS=BASE+"get_posts";
    public static String URL_GET_MASTER_DATA=BASE+"get_master_data";
    public static String URL_GIVE_ANSWER=BASE+"give_answer";
    public static String URL_CHANGE_PASSWORD=BASE+"change_password";
    public static String URL_MY_GET_POSTS=BASE+"get_myposts";
    public static String URL_LIKE_QUESTION=BASE+"like_question";
    public static String URL_GET_APP_VERSION_INFO=BASE+"get_app_version_info";
    public static String URL_DELETE_QUESTION=BASE+"delete_question";
}
