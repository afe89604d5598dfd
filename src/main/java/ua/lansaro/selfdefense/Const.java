/*
 * Holds the shared string and number constants: the server address and the API path built from it,
 * the request field and parameter names, the relative request paths, the JSON keys for categories
 * and subcategories, and the three menu ids.
 */
package ua.lansaro.selfdefense;

public class Const {
    public static final String FILES_ENDPOINT = "http://selfdefense.example";

    /**
     * Built once from FILES_ENDPOINT, so changing that base also moves every API call made against
     * this value.
     */
    public static final String ENDPOINT = FILES_ENDPOINT + "/api";
    public static final String URL_FIELD_NAME = "name";
    public static final String URL_FIELD_EMAIL = "email";
    public static final String URL_FIELD_SKYPE = "skype";
    public static final String URL_FIELD_MSG = "message";

    public static final String URL_PARAMETER_LANG = "lang";
    public static final String URL_PARAMETER_CATEGORY = "category";
    public static final String URL_POST_FEEDBACK = "/api/feedback/send";
    public static final String URL_GET_VIDEOS = "/videos/get";
    public static final String URL_GET_ALL_VIDEOS = "/videos/all";

    public static final String JSON_CAT_ID = "cat_id";
    public static final String JSON_CAT_NAME = "cat_name";
    public static final String JSON_CAT_IMG = "cat_img";
    public static final String JSON_CAT_SUBS = "subs";
    public static final String JSON_SUBCAT_ID = "sub_id";
    public static final String JSON_SUBCAT_NAME = "sub_name";
    public static final String JSON_SUBCAT_IMG = "sub_img";

    /**
     * Menu ids passed to CategoryActivity under MENU_NAME_KEY; its getCategories switch maps each
     * of these three values to its own JSON asset.
     */
    public static final int MENU_MAN = 0;
    public static final int MENU_WOMAN = 1;
    public static final int MENU_WEAPON = 2;


}
