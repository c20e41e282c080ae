/*
 * Loads the signed-in user's events from the server and shows them in a grid. onCreateView reads
 * the saved token, finds the grid and the progress bar, then starts remplissageListe. That method
 * sends one authorised request with Ion, and its callback turns each JSON element into an
 * Evenement. It then hands the list to an EvenementAdapter and hides the spinner. Any network or
 * parsing failure hides the spinner and shows a connection-error toast, so the spinner never stays
 * up once a reply arrives while the fragment is attached.
 */
package cd.freshpay.ppc.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cd.freshpay.ppc.Adapters.EvenementAdapter;
import cd.freshpay.ppc.Models.Evenement;
import cd.freshpay.ppc.R;

import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events extends Fragment implements View.OnClickListener{
    /**
     * Liste and pg are assigned in onCreateView and read inside the request callback, so they must
     * be set before remplissageListe runs.
     */
    GridView Liste;
    /**
     * Empty when no token was saved, in which case the header sent is just "Token " with nothing
     * after it.
     */
    String token;
    ProgressBar pg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events,container,false);

        // The default "" means a missing key never yields null, so the string concatenation in the
        // header is always valid.
        SharedPreferences preferences = getActivity().getSharedPreferences("C", Context.MODE_PRIVATE);
        this.token = preferences.getString("token","");

        this.Liste = (GridView) view.findViewById(R.id.List_evenements);
        this.pg = (ProgressBar) view.findViewById(R.id.pg_acc);


        // Called only after both views are found, because the asynchronous callback dereferences
        // Liste and pg without a null check.
        remplissageListe();

        return view;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Each call issues a fresh request and, on success, installs a new adapter that replaces
     * whatever the grid showed before rather than appending to it.
     */
    public void remplissageListe(){
        Ion.with(getContext())
                .load("https://service.example/api/evenements")
                .setHeader("Authorization","Token "+this.token)
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // The user may have left this tab before the reply: there is no context left.
                        if (!isAdded()) return;

                        ArrayList<Evenement> arrayEvts = new ArrayList<>();

                        try {
                            Log.i("ACCUEILLOG","response");
                            // Ion reports a transport failure through e instead of a result.
                            // Rethrowing it sends it to the outer catch, so one block handles the
                            // spinner and the toast for every failure.
                            if(e!=null){
                                e.printStackTrace();
                                throw e;
                            }

                            try{
                                // The Gson array is serialised back to text and reparsed with
                                // org.json so the loop can use its getString and getBoolean
                                // accessors.
                                JSONArray array = new JSONArray(result.toString());

                                Log.i("ACCUEILLOG",array.toString());

                                // Every element must carry all the keys read below. getString and
                                // getBoolean throw JSONException on a missing key, so one bad
                                // element drops the whole list, no adapter is set and the outer
                                // catch reports it.
                                for (int t = 0; t < array.length(); t++) {
                                    JSONObject jsonObject = array.getJSONObject(t);

                                    Evenement evenement = new Evenement();

                                    evenement.setTitre(jsonObject.getString("titre"));
                                    evenement.setDescription(jsonObject.getString("description"));
                                    evenement.setCategorie(jsonObject.getString("categorie"));
                                    evenement.setDate(jsonObject.getString("date"));
                                    evenement.setLieu(jsonObject.getString("lieu"));
                                    evenement.setImage("https://service.example/static"+jsonObject.getString("image"));
                                    evenement.setEst_actif(jsonObject.getBoolean("est_actif"));
                                    evenement.setId(jsonObject.getString("id"));
                                    evenement.setAuteur_phone(jsonObject.getString("auteur_phone"));
                                    evenement.setPrix(jsonObject.getString("prix"));
                                    evenement.setDevise(jsonObject.getString("devise"));

                                    evenement.setAuteur_phone_voda(jsonObject.getString("auteur_phone_voda"));
                                    evenement.setAuteur_phone_airtel(jsonObject.getString("auteur_phone_airtel"));
                                    evenement.setAuteur_phone_orange(jsonObject.getString("auteur_phone_orange"));

                                    Log.i("ACCUEILLOG","https://service.example/static"+jsonObject.getString("image"));

                                    arrayEvts.add(evenement);
                                }

                                // Reached only after the whole loop succeeds. An empty array still
                                // gets here and shows an empty grid with the spinner hidden.
                                EvenementAdapter adapter = new EvenementAdapter(getContext(), arrayEvts);
                                Liste.setAdapter(adapter);
                                pg.setVisibility(View.GONE);

                            }catch(JSONException ex){
                                ex.printStackTrace();
                                // Rethrown so the outer catch shows the toast and hides the
                                // spinner.
                                throw ex;
                            }
                        } catch (Exception ex) {
                            pg.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "Erreur de connexion",Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                });
    }
}
