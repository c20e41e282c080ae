/*
 * Shows the chosen product's name and amount from the launching Intent's extras, and posts an
 * order with Ion when one of three network cards is tapped. onCreate must run first, because it
 * fills the extras, token and user_id fields that payer reads. payer builds a JSON body from those
 * extras, the card's network name and the matching seller number, and sends it with the token in
 * the Authorization header. Its callback hides the progress bar on every outcome. When the reply's
 * status is Success, it brings MainActivity back over this screen.
 */
package cd.freshpay.ppc.Activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cd.freshpay.ppc.R;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment screen: shows the order and posts it with the chosen mobile-money network; on success
 * MainActivity is started again so that it checks the pending transactions.
 */
public class MoyenPaiement extends AppCompatActivity {

    TextView Txt_designation, Txt_montant;

    CardView Btn_vodacom, Btn_orange, Btn_airtel;

    ProgressBar pg;

    /**
     * Kept from the launching Intent so payer can read the order again after onCreate; getFloat on
     * a missing MONTANT gives 0.
     */
    Bundle extras;

    /**
     * Read once in onCreate from the "C" preferences; both fall back to an empty string when no
     * session is stored.
     */
    String token, user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moyen_paiement);
        setTitle("Paiement");

        Txt_designation = (TextView) findViewById(R.id.Txt_pai_designation);
        Txt_montant = (TextView) findViewById(R.id.Txt_pai_montant);
        Btn_vodacom = (CardView) findViewById(R.id.Btn_vodacom);
        Btn_orange = (CardView) findViewById(R.id.Btn_orange);
        Btn_airtel = (CardView) findViewById(R.id.Btn_airtel);
        pg = (ProgressBar) findViewById(R.id.pg_pai);

        extras = getIntent().getExtras();
        Txt_designation.setText(extras.getString("DESIGNATION"));
        // The float is joined as its decimal form, so a MONTANT of 4500f shows "4500.0 FC".
        Txt_montant.setText(extras.getFloat("MONTANT") + " FC");

        SharedPreferences sharedPreferences = getSharedPreferences("C", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("id", "");

        // Each card passes its network label and the seller number stored under that network's
        // extra key; a missing key gives a null numero_destination.
        Btn_vodacom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payer("Vodacom", extras.getString("AUTEURPHONEVODA"));
            }
        });

        Btn_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payer("Orange", extras.getString("AUTEURPHONEORANGE"));
            }
        });

        Btn_airtel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payer("Airtel", extras.getString("AUTEURPHONEAIRTEL"));
            }
        });

        // The up arrow enabled here is handled by onOptionsItemSelected, which closes this screen.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs on each card tap, starting one request per tap; reseau is the card's label and
     * numero_destination the seller's number on that network.
     */
    public void payer(String reseau, String numero_destination) {
        pg.setVisibility(View.VISIBLE);

        JsonObject json = new JsonObject();
        json.addProperty("user_id", user_id);
        json.addProperty("produit", extras.getString("ID"));
        json.addProperty("designation", extras.getString("DESIGNATION"));
        // Sent as a JSON number, taken from the same MONTANT float that Txt_montant shows.
        json.addProperty("montant", extras.getFloat("MONTANT"));
        json.addProperty("numero_destination", numero_destination);
        json.addProperty("reseau", reseau);
        json.addProperty("type_cmd", extras.getString("TYPE_CMD"));
        // The address fields are only sent by Livraison; for a collection they stay null.
        for (String cle : new String[]{"DESTINATAIRE", "COMMUNE", "QUARTIER", "NUMERO_AV", "AVENUE", "PHONE_LIV"}) {
            // Each key is lowercased for the body, so NUMERO_AV is sent as numero_av and PHONE_LIV
            // as phone_liv.
            json.addProperty(cle.toLowerCase(), extras.getString(cle));
        }

        Ion.with(this)
                .load("https://backend.example/api/paiement")
                .setHeader("Authorization", "Token " + token)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            if (e != null) {
                                e.printStackTrace();
                                // An Ion error is rethrown so the outer catch shows "Erreur de
                                // connexion"; a null result without an error also lands there,
                                // through the exception from toString.
                                throw e;
                            }
                            try {
                                JSONObject response = new JSONObject(result.toString());
                                // A reply without status, or a Success without reference, raises
                                // JSONException and only hides the progress bar: no toast and no
                                // navigation.
                                String status = response.getString("status");
                                Log.i("USERLOG", "RESPONSE GETTED " + status);

                                if (status.equals("Success")) {
                                    Toast.makeText(MoyenPaiement.this, "Paiement en attente de validation, référence " + response.getString("reference"), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(MoyenPaiement.this, MainActivity.class);
                                    // With MainActivity already in the task, CLEAR_TOP removes
                                    // this screen and the others above it instead of stacking a
                                    // second home screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(MoyenPaiement.this, "Veuillez réesayer s.v.p !!!", Toast.LENGTH_SHORT).show();
                                }
                                pg.setVisibility(View.GONE);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                pg.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(MoyenPaiement.this, "Erreur de connexion", Toast.LENGTH_SHORT).show();
                            pg.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the up arrow is handled here; every item still goes to the superclass, whose result
        // is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
