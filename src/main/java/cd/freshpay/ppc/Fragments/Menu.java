/*
 * Builds the menu tab with two actions driven by the saved token. Tapping the token label shows a
 * spinner and calls generateToken. That method asks the server for a delivery code and shows it in
 * a dialog when the reply's status is "Success", or a retry toast otherwise. Tapping logout asks
 * for confirmation, then blanks the stored session values, sets "connected" to false and finishes
 * the hosting activity. Every callback path past the isAdded check hides the spinner shown before
 * the request.
 */
package cd.freshpay.ppc.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cd.freshpay.ppc.R;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;
import org.json.JSONObject;

public class Menu extends Fragment implements View.OnClickListener {


    /**
     * code keeps the last delivery code received and is overwritten on each successful request.
     */
    String token,code;
    /**
     * compte is declared but never assigned in onCreateView.
     */
    TextView logout, txt_token, compte;
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        SharedPreferences preferences = getContext().getSharedPreferences("C", Context.MODE_PRIVATE);

        this.token = preferences.getString("token","");

        logout = (TextView)view.findViewById(R.id.Txt_mnu_logout);
        txt_token= (TextView)view.findViewById(R.id.Txt_mnu_token);
        progressBar = (ProgressBar)view.findViewById(R.id.pg_menu);


        //doing action when user click to generate token
        txt_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is made visible before the request starts. The success, non-success,
                // JSONException and Exception branches of the callback each set it back to GONE.
                progressBar.setVisibility(View.VISIBLE);
                generateToken();
            }
        });

        //doing action when user click to deconnect
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // setCancelable(false) means the dialog closes only through "Oui" or "Non", not by
                // tapping outside it or pressing back.
                builder.setMessage("Etes-vous sûr de la deconnexion?")
                        .setCancelable(false)
                        .setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences preferences = getActivity().getSharedPreferences("C", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("connected",false);
                                // The token is reset to "", the same default the fragments use
                                // when reading it, so a later read sees no token.
                                editor.putString("token","");
                                editor.putString("nom","");
                                editor.putString("email","");
                                editor.putString("phone","");
                                editor.putString("id","");
                                // commit writes synchronously, so the cleared values are stored
                                // before the activity is finished on the next line.
                                editor.commit();
                                // Finishing the host activity closes this screen. Nothing here
                                // starts another one.
                                getActivity().finish();

                            }
                        })
                        .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Deconnexion");
                alert.show();
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {

    }

    //requests a delivery code and shows it in a dialog
    public void generateToken() {

        Ion.with(getContext())
                .load("https://service.example/api/get_token")
                .setHeader("Authorization","Token "+this.token)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The user may have left this tab before the reply: there is no context left.
                        if (!isAdded()) return;
                        try {
                            if(e!=null){
                                e.printStackTrace();
                                // Rethrowing the transport error routes it to the outer catch,
                                // which shows "Erreur de connexion" instead of the retry message.
                                throw e;
                            }
                            try{
                                JSONObject object = new JSONObject(result.toString());
                                // Throws JSONException when "status" is absent, and that case is
                                // handled by the inner catch.
                                String res = object.getString("status");
                                Log.i("USERLOG", "RESPONSE GETTED "+res);

                                // The comparison is case-sensitive, so a status of "success" or
                                // "SUCCESS" falls to the retry toast.
                                if(res.equals("Success")){
                                    // Read only on success. A missing "token" key throws here
                                    // before any dialog is built.
                                    code = object.getString("token");

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    // The dialog text is the raw code string returned by the
                                    // server.
                                    builder.setMessage(code)
                                            .setCancelable(false)
                                            .setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.setTitle("Code de livraison");
                                    alert.show();

                                }else{
                                    Toast.makeText(getContext(), "Veuillez réesayer s.v.p !!!",Toast.LENGTH_SHORT).show();
                                }

                                // Runs after either status branch, so the spinner hides whether a
                                // code was shown or the retry toast appeared.
                                progressBar.setVisibility(View.GONE);

                            }catch(JSONException ex){
                                ex.printStackTrace();
                                // A reply without "status", or a Success reply without "token",
                                // ends here: the spinner is hidden and the retry toast shown.
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "Veuillez réesayer s.v.p !!!",Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            // This branch catches failures that are not JSONException, such as the
                            // rethrown network error, and reports them as a connection problem.
                            Toast.makeText(getContext(), "Erreur de connexion",Toast.LENGTH_SHORT).show();
                            Log.e("USERLOG",ex.toString());
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
