/*
 * Shows one product's title, description and price from intent extras, with an image chosen from
 * bundled drawables by title. The reserve button forwards the same identifiers, seller phone
 * numbers, title, image and price to Billet_Achat, where the quantity is chosen. The IMAGE extra
 * is not displayed here; it is only passed on.
 */
package cd.freshpay.ppc.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cd.freshpay.ppc.R;

public class Detail extends AppCompatActivity {

    ImageView image;

    TextView description,
    description2,
    titre,
    titre2,
    prix,

    btn_reserve;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);


        Binding();

        Intent intent = getIntent();
        // These values are final so the anonymous click listener below can capture them.
        final String Titre = intent.getExtras().getString("TITRE");
        String description1 = intent.getExtras().getString("DESCRIPTION");
        final String Image = intent.getExtras().getString("IMAGE");
        final String AuteurPhone = intent.getExtras().getString("AUTEURPHONE");
        final String AuteurPhoneVoda = intent.getExtras().getString("AUTEURPHONEVODA");
        final String AuteurPhoneOrange = intent.getExtras().getString("AUTEURPHONEORANGE");
        final String AuteurPhoneAirtel = intent.getExtras().getString("AUTEURPHONEAIRTEL");
        final String Id = intent.getExtras().getString("ID");
        final String Prix = intent.getExtras().getString("PRIX");



        setTitle("Détail");

        description.setText(description1);
        titre.setText(Titre);

        titre2.setText(Titre);





        // The price is shown as-is from the extra; Billet_Achat later multiplies it by the
        // quantity.
        prix.setText(Prix + " CDF");

        // The product image is picked from bundled drawables by title
        if (Titre.equals("Surecast"))
        {
            // getIdentifier returns 0 if no drawable has that name.
            int resourceId = this.getResources().getIdentifier("cd.freshpay.ppc:drawable/surecast", null, null);
            image.setImageResource(resourceId);
        }
        else
        {
            // Every title other than "Surecast" gets this second image.
            int resourceId = this.getResources().getIdentifier("cd.freshpay.ppc:drawable/surecem", null, null);
            image.setImageResource(resourceId);
        }




        // Opens the quantity and acquisition screen with the values received from the previous
        // screen, unchanged.
        btn_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Detail.this, Billet_Achat.class);
                intent.putExtra("ID", Id);
                intent.putExtra("AUTEURPHONE", AuteurPhone);
                intent.putExtra("AUTEURPHONEVODA", AuteurPhoneVoda);
                intent.putExtra("AUTEURPHONEORANGE", AuteurPhoneOrange);
                intent.putExtra("AUTEURPHONEAIRTEL", AuteurPhoneAirtel);
                intent.putExtra("TITRE", Titre);
                intent.putExtra("IMAGE", Image);
                intent.putExtra("PRIX", Prix);




                startActivity(intent);

            }
        });





        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Looks up the views by id. It only works after setContentView, which is why onCreate calls it
     * right after inflating the layout.
     */
    public void Binding()
    {
        image = (ImageView) findViewById(R.id.Img_evt_res);
        btn_reserve = (TextView) findViewById(R.id.Btn_evt_reserve);
        description = (TextView) findViewById(R.id.Txt_evt_desc);
        description2 = (TextView) findViewById(R.id.Txt_evt_desc);
        titre = (TextView) findViewById(R.id.Txt_evt_tit);
        titre2 = (TextView) findViewById(R.id.Txt_evt_tit2);
        prix = (TextView) findViewById(R.id.Txt_prix);


    }



    /**
     * This override only calls the default behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The up arrow closes this screen and returns to the list that opened it.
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
