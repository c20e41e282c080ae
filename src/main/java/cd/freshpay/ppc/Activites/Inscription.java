/*
 * Registration screen that collects a phone number, name, email, password and a category, then
 * creates the account on the backend. The register button handler checks that the password and its
 * confirmation match, builds the full phone number and an `up` object, and stores the phone in
 * `numero_tel` before calling saveUserBDD. saveUserBDD reads `numero_tel` and the form fields
 * again to build a separate request body, posts it with Ion, and acts on the returned "status".
 * Only a "Success" reply copies `up` into the "C" shared preferences and leaves the screen; every
 * failure path hides the progress bar and shows a toast. Leaving with the back button takes two
 * presses within 2 seconds.
 */
package cd.freshpay.ppc.Activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cd.freshpay.ppc.R;
import cd.freshpay.ppc.Utils.Utils;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.rilixtech.CountryCodePicker;

import org.json.JSONException;
import org.json.JSONObject;

public class Inscription extends AppCompatActivity {


    CountryCodePicker ccp;
    TextView deja;
    EditText et_tel,et_nom,et_email;
    EditText et_confpass,et_pass;
    Button bt_register;
    /**
     * Full phone number of the current attempt, set by the click handler and read by saveUserBDD,
     * so it must be assigned before that call.
     */
    String numero_tel;
    ProgressBar pg;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * really exits.
     */
    Boolean doubleBackToExitPressedOnce = false;
    /**
     * Supplies the "categorie" value of the signup request from the brew_array resource entries.
     */
    Spinner staticSpinner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_inscription);

        staticSpinner = (Spinner) findViewById(R.id.static_spinner);
        ArrayAdapter<CharSequence> staticAdapter = ArrayAdapter
                .createFromResource(this, R.array.brew_array, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        staticAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        staticSpinner.setAdapter(staticAdapter);


        // Must run before the listeners below are attached, because `deja` and `bt_register` stay
        // null until bind() looks them up.
        bind();

        deja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectionClicked();
            }
        });

        bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Shown before validation, so each error branch below and in the callback has
                    // to hide it again.
                    pg.setVisibility(View.VISIBLE);

                    // A confirmation that differs from the password is refused like other bad input.
                    if (!et_pass.getText().toString().equals(et_confpass.getText().toString())) {
                        throw new IllegalArgumentException();
                    }

                    // The selected country code is prepended with no separator, so "243" and an
                    // extracted "812345678" give "243812345678".
                    String phone = ccp.getSelectedCountryCode()+ Utils.extractNumber(et_tel.getText().toString());

                    numero_tel =  phone;

                    // Sent as "mobile_network" and later saved as "network_code"; any exception
                    // thrown here or above lands in the catch below.
                    String code = Utils.extractNetworkCodeFullNumber(phone);

                    JsonObject up = new JsonObject();
                    up.addProperty("phone_number",phone);
                    up.addProperty("firstname",et_nom.getText().toString());
                    up.addProperty("lastname","");
                    up.addProperty("email",et_email.getText().toString());
                    // The status goes out as the string "1", not as a number.
                    up.addProperty("status","1");
                    up.addProperty("mobile_network",code);
                    up.addProperty("password",et_pass.getText().toString());

                    // Enregistrer le compte utilisateur sur le serveur
                    saveUserBDD(up,numero_tel);
                }

                catch (Exception e){
                    // One message covers a password mismatch and any exception from reading the
                    // fields or building the phone number.
                    Toast.makeText(Inscription.this,"Données incorrectes",Toast.LENGTH_SHORT).show();
                    pg.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Finishes this screen after starting Connexion, so Back from the login screen does not come
     * back here.
     */
    public void connectionClicked(){
        startActivity(new Intent(Inscription.this,Connexion.class));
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

        // The Handler posts to the main thread's looper, so the reset runs on the same thread that
        // reads the flag.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    public void bind(){
        deja=(TextView)findViewById(R.id.txt_deja);
        et_tel = (EditText)findViewById(R.id.et_phone);
        et_nom = (EditText)findViewById(R.id.et_nom);
        et_email = (EditText)findViewById(R.id.et_email);
        et_pass = (EditText)findViewById(R.id.et_password);
        et_confpass = (EditText)findViewById(R.id.et_repassword);
        bt_register = (Button)findViewById(R.id.bt_register);
        ccp = (CountryCodePicker)findViewById(R.id.code_pays);
        pg = (ProgressBar)findViewById(R.id.pg_insc);
    }

    /**
     * The request body uses the keys phone, nom, email, password and categorie, built from
     * `numero_tel` (trimmed) and the current field values. `up` is not sent; it is only copied
     * into preferences after a "Success" reply.
     */
    public void saveUserBDD(final JsonObject up,String phone_number){

        JsonObject json = new JsonObject();
        json.addProperty("phone",numero_tel.trim());
        json.addProperty("nom",et_nom.getText().toString());
        json.addProperty("email",et_email.getText().toString());
        json.addProperty("password",et_pass.getText().toString());
        json.addProperty("categorie",staticSpinner.getSelectedItem().toString());

        Log.e("REGISTER",staticSpinner.getSelectedItem().toString());

        // Ion runs the POST asynchronously and invokes the callback when it ends, with either `e`
        // or `result` carrying the outcome.
        Ion.with(Inscription.this)
                .load("https://backend.example/api/signup")
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        try {
                            // A transport error is rethrown so the outer catch reports it as
                            // "Erreur de connexion" and hides the progress bar.
                            if(e != null){
                                e.printStackTrace();
                                throw e;
                            }


                                try {

                                    // If `result` is null, this throws a NullPointerException that
                                    // reaches the outer catch. A reply without a "status" key
                                    // throws a JSONException that the inner catch handles.
                                    JSONObject res = new JSONObject(result.toString());
                                    Log.i("USERLOG",result.toString());
                                    String status = res.getString("status");
                                    Log.i("USERLOG","RESPONSE GETTED " +status);


                                    // Three outcomes: "Success" saves the details and leaves,
                                    // "Exist" means the account is already registered, and
                                    // anything else is treated as a creation failure.
                                    if(status.equals("Success")){



                                        Toast.makeText(Inscription.this,"L'utilisateur est bien enregistré",Toast.LENGTH_SHORT).show();
                                        // Saved in the "C" preferences file, the same file
                                        // MainActivity reads "token" and "id" from; commit()
                                        // writes synchronously before navigation starts.
                                        SharedPreferences.Editor editor = getSharedPreferences("C", MODE_PRIVATE).edit();
                                        editor.putString("phone_resgister",up.get("phone_number").toString());
                                        editor.putString("network_code",up.get("mobile_network").toString());
                                        editor.putString("nom",up.get("firstname").toString());
                                        editor.putString("email",up.get("email").toString());
                                        editor.putString("password",up.get("password").toString());
                                        editor.commit();

                                        startActivity(new Intent(Inscription.this,MainActivity.class));
                                        finish();//stopping the activity
                                        startActivity(new Intent(Inscription.this,Connexion.class));

                                    }

                                    else  if(status.equals("Exist")){
                                        Toast.makeText(Inscription.this,"L'utilisateur existe déjà",Toast.LENGTH_SHORT).show();
                                        // The progress bar is hidden so the user can edit the form
                                        // and try again; the Success branch does not hide it
                                        // because the activity finishes.
                                        pg.setVisibility(View.GONE);
                                    }
                                    else {
                                        Toast.makeText(Inscription.this,"Erreur creation compte utilisateur",Toast.LENGTH_SHORT).show();

                                        pg.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    pg.setVisibility(View.GONE);
                                    Toast.makeText(Inscription.this,"Erreur creation compte utilisateur",Toast.LENGTH_SHORT).show();
                                }
                        }catch (Exception ee){
                            ee.printStackTrace();
                            Toast.makeText(Inscription.this,"Erreur de connexion",Toast.LENGTH_SHORT).show();
                            Log.e("USERLOG",ee.toString());
                            pg.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
