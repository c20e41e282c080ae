/*
 * Adapts the Evenement list to the products GridView, inflating item_evenement only for cells that
 * are not recycled. getView sets the title, the price with its devise, and the image through
 * PicassoClient. Each tap copies the product's fields into extras for Detail, including the seller
 * number for each network.
 */
package cd.freshpay.ppc.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cd.freshpay.ppc.Activites.Detail;
import cd.freshpay.ppc.Models.Evenement;
import cd.freshpay.ppc.R;
import cd.freshpay.ppc.Utils.PicassoClient;

import java.util.ArrayList;

/**
 * Grid cells of the products: title, price with its devise and image; a tap opens Detail.
 */
public class EvenementAdapter extends BaseAdapter {

    Context c;
    ArrayList<Evenement> evenements;

    public EvenementAdapter(Context c, ArrayList<Evenement> evenements) {
        this.c = c;
        this.evenements = evenements;
    }

    @Override
    public int getCount() {
        return evenements.size();
    }

    @Override
    public Object getItem(int position) {
        return evenements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.item_evenement, parent, false);
        }
        final Evenement evenement = evenements.get(position);

        ((TextView) convertView.findViewById(R.id.Txt_evt_titre)).setText(evenement.getTitre());
        ((TextView) convertView.findViewById(R.id.Txt_evt_prix)).setText(evenement.getPrix() + " " + evenement.getDevise());
        // PicassoClient shows the placeholder drawable for a null or empty url and when the
        // download fails.
        PicassoClient.downloadImage(c, evenement.getImage(), (ImageView) convertView.findViewById(R.id.Img_evt));

        // Rebound on every call, so a recycled cell opens the product it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c, Detail.class);
                intent.putExtra("TITRE", evenement.getTitre());
                intent.putExtra("DESCRIPTION", evenement.getDescription());
                intent.putExtra("CATEGORIE", evenement.getCategorie());
                intent.putExtra("DATE", evenement.getDate());
                intent.putExtra("LIEU", evenement.getLieu());
                intent.putExtra("IMAGE", evenement.getImage());
                intent.putExtra("AUTEURPHONE", evenement.getAuteur_phone());
                // MoyenPaiement reads these same three keys to pick the payee number for the
                // tapped card.
                intent.putExtra("AUTEURPHONEVODA", evenement.getAuteur_phone_voda());
                intent.putExtra("AUTEURPHONEORANGE", evenement.getAuteur_phone_orange());
                intent.putExtra("AUTEURPHONEAIRTEL", evenement.getAuteur_phone_airtel());
                // ID and PRIX stay Strings; OrderTest reads them back with getStringExtra from the
                // purchase intent.
                intent.putExtra("ID", evenement.getId());
                intent.putExtra("PRIX", evenement.getPrix());
                c.startActivity(intent);
            }
        });

        return convertView;
    }
}
