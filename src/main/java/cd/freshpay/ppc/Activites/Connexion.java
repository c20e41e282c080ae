/*
 * Login screen. On start, it skips straight to MainActivity when the "C" preferences already hold
 * connected = true. Otherwise, loginBtnClicked posts the phone number and password as JSON through
 * Ion. On a "Success" status it saves the token and profile fields to those preferences, then
 * replaces itself with MainActivity. Any other status or failure shows a toast and hides the
 * progress bar. Back must be pressed twice within two seconds to leave.
 */
package cd.freshpay.ppc.Activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cd.freshpay.ppc.R;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;
import org.json.JSONObject;

public class Connexion extends AppCompatActivity {

    EditText phonenumber, password;

    TextView inscription;

    Button connect;

    ProgressBar progressBar;

    /**
     * Set by the first back press and cleared by a delayed task two seconds later.
     */
    Boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_connexion);




        phonenumber = (EditText) findViewById(R.id.txt_number);
        password = (EditText) findViewById(R.id.txt_password);
        connect = (Button) findViewById(R.id.Btn_connexion);
        inscription = (TextView) findViewById(R.id.Txt_SInscrire);
        progressBar = (ProgressBar) findViewById(R.id.pg_con);

        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginBtnClicked();
            }
        });

        inscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inscriptionClicked();
            }
        });


        // The check runs after the listeners are set. finish() removes this screen so back from
        // MainActivity does not return to the login form.
        SharedPreferences sh = getSharedPreferences("C", MODE_PRIVATE);

        Boolean connected = sh.getBoolean("connected", false);

        if(connected){
            Intent intent = new Intent(Connexion.this, MainActivity.class);

            startActivity(intent);
            finish();
        }

    }



    /**
     * Finishing here makes the sign-up screen replace the login screen instead of stacking on top
     * of it.
     */
    public void inscriptionClicked(){
        Intent intent = new Intent(Connexion.this, Inscription.class);
        startActivity(intent);
        finish();
    }

    public void loginBtnClicked(){

        String phone = phonenumber.getText().toString();
        String pass = password.getText().toString();

        progressBar.setVisibility(View.VISIBLE);






        Log.i("LOG", phone);


        Log.i("USERLOG", "Params_envoyés");
        JsonObject json = new JsonObject();
        // Only the phone number is trimmed; the password is sent exactly as typed.
        json.addProperty("username",phone.trim());
        json.addProperty("password",pass);

        Ion.with(this)
                .load("https://shop.example/api/login")
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            // The network error is rethrown so the outer catch shows "Erreur de
                            // connexion" and hides the progress bar.
                            if(e != null){
                                e.printStackTrace();
                                throw e;
                            }

                            try {

                                JSONObject response = new JSONObject(result.toString());


                                // getString throws JSONException when "status" is missing; the
                                // inner catch rethrows it to the outer catch.
                                String status = response.getString("status");

                                Log.i("USERLOG", "RESPONSE GETTED " + status);

                                if (status.equals("Success")) {

                                    SharedPreferences shp = getSharedPreferences("C", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = shp.edit();
                                    editor.putBoolean("connected", true);
                                    // All five fields must be present in the response. If one is
                                    // missing, getString throws before commit, so nothing is saved
                                    // and the user stays logged out.
                                    editor.putString("token", response.getString("token"));
                                    editor.putString("nom", response.getString("nom"));
                                    editor.putString("email", response.getString("email"));
                                    editor.putString("phone", response.getString("phone"));
                                    editor.putString("id", response.getString("id"));

                                    // commit() writes synchronously, so the token and connected
                                    // flag are stored before MainActivity starts and reads them.
                                    editor.commit();

                                    progressBar.setVisibility(View.GONE);

                                    Intent intent = new Intent(Connexion.this, MainActivity.class);

                                    startActivity(intent);
                                    finish();

                                } else {
                                    // A well-formed response whose status is not "Success" counts
                                    // as bad credentials, not as a connection error.
                                    Toast.makeText(Connexion.this,"Erreur d'authentification",Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                               }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                throw ex;

                            }
                        }
                        catch (Exception ei){
                            ei.printStackTrace();
                            Toast.makeText(Connexion.this,"Erreur de connexion",Toast.LENGTH_SHORT).show();
                            Log.e("USERLOG", ei.toString());
                            progressBar.setVisibility(View.GONE);
                        }

                    }
                });

    }

    /**
     * The first press only arms the flag and shows a hint; a second press while the flag is still
     * set performs the normal back.
     */
    @Override
    public void onBackPressed() {


        if (doubleBackToExitPressedOnce)
        {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Appuyer encore pour sortir", Toast.LENGTH_SHORT).show();

        // After 2000 ms the flag resets, so a later single press again only shows the hint.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

}
