/*
 * Delivery-details step of an order flow. It reads the order and seller phone extras from the
 * launching intent, collects six delivery fields, and forwards everything to MoyenPaiement with
 * TYPE_CMD set to "Livraison". The buy button starts that screen only when CheckTextEmpty reports
 * no blank field. The action-bar Up arrow closes this screen.
 */
package cd.freshpay.ppc.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cd.freshpay.ppc.R;

public class Livraison extends AppCompatActivity {

    EditText Et_Dest,Et_Comm,Et_Quar,Et_Num,Et_Av,ET_Ph;
    LinearLayout Btn;
    String Id ;
    String AuteurPhone;
    String Designation;
    /**
     * Read with getFloat, which yields 0.0 when the "MONTANT" extra is absent.
     */
    float Montant;
    String AuteurPhoneVoda,AuteurPhoneAirtel,AuteurPhoneOrange;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livraison);
        setTitle("Livraison");

        Et_Dest=(EditText)findViewById(R.id.Et_destinataire);
        Et_Comm=(EditText)findViewById(R.id.Et_commune);
        Et_Quar=(EditText)findViewById(R.id.Et_quartier);
        Et_Num=(EditText)findViewById(R.id.Et_numero);
        Et_Av=(EditText)findViewById(R.id.Et_avenue);
        ET_Ph=(EditText)findViewById(R.id.Et_tlphone);
        // The launcher must attach extras; for any key it leaves out, getString returns null and
        // that null is passed on unchanged.
        Intent intent=getIntent();
        Id = intent.getExtras().getString("ID");
        AuteurPhone = intent.getExtras().getString("AUTEURPHONE");
        Montant = intent.getExtras().getFloat("MONTANT" );
        Designation = intent.getExtras().getString("DESIGNATION");
        AuteurPhoneVoda = intent.getExtras().getString("AUTEURPHONEVODA");
        AuteurPhoneOrange = intent.getExtras().getString("AUTEURPHONEORANGE");
        AuteurPhoneAirtel = intent.getExtras().getString("AUTEURPHONEAIRTEL");

        Btn=(LinearLayout)findViewById(R.id.Btn_Acheter);
        Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is filled before validation, but it is only started when the check
                // below passes.
                Intent livraison=new Intent(Livraison.this, MoyenPaiement.class);
                livraison.putExtra("ID",Id);
                livraison.putExtra("AUTEURPHONE",AuteurPhone);
                livraison.putExtra("AUTEURPHONEVODA",AuteurPhoneVoda);
                livraison.putExtra("AUTEURPHONEORANGE",AuteurPhoneOrange);
                livraison.putExtra("AUTEURPHONEAIRTEL",AuteurPhoneAirtel);

                livraison.putExtra("MONTANT",Montant);
                livraison.putExtra("DESIGNATION",Designation);
                livraison.putExtra("DESTINATAIRE",Et_Dest.getText().toString());
                livraison.putExtra("COMMUNE",Et_Comm.getText().toString());
                livraison.putExtra("QUARTIER",Et_Quar.getText().toString());
                livraison.putExtra("NUMERO_AV",Et_Num.getText().toString());
                livraison.putExtra("AVENUE",Et_Av.getText().toString());
                livraison.putExtra("PHONE_LIV",ET_Ph.getText().toString());
                livraison.putExtra("TYPE_CMD","Livraison"
                );

                // CheckTextEmpty returns true when a field is missing, so false means the form is
                // complete.
                if(CheckTextEmpty()==false){
                    startActivity(livraison);

                }
            }
        });

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Checks the fields in screen order and stops at the first empty one, flags only that field
     * with an error, and returns true. For example, with commune and avenue both blank, only
     * Et_Comm is marked until it is filled.
     */
    public boolean CheckTextEmpty() {

        boolean status = false;

        if(TextUtils.isEmpty(Et_Dest.getText())){
            Et_Dest.setError("Veuillez remplir s.v.p!!!");
            status = true;
        }

        else if(TextUtils.isEmpty(Et_Comm.getText())){
            Et_Comm.setError("Veuillez remplir s.v.p!!!");
            status = true;
        }
        else if(TextUtils.isEmpty(Et_Quar.getText())){
            Et_Quar.setError("Veuillez remplir s.v.p!!!");
            status = true;
        }
        else if(TextUtils.isEmpty(Et_Num.getText())){
            Et_Num.setError("Veuillez remplir s.v.p!!!");
            status = true;
        }
        else if(TextUtils.isEmpty(Et_Av.getText())){
            Et_Av.setError("Veuillez remplir s.v.p!!!");
            status = true;
        }
        else if(TextUtils.isEmpty(ET_Ph.getText())){
            ET_Ph.setError("Veuillez remplir s.v.p!!!");
            status = true;
        }

        return status;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow is handled by closing this activity, which returns to the previous screen.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
