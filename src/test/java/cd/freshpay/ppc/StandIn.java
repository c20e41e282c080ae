package cd.freshpay.ppc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cd.freshpay.ppc.Activites.Connexion;
import cd.freshpay.ppc.Activites.MainActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.loader.AsyncHttpRequestFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Test side of the stand-in backend: starts it once and routes the app's Ion and Picasso requests
 * to it, keeping the app's URLs (the original host goes in the Host header).
 */
public class StandIn {

    public static StandInServer server;

    public static StandInServer start() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Picasso.setSingletonInstance throws if a singleton already exists, so it must run only
        // once, together with creating the server.
        if (server == null) {
            server = new StandInServer();
            Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new UrlConnectionDownloader(app) {
                @Override
                protected HttpURLConnection openConnection(Uri uri) throws IOException {
                    // local keeps only the encoded path, so scheme, host, port and any query
                    // string of the app's URL are dropped.
                    HttpURLConnection connection = (HttpURLConnection) new URL(local(uri)).openConnection();
                    connection.setRequestProperty("Host", uri.getHost());
                    return connection;
                }
            }).build());
        }
        Ion ion = Ion.getDefault(app);
        // Without caching, each request reaches the server, so answers reflect its current lists,
        // for example after markPaid.
        ion.configure().getResponseCache().setCaching(false);
        ion.configure().setAsyncHttpRequestFactory(new AsyncHttpRequestFactory() {
            @Override
            public AsyncHttpRequest createAsyncHttpRequest(Uri uri, String method, Headers headers) {
                AsyncHttpRequest request = new AsyncHttpRequest(Uri.parse(local(uri)), method, headers);
                request.setHeader("Host", uri.getHost());
                return request;
            }
        });
        return server;
    }

    static String local(Uri uri) {
        return "http://127.0.0.1:" + server.port() + uri.getEncodedPath();
    }

    /** Runs the main looper until the condition holds, as Ion and Picasso answer on it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10-second deadline turns a hang into an AssertionError. The first idle runs
        // callbacks already queued, and each 20 ms sleep lets the HTTP threads progress before the
        // looper is drained again.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs the phone up on the stand-in, then logs in through Connexion as a user would. */
    public static void login(String phone) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("nom", "Client " + phone);
        user.addProperty("email", phone + "@mail.example");
        user.addProperty("password", "secret");
        // The signup result is ignored: a phone already registered answers "Exist", and login
        // still works because the password is always "secret".
        start().answer("backend.example/api/signup", "", user);

        Activity connexion = Robolectric.buildActivity(Connexion.class).setup().get();
        type(connexion, R.id.txt_number, phone);
        type(connexion, R.id.txt_password, "secret");
        click(connexion, R.id.Btn_connexion);
        waitFor(connexion::isFinishing);
        assertEquals(MainActivity.class.getName(), next(connexion).getComponent().getClassName());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        ((View) activity.findViewById(id)).performClick();
    }

    /**
     * This pops the intent, so a second call returns the next started activity, or null if there
     * is none.
     */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
