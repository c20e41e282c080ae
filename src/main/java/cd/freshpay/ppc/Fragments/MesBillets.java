/*
 * Fetches the user's tickets from the server and lists them. onCreateView reads the saved token,
 * finds the list and the progress bar, and calls remplissageListe. That method sends one
 * authorised request through Ion. Its callback maps each JSON element into a Billet, sets a
 * BilletAdapter on the list and hides the spinner. Any failure, whether network or parsing, hides
 * the spinner and shows a connection-error toast instead.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cd.freshpay.ppc.Adapters.BilletAdapter;
import cd.freshpay.ppc.Models.Billet;
import cd.freshpay.ppc.R;

import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MesBillets extends Fragment {
    /**
     * liste and pg are set in onCreateView before the request is started, because the callback
     * uses both without checking for null.
     */
    ListView liste;
    String token;
    ProgressBar pg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mes_billets,container,false);

        SharedPreferences preferences = getActivity().getSharedPreferences("C", Context.MODE_PRIVATE);
        // A missing token yields "", so the request is still sent, with an empty credential after
        // "Token ".
        this.token = preferences.getString("token","");

        this.liste = (ListView)view.findViewById(R.id.Liste_mes_billets);
        this.pg = (ProgressBar) view.findViewById(R.id.pg_bil);


        // Must follow the two findViewById calls above, since the reply may use liste and pg.
        remplissageListe();

        return view;
    }

    /**
     * Each call replaces the list's adapter on success instead of adding to the existing rows.
     */
    public void remplissageListe(){
        Ion.with(getContext())
                .load("https://service.example/api/billets")
                .setHeader("Authorization","Token "+this.token)
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // The user may have left this tab before the reply: there is no context left.
                        if (!isAdded()) return;

                        try {
                            Log.i("ACCUEILLOG","response");
                            if(e!=null){
                                e.printStackTrace();
                                // Sending the Ion error to the outer catch keeps one place that
                                // hides the spinner and shows the toast.
                                throw e;
                            }

                            try{
                                // The Gson result is turned into text and reparsed with org.json
                                // so the loop can use its typed getters.
                                JSONArray array = new JSONArray(result.toString());

                                Log.i("ACCUEILLOG",array.toString());

                                // Built inside the inner try, so a parse failure discards every
                                // partly built ticket.
                                ArrayList<Billet> arrayBil = new ArrayList<>();

                                // All keys below must be present in every element. One missing key
                                // throws JSONException, no ticket is shown and the outer catch reports it.
                                for (int t = 0; t < array.length(); t++) {
                                    JSONObject jsonObject = array.getJSONObject(t);
                                    Billet billet = new Billet();

                                    billet.setClient(jsonObject.getString("client"));
                                    billet.setDate_enregistrement(jsonObject.getString("date_enregistrement"));
                                    billet.setDate_evenement(jsonObject.getString("date_evenement"));
                                    billet.setDevise(jsonObject.getString("devise"));
                                    billet.setEst_utilise(jsonObject.getBoolean("est_actif"));
                                    billet.setLieu(jsonObject.getString("lieu"));
                                    billet.setQte(jsonObject.getString("qte"));
                                    billet.setNumero_transaction(jsonObject.getString("numero_transaction"));
                                    billet.setNumero(jsonObject.getString("numero"));
                                    billet.setMontant(jsonObject.getString("montant"));
                                    billet.setEvenement(jsonObject.getString("produit"));

                                    arrayBil.add(billet);
                                }

                                // Reached only if every element parsed. An empty array shows an
                                // empty list and still hides the spinner.
                                BilletAdapter adapter = new BilletAdapter(getContext(), arrayBil);
                                liste.setAdapter(adapter);
                                pg.setVisibility(View.GONE);

                            }catch(JSONException ex){
                                ex.printStackTrace();
                                // Rethrown so that a malformed reply ends in the same toast as a
                                // network failure.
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
