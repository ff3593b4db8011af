/*
 * Keeps one shared instance that fetches a JSON list of promoted apps and a support email in the
 * background. getUrl and getEmail answer from the fetched data or from built-in defaults. loadData
 * must finish before the fetched values show up; until then, or if the fetch or parsing fails,
 * data stays null and both getters fall back to the defaults.
 */
package hit.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class ABARate {

    private static final String EMAIL_DEFAULT = "feedback@support.example";
    private static final String URL = "https://api.moreapps.example/static/share/moreapp.json";
    public static final String URL_DEFAULT2 ="https://play.google.com/store/apps/details?id=aba.assistive.touch.assistivetouch";
    public static final String URL_DEFAULT1 ="https://play.google.com/store/apps/details?id=call.sms.flashring";
    private OkHttpClient client = new OkHttpClient();
    private static ABARate instance = new ABARate();
    /**
     * Set by loadData's background task and null until a response is parsed.
     */
    private Data data;

    private ABARate() {

    }

    public String getUrl(Context context) {
        boolean isDontHaveData = (data == null || data.ads == null);
        if(!isDontHaveData){
            String packageName = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            // Returns the first ad whose store link differs from this app's own link, so the app
            // does not promote itself. If every ad points here, URL_DEFAULT1 is returned.
            for (Adv adv : data.ads) {
                if (!TextUtils.equals(adv.url_play, packageName)) {
                    DebugLog.i("ABARate have data get url_play: %s", adv.url_play);
                    return adv.url_play;
                }
            }
            return URL_DEFAULT1;
        } else {
            String url = "";
            if(context == null) {
                DebugLog.i("ABARate can not get data & context null get url defaul 1");
                url = URL_DEFAULT1;
            } else {
                DebugLog.i("ABARate can not get data get url defaul 1 or 2");
                // Without data, the app that URL_DEFAULT1 points to gets URL_DEFAULT2 instead, so
                // it is not sent to its own page.
                url = "call.sms.flashring".equalsIgnoreCase(context.getPackageName())
                        ?URL_DEFAULT2
                        :URL_DEFAULT1;
            }
            return url;
        }
    }

    public void loadData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String strData = run(URL);
                    // Gson fills Data's fields by matching the JSON keys mail_support and ads to
                    // their names. Any exception is caught here, leaving data as it was.
                    data = new Gson().fromJson(strData, Data.class);
                } catch (Exception e) {

                }
                return null;
            }
        }.execute();
    }

    String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        // This is a blocking network call, so it has to run off the main thread, as loadData's
        // background task does.
        return response.body().string();
    }

    public String getEmail() {
        boolean isDontHaveData = (data == null || data.ads == null);
        // A null ad list counts as no data even when mail_support was sent, and an empty address
        // also falls back to EMAIL_DEFAULT.
        return isDontHaveData ? EMAIL_DEFAULT : TextUtils.isEmpty(data.mail_support) ? EMAIL_DEFAULT : data.mail_support;
    }

    private class Data {

        private String mail_support;
        private List<Adv> ads;

    }

    private class Adv {
        private String name;
        private String description;
        private String url_image;
        private String url_play;

    }

    public static ABARate getInstance() {
        return instance;
    }
}
