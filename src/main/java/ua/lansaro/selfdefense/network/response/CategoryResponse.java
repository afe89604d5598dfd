/*
 * Reads one category's id and name from one JSON object of the all-videos answer.
 */
package ua.lansaro.selfdefense.network.response;

import org.json.JSONException;
import org.json.JSONObject;

import ua.lansaro.selfdefense.Const;

/**
 * A category of the server's list of all videos.
 */
public class CategoryResponse {

    private int mId;
    private String mName;

    /**
     * Both fields are required; either one missing throws JSONException, which drops the whole
     * list in ApiClient.
     */
    public CategoryResponse(JSONObject json) throws JSONException {
        mId = json.getInt(Const.JSON_CAT_ID);
        mName = json.getString(Const.JSON_CAT_NAME);
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
