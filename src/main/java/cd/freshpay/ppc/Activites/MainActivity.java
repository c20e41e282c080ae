/*
 * Home screen that hosts three fragments switched from a bottom navigation bar, starting on
 * Events. On creation it reads "token" and "id" from the "C" preferences and calls
 * ServiceTransaction(). That method posts the user id to the pending-transactions endpoint with a
 * token header. If any returned entry has est_realise false, it starts the ServiceTransaction
 * service with the whole list. Back must be pressed twice within 2 seconds to exit.
 */
package cd.freshpay.ppc.Activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import cd.freshpay.ppc.Fragments.Events;
import cd.freshpay.ppc.Fragments.Menu;
import cd.freshpay.ppc.Fragments.MesBillets;
import cd.freshpay.ppc.Models.Transaction;
import cd.freshpay.ppc.R;
import cd.freshpay.ppc.Services.ServiceTransaction;
import cd.freshpay.ppc.Utils.BottomNavigationViewHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    Boolean doubleBackToExitPressedOnce = false;
    /**
     * Both default to an empty string when the preferences hold no value, and they are sent as is
     * in the request.
     */
    String token,user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        SharedPreferences pref = getSharedPreferences("C", MODE_PRIVATE);
        token = pref.getString("token","");
        user_id = pref.getString("id","");
        // Must come after the preference reads above, because the request uses `token` and
        // `user_id`.
        ServiceTransaction();

        BottomNavigationView nav = (BottomNavigationView) findViewById(R.id.bottom_nav);
        BottomNavigationViewHelper.disableShiftMode(nav);

        nav.setOnNavigationItemSelectedListener(navListner);

        Fragment fragment = new Events();
        // Shows Events as the first fragment, matching the home menu item.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).commit();

    }

    /**
     * Each tap creates a fresh fragment instance that replaces the container content; returning
     * true lets the bar mark the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListner = new BottomNavigationView.OnNavigationItemSelectedListener(){

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment selected = null;

            switch (item.getItemId()){
                case R.id.mnu_home:
                     selected = new Events();
                    break;
                case R.id.mnu_mesbillets:
                    selected = new MesBillets();
                    break;

                case R.id.mnu_menu:
                    selected = new Menu();
                    break;
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,selected).commit();

            return true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Appuyer encore pour sortir", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Sends {"user_id": id} with the header "Authorization: Token <token>" and expects a JSON
     * array of transactions in reply.
     */
    public void ServiceTransaction(){

        JsonObject up = new JsonObject();
        up.addProperty("user_id",user_id);

        Ion.with(this)
                .load("https://backend.example/api/transactions_attente")
                .setHeader("Authorization", "Token "+token)
                .setJsonObjectBody(up)
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        try {

                            Log.i("ACCUEILLOG","response");

                            // A transport error is rethrown to the outer catch, which shows
                            // "Erreur de connexion"; a null `result` also ends there through a
                            // NullPointerException.
                            if(e != null){
                                Log.i("ACCUEILLOG","null");
                                e.printStackTrace();
                                throw e;
                            }

                            try {

                                Log.i("ACCUEILLOG","avant result");
                                JSONArray res = new JSONArray(result.toString());
                                Log.i("ACCUEILLOG",res.toString());
                                ArrayList<Transaction> transactions = new ArrayList<>();
                                // Counts entries not yet carried out. The list below still keeps
                                // every entry, so three entries with est_realise true, false,
                                // false give count 2 and a list of three.
                                int count = 0;
                                for(int i =0;i<res.length();i++){
                                    // An entry missing any of the read keys throws a
                                    // JSONException, which abandons the whole list: no service is
                                    // started and no toast is shown.
                                    JSONObject traversObj =  res.getJSONObject(i);
                                    Log.i("ACCUEILLOG",traversObj.toString());
                                    if(!traversObj.getBoolean("est_realise"))
                                        count++;

                                    Transaction transaction = new Transaction();
                                    transaction.setDate(traversObj.getString("date"));
                                    transaction.setEst_realise(traversObj.getBoolean("est_realise"));
                                    transaction.setMontant(traversObj.getString("montant"));
                                    transaction.setReference(traversObj.getString("reference"));
                                    transaction.setNumero_destination(traversObj.getString("numero_destination"));

                                    transactions.add(transaction);
                                }

                                Log.i("ACCUEILLOG",String.valueOf(count));

                                // The service is started only when at least one transaction is
                                // pending; an empty array or all-realised entries start nothing.
                                if(count >0){
                                    Intent i = new Intent(MainActivity.this, ServiceTransaction.class);
                                    Bundle bundle = new Bundle();
                                    // The full list, realised entries included, goes to the
                                    // service as one Serializable extra under "transactions".
                                    bundle.putSerializable("transactions", transactions);
                                    i.putExtras(bundle);
                                    startService(i);
                                }

                            } catch (JSONException jsE) {
                                jsE.printStackTrace();
                            }

                        }catch (Exception ee){
                            Toast.makeText(MainActivity.this,"Erreur de connexion",Toast.LENGTH_SHORT).show();
                            ee.printStackTrace();
                        }
                    }
                });

    }
}
