/*
 * Sends a POST with an empty form to the given url in the background and passes the response text
 * to the AsyncResponse. On an HttpRequestException it shows a connection-problem dialog on the UI
 * thread and reports an empty string. Callers therefore see "" both for a network failure and for
 * an empty reply.
 */
package pellerix.staar7th.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;
import pellerix.staar7th.helpers.Internet;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;

import java.util.HashMap;
import java.util.Map;

public class PremiumAppUserRequests extends AsyncTask<Void,Void,String> {

    WaitingLoader loader;
    Boolean needLoader = false;
    Activity activity;
    AsyncResponse asyncResponse;
    String url="";

    public PremiumAppUserRequests(Activity activity, AsyncResponse asyncResponse, String url, Boolean needLoader) {
        this.activity = activity;
        this.asyncResponse = asyncResponse;
        this.needLoader = needLoader;
        this.url=url;
    }

    @Override
    public String doInBackground(Void... voids) {
        if(needLoader) {
            loader = new WaitingLoader(activity,"Get All Taken tests...");
            loader.display();
        }

        try {

            // The map stays empty, so the form carries no fields. body() reads the whole response
            // as one string.
            Map<String, String> data = new HashMap<>();

            return HttpRequest.post(url).form(data).body();

        } catch (HttpRequest.HttpRequestException exception) {
            // doInBackground runs on a worker thread, so the dialog is posted through
            // runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Internet(activity).showConnectionProblemDialog();
                }
            });
            return "";
        }
    }

    @Override
    public void onPostExecute(String result) {
        if(needLoader) {
            loader.hide();
        }
        asyncResponse.processFinish(result);
    }
}
