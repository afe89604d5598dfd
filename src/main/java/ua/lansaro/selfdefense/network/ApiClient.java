/*
 * Talks to the server over HttpURLConnection. Each call queues a task on one background thread, so
 * requests run one at a time in the order made, and each task builds its URL, runs request, parses
 * the answer and hands the result to the main thread through sMainHandler. The two list calls
 * report only success, as bus events; a failed request or bad JSON is printed and dropped, so
 * subscribers get nothing. The feedback call reports back with a toast saying whether the POST
 * went through.
 */
package ua.lansaro.selfdefense.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.Const;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.events.AllVideoListEvent;
import ua.lansaro.selfdefense.events.VideoListDownloadedEvent;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.network.response.CategoryResponse;
import ua.lansaro.selfdefense.util.Write;

/**
 * The server calls. Each runs on a background thread, and its result reaches the main thread: as
 * an event on the bus, or as a toast for the feedback form.
 */
public class ApiClient {

    /**
     * One thread serialises the calls: a slow video list delays a feedback send queued after it.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Results cross to the main thread here, because Otto's default Bus enforces posting on the
     * main thread and toasts need a looper thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts a VideoListDownloadedEvent with the videos of a category; nothing when the call fails.
     */
    public static void getVideos(final String lang, final int category) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The builder encodes the query values; the category int is sent as its
                    // decimal text.
                    String url = Uri.parse(Const.ENDPOINT + Const.URL_GET_VIDEOS).buildUpon()
                            .appendQueryParameter(Const.URL_PARAMETER_LANG, lang)
                            .appendQueryParameter(Const.URL_PARAMETER_CATEGORY, String.valueOf(category))
                            .build().toString();
                    // A null body makes request send a GET; the answer must be a JSON array, or
                    // JSONException drops the whole list.
                    JSONArray array = new JSONArray(request(url, null));
                    List<Video> videos = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // One bad entry, such as one without an integer id, fails the whole list,
                        // because parseVideo throws.
                        videos.add(parseVideo(array.getJSONObject(i)));
                    }
                    // An empty array still posts an event, carrying an empty list.
                    postEvent(new VideoListDownloadedEvent(videos));
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts an AllVideoListEvent with the categories that have videos in this language.
     */
    public static void getAllVideos(final String lang) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = Uri.parse(Const.ENDPOINT + Const.URL_GET_ALL_VIDEOS).buildUpon()
                            .appendQueryParameter(Const.URL_PARAMETER_LANG, lang).build().toString();
                    // Each element becomes a CategoryResponse, which throws on a missing id or
                    // name.
                    JSONArray array = new JSONArray(request(url, null));
                    List<CategoryResponse> categories = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        categories.add(new CategoryResponse(array.getJSONObject(i)));
                    }
                    postEvent(new AllVideoListEvent(categories));
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the form fields as a form POST and toasts whether they were sent.
     */
    public static void sendFeedback(final Context context, final Map<String, String> fields) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Builds only the query part: pairs are encoded and joined with &, e.g. a value "a
                // b" becomes "a%20b".
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    form.appendQueryParameter(field.getKey(), field.getValue());
                }
                boolean sent;
                try {
                    // The answer's text is not used; a 200 status is what counts as sent.
                    request(Const.FILES_ENDPOINT + Const.URL_POST_FEEDBACK, form.build().getEncodedQuery());
                    sent = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    sent = false;
                }
                final int message = sent ? R.string.feedback_sent : R.string.feedback_failed;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where the toast is shown.
                        Write.toast(context, context.getString(message));
                    }
                });
            }
        });
    }

    private static void postEvent(final Object event) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                App.getBus().post(event);
            }
        });
    }

    /**
     * A GET, or a form POST when there is a body. Returns the answer's text.
     */
    private static String request(String url, String formBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (formBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Marks the body as URL-encoded form data, the format sendFeedback builds.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(formBody.getBytes("UTF-8"));
                out.close();
            }
            // Any status but 200, other 2xx codes included, becomes an IOException carrying the
            // status and URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1, then decodes all bytes as UTF-8 at
            // once, so a multi-byte character split across chunks stays intact.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }

    private static Video parseVideo(JSONObject json) throws JSONException {
        Video video = new Video();
        // The id is required: getInt throws when it is missing or not a number, while the other
        // fields fall back to empty text or 0.
        video.setId(json.getInt(Video.ID));
        video.setName(json.optString("title"));
        video.setDescription(json.optString("description"));
        video.setVideoUrl(json.optString("video_url"));
        video.setPath(json.optString("video_file"));
        // A downloaded file keeps the name it is downloaded under.
        video.setCurrentPath(video.getPath());
        video.setPreview(json.optString("preview"));
        video.setCategory(json.optInt(Video.CATEGORY_FIELD));
        video.setFree(json.optInt("free"));
        return video;
    }
}
