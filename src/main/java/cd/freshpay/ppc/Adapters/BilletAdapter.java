/*
 * Adapts a list of Billet orders to a ListView, inflating item_billet only when no recycled row is
 * given. getView fills the product, order number and amount. It then binds a click that copies the
 * order's fields as extras for Billet_Item.
 */
package cd.freshpay.ppc.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cd.freshpay.ppc.Activites.Billet_Item;
import cd.freshpay.ppc.Models.Billet;
import cd.freshpay.ppc.R;

import java.util.ArrayList;

/**
 * Rows of the user's orders: product, order number and amount; a tap opens Billet_Item.
 */
public class BilletAdapter extends BaseAdapter {

    Context c;
    /**
     * Stored as given, not copied, so the adapter shows whatever the owner's list holds when it
     * next redraws.
     */
    ArrayList<Billet> billets;

    public BilletAdapter(Context c, ArrayList<Billet> billets) {
        this.c = c;
        this.billets = billets;
    }

    @Override
    public int getCount() {
        return billets.size();
    }

    @Override
    public Object getItem(int position) {
        return billets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids follow list order rather than the order itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.item_billet, parent, false);
        }
        final Billet billet = billets.get(position);

        ((TextView) convertView.findViewById(R.id.Txt_bil_produit)).setText(billet.getEvenement());
        ((TextView) convertView.findViewById(R.id.Txt_bil_numero)).setText("N° " + billet.getNumero());
        ((TextView) convertView.findViewById(R.id.Txt_bil_montant)).setText(billet.getMontant() + " " + billet.getDevise());

        // A new listener is set on every bind, so a recycled row always opens the order it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c, Billet_Item.class);
                intent.putExtra("evt", billet.getEvenement());
                intent.putExtra("numero", billet.getNumero());
                intent.putExtra("date_evt", billet.getDate_evenement());
                intent.putExtra("date_bil", billet.getDate_enregistrement());
                intent.putExtra("montant", billet.getMontant());
                intent.putExtra("devise", billet.getDevise());
                intent.putExtra("qte", billet.getQte());
                // Every extra is a String except est_utilise, which Billet_Item has to read as a
                // boolean.
                intent.putExtra("est_utilise", billet.isEst_utilise());
                c.startActivity(intent);
            }
        });

        return convertView;
    }
}
