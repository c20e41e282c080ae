/*
 * Shows one product passed in through intent extras, lets the user set a quantity, keeps a running
 * total, and then sends the order to a collection payment screen or to a delivery screen. The unit
 * price arrives as text in Prix. The plus and minus handlers in Calc and the quantity text watcher
 * each recompute total = quantity × unit price. Each writes that total to the price label and to
 * Motuya, which both order buttons turn into a float and pass as MONTANT. Delivery also needs a
 * quantity of at least 100, while collection only needs a non-zero quantity.
 */
package cd.freshpay.ppc.Activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cd.freshpay.ppc.R;
import cd.freshpay.ppc.Utils.PicassoClient;

public class Billet_Achat extends AppCompatActivity {

    ListView Liste;
    TextView Btn_add,
    Btn_sous;
    EditText Qte;

    ImageView Img;

    TextView Txt_Titre,
    Price;

    /**
     * Motuya holds the current order total as text; it starts equal to Prix and is overwritten
     * each time the quantity changes.
     */
    String Id,
            AuteurPhone,
            Titre,
            Image,
            Prix,
            AuteurPhoneVoda,
            AuteurPhoneOrange,
            AuteurPhoneAirtel,
            Motuya,
            token

            ;


    CardView Btn_collecte,
            Btn_livraison;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billet__achat);

        setTitle("Mode d'acquisition");







        Qte = (EditText) findViewById(R.id.Et_qte);
        Btn_collecte = (CardView) findViewById(R.id.Btn_collecte);
        Btn_livraison = (CardView) findViewById(R.id.Btn_livraison);

        Price = (TextView) findViewById(R.id.Txt_achat_prix);

        Img = (ImageView) findViewById(R.id.Img_achat2);
        Txt_Titre = (TextView) findViewById(R.id.Txt_titre_achat2);


        Btn_add = (TextView) findViewById(R.id.Btn_add);
        Btn_sous = (TextView) findViewById(R.id.Btn_sous);



        Intent intent = getIntent();
        // Each value is read without a null check on getExtras(), so this screen expects to be
        // launched with these keys, as Detail's reserve button does.
        Id = intent.getExtras().getString("ID");
        AuteurPhone = intent.getExtras().getString("AUTEURPHONE");
        Titre = intent.getExtras().getString("TITRE");
        Image = intent.getExtras().getString("IMAGE");
        Prix = intent.getExtras().getString("PRIX");
        AuteurPhoneVoda = intent.getExtras().getString("AUTEURPHONEVODA");
        AuteurPhoneOrange = intent.getExtras().getString("AUTEURPHONEORANGE");
        AuteurPhoneAirtel = intent.getExtras().getString("AUTEURPHONEAIRTEL");


        Price.setText(Prix + " FC");
        // The quantity starts at 1, so the starting total is just the unit price.
        Motuya = Prix;
        Txt_Titre.setText(Titre);
        // The text watcher is only attached further down, so this setText does not trigger a
        // recalculation; that is why Motuya is set by hand just above.
        Qte.setText("1");

        PicassoClient.downloadImage(this, Image, Img );

        // This is the same "C" preferences file that the login screen fills with the token after a
        // successful sign-in.
        SharedPreferences sharedPreferences = getSharedPreferences("C", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");





        Btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calc("add");
            }
        });

        Btn_sous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calc("sous");
            }
        });



        Btn_livraison.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                // Delivery is refused here for an empty field or the exact text "0"; any other
                // value goes on to the 100-item minimum check.
                if (Qte.getText().toString().equals("") || Qte.getText().toString().equals("0"))
                {
                    Toast.makeText(Billet_Achat.this, "Veuillez saisir la quantité s.v.p!!!", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Delivery is only offered for orders of at least 100 items
                    if (Integer.valueOf(Qte.getText().toString()) < 100)
                    {
                        Toast.makeText(Billet_Achat.this, "Livraison à partir de 100 produits", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Intent intent = new Intent(Billet_Achat.this, Livraison.class);
                        intent.putExtra("ID", Id);
                        intent.putExtra("AUTEURPHONE", AuteurPhone);
                        // MONTANT is the total for the whole quantity, not the unit price; for
                        // example, 150 items at "2500" give Motuya "375000.0" and a float of
                        // 375000.0.
                        intent.putExtra("MONTANT", Float.valueOf(Motuya));
                        intent.putExtra("DESIGNATION", Titre);
                        intent.putExtra("AUTEURPHONEVODA", AuteurPhoneVoda);
                        intent.putExtra("AUTEURPHONEORANGE", AuteurPhoneOrange);
                        intent.putExtra("AUTEURPHONEAIRTEL", AuteurPhoneAirtel);
                        startActivity(intent);
                    }



                }
            }
        });

        Btn_collecte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                // Collection has no minimum quantity, only a non-zero one, and it tags the order
                // with TYPE_CMD "Collecte" for the payment screen.
                if (Qte.getText().toString().equals("") || Integer.parseInt(Qte.getText().toString()) == 0)
                {
                    Toast.makeText(Billet_Achat.this, "Veuillez saisir la quantité s.v.p!!!", Toast.LENGTH_LONG).show();
                }
                else
                {

                    Intent intent = new Intent(Billet_Achat.this, MoyenPaiement.class);
                    intent.putExtra("ID", Id);
                    intent.putExtra("AUTEURPHONE", AuteurPhone);
                    intent.putExtra("AUTEURPHONEVODA", AuteurPhoneVoda);
                    intent.putExtra("AUTEURPHONEORANGE", AuteurPhoneOrange);
                    intent.putExtra("AUTEURPHONEAIRTEL", AuteurPhoneAirtel);
                    intent.putExtra("MONTANT", Float.valueOf(Motuya));
                    intent.putExtra("DESIGNATION", Titre);
                    intent.putExtra("TYPE_CMD", "Collecte");

                    startActivity(intent);

                }
            }
        });


        // Recomputes the total after every edit, whether typed by the user or set by Calc; for
        // example, typing "3" with Prix "2500" shows "7500.0 FC".
        Qte.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field is cleared, the label and Motuya keep the last total until a
                // number is entered again.
                if (!Qte.getText().toString().equals(""))
                {
                    float prixUnitaire = Float.valueOf(Prix);
                    float total = Integer.parseInt(Qte.getText().toString()) * prixUnitaire;

                    Price.setText(String.valueOf(total) + " FC");

                    Motuya = String.valueOf(total);
                }

            }
        });


        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Handles the plus button ("add") and the minus button (any other value). It computes the new
     * total from the current quantity ±1 before writing the new quantity back. It then updates the
     * label and Motuya. The text watcher fires again on the new quantity and arrives at the same
     * total.
     */
    public void Calc (String choix)
    {
        if (choix.equals("add"))
        {
            // A cleared field counts as zero, so plus gives 1.
            if (Qte.getText().toString().equals("")) Qte.setText("0");
            float prixUnitaire = Float.valueOf(Prix);
            // For example, with a quantity of 4 and Prix "2500", the total is 2500 × 5 = 12500.0,
            // and the field becomes "5".
            float total =  prixUnitaire * (Integer.parseInt(Qte.getText().toString()) + 1);

            Qte.setText( String.valueOf(Integer.parseInt(Qte.getText().toString()) + 1));


            Price.setText(String.valueOf(total) + " FC");
            Motuya = String.valueOf(total);
        }
        else
        {

            // The minus button stops at 1, so it never lowers the quantity to zero; a cleared
            // field or a typed quantity of 1 or less is left as it is.
            if (Qte.getText().toString().equals("") || Integer.parseInt(Qte.getText().toString()) <= 1)
            {
              return;
            }
            else {
                float prixUnitaire = Float.valueOf(Prix);
                // For example, with a quantity of 4 and Prix "2500", the total is 2500 × 3 =
                // 7500.0, and the field becomes "3".
                float total =  prixUnitaire * (Integer.parseInt(Qte.getText().toString()) - 1);


                Qte.setText( String.valueOf(Integer.parseInt(Qte.getText().toString()) - 1));

                Price.setText(String.valueOf(total) + " FC");

                Motuya = String.valueOf(total);
            }

        }

    }



    /**
     * The action-bar up arrow, enabled at the end of onCreate, simply closes this screen and
     * returns to the previous one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }



}
