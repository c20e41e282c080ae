/*
 * Shows the details of one order from intent extras and draws its order number as a QR code. The
 * received status flag picks the "received" or "not received" label.
 */
package cd.freshpay.ppc.Activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import cd.freshpay.ppc.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class Billet_Item extends AppCompatActivity {

    TextView txt_titre, txt_num_billet, txt_date_achat, txt_mont, txt_qte, txt_bil_livr;

    ImageView img_qr_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billet__item);

        txt_titre = (TextView) findViewById(R.id.Txt_even_titre);
        txt_num_billet = (TextView) findViewById(R.id.Txt_billet_num);
        txt_date_achat = (TextView) findViewById(R.id.Txt_even_date);
        txt_mont = (TextView) findViewById(R.id.Txt_bil_mont);
        img_qr_code = (ImageView) findViewById(R.id.Img_billet_qr);
        txt_qte = (TextView) findViewById(R.id.Txt_bil_qte);
        txt_bil_livr = (TextView) findViewById(R.id.Txt_bil_livr);
        

        Intent intent = getIntent();
        String eve = intent.getExtras().getString("evt");
        String nub = intent.getExtras().getString("numero");
        String dateb = intent.getExtras().getString("date_bil");
        String mont = intent.getExtras().getString("montant");
        String dev = intent.getExtras().getString("devise");
        String qte = intent.getExtras().getString("qte");

        // getBoolean returns false when the key is missing, so a missing flag shows the order as
        // not received.
        boolean est_utilise = intent.getExtras().getBoolean("est_utilise");

        String livr;






        if (est_utilise)
        {
            livr = "Statut commande : Reçue";
        }
        else
        {
            livr = "Statut commande : Non reçue";
        }

        txt_titre.setText("Produit : " + eve);
        txt_mont.setText("Montant : " + mont + " " + dev);
        txt_qte.setText("Quantité : " + qte);
        txt_date_achat.setText("Date : " + dateb);
        txt_num_billet.setText("N° Commande : " + nub);
        txt_bil_livr.setText(livr);




        // The QR code carries only the order number, not the title, amount or date.
        generateQRCODE(nub);



        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }




    /**
     * ZXing encodes the text into a 700×700 QR bit matrix, and BarcodeEncoder turns that matrix
     * into a bitmap for the image view. If encoding fails, the stack trace is printed and the
     * image view is left unchanged.
     */
    public void generateQRCODE(String text) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, 700, 700);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            img_qr_code.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    /**
     * This override only calls the default behaviour, so back works as usual.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The up arrow closes the screen the same way back does.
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
