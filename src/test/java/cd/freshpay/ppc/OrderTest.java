/*
 * Robolectric tests of the shopping path, from the home grid through Detail and Billet_Achat to
 * Livraison or MoyenPaiement. The static helpers main, achat, tab, text and livraison are reused
 * by AccountTest. Each helper builds the next screen from the Intent that the previous one
 * started, as next returns it. The expected values come from the server's two products, priced
 * 1500 and 2000.
 */
package cd.freshpay.ppc;

import static cd.freshpay.ppc.StandIn.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cd.freshpay.ppc.Activites.Billet_Achat;
import cd.freshpay.ppc.Activites.Detail;
import cd.freshpay.ppc.Activites.Livraison;
import cd.freshpay.ppc.Activites.MainActivity;
import cd.freshpay.ppc.Activites.MoyenPaiement;
import cd.freshpay.ppc.Fragments.Menu;
import cd.freshpay.ppc.Fragments.MesBillets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home, the products, their detail, the quantity and total, and the delivery address. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Logs in first, so that MainActivity finds a stored session.
     */
    static Activity main(String phone) throws Exception {
        login(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** From the home screen to the first product's purchase screen, as a user taps through. */
    static Activity achat(Activity main) throws Exception {
        GridView grid = (GridView) main.findViewById(R.id.List_evenements);
        // The grid gets its adapter only when the products reply is handled, so this waits for it.
        waitFor(() -> grid.getAdapter() != null);
        // Clicks the first cell's own view, whose listener starts Detail.
        grid.getAdapter().getView(0, null, grid).performClick();
        Activity detail = Robolectric.buildActivity(Detail.class, next(main)).setup().get();
        click(detail, R.id.Btn_evt_reserve);
        return Robolectric.buildActivity(Billet_Achat.class, next(detail)).setup().get();
    }

    /** Taps the bottom navigation item at index, as a user switches tab, and lets the swap happen at once. */
    static void tab(Activity main, int index) {
        ((BottomNavigationMenuView) ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).getChildAt(0)).getChildAt(index).performClick();
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void navigationSwapsFragmentsAndBackTwiceExits() throws Exception {
        FragmentActivity main = (FragmentActivity) main("243810000200");
        tab(main, 1);
        // Index 1 puts MesBillets and index 2 puts Menu into fragment_container.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MesBillets);
        tab(main, 2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Menu);

        // The first back press keeps MainActivity open; the second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void productGridOpensDetailThenPurchase() throws Exception {
        Activity main = main("243810000201");
        GridView grid = (GridView) main.findViewById(R.id.List_evenements);
        waitFor(() -> grid.getAdapter() != null);
        // Two products are served; the second costs 2000 FC and carries its network numbers into
        // the Detail intent.
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("2000 FC", ((TextView) cell.findViewById(R.id.Txt_evt_prix)).getText().toString());
        cell.performClick();
        Intent toDetail = next(main);
        assertEquals("243890000002", toDetail.getStringExtra("AUTEURPHONEORANGE"));

        Activity detail = Robolectric.buildActivity(Detail.class, toDetail).setup().get();
        assertEquals("Surecem", text(detail, R.id.Txt_evt_tit));
        // Detail shows the same price followed by CDF, while the grid cell shows FC.
        assertEquals("2000 CDF", text(detail, R.id.Txt_prix));
        assertNotNull(((ImageView) detail.findViewById(R.id.Img_evt_res)).getDrawable());
        click(detail, R.id.Btn_evt_reserve);
        Intent toAchat = next(detail);
        // The purchase intent carries ID and PRIX as Strings.
        assertEquals("2", toAchat.getStringExtra("ID"));
        assertEquals("2000", toAchat.getStringExtra("PRIX"));
    }

    @Test
    public void quantityTotalAndDeliveryRule() throws Exception {
        Activity achat = achat(main("243810000202"));
        // The first product costs 1500; one unit shows that price unchanged.
        assertEquals("1500 FC", text(achat, R.id.Txt_achat_prix));
        click(achat, R.id.Btn_add);
        assertEquals("2", text(achat, R.id.Et_qte));
        // Two units: 1500 × 2 = 3000, shown as a float, "3000.0 FC".
        assertEquals("3000.0 FC", text(achat, R.id.Txt_achat_prix));
        click(achat, R.id.Btn_sous);
        click(achat, R.id.Btn_sous);
        // Subtracting stops at 1.
        assertEquals("1", text(achat, R.id.Et_qte));
        type(achat, R.id.Et_qte, "");
        click(achat, R.id.Btn_sous);
        // From an empty field, one minus and then one plus end at 1.
        click(achat, R.id.Btn_add);
        assertEquals("1", text(achat, R.id.Et_qte));
        type(achat, R.id.Et_qte, "0");
        click(achat, R.id.Btn_sous);
        // Minus leaves a typed 0 at 0.
        assertEquals("0", text(achat, R.id.Et_qte));

        // An empty or zero quantity blocks the collection order with a toast.
        for (String refused : new String[]{"", "0"}) {
            type(achat, R.id.Et_qte, refused);
            click(achat, R.id.Btn_collecte);
            assertEquals("Veuillez saisir la quantité s.v.p!!!", ShadowToast.getTextOfLatestToast());
        }
        type(achat, R.id.Et_qte, "99");
        // Delivery needs at least 100 items: 99 is refused and no screen starts.
        click(achat, R.id.Btn_livraison);
        assertEquals("Livraison à partir de 100 produits", ShadowToast.getTextOfLatestToast());
        assertNull(next(achat));

        type(achat, R.id.Et_qte, "100");
        click(achat, R.id.Btn_livraison);
        Intent toLivraison = next(achat);
        assertEquals(Livraison.class.getName(), toLivraison.getComponent().getClassName());
        // 100 × 1500 = 150000 reaches Livraison as the MONTANT float.
        assertEquals(150000f, toLivraison.getFloatExtra("MONTANT", 0), 0);

        type(achat, R.id.Et_qte, "3");
        click(achat, R.id.Btn_collecte);
        Intent toPaiement = next(achat);
        assertEquals(MoyenPaiement.class.getName(), toPaiement.getComponent().getClassName());
        // 3 × 1500 = 4500 goes to MoyenPaiement with TYPE_CMD Collecte.
        assertEquals(4500f, toPaiement.getFloatExtra("MONTANT", 0), 0);
        assertEquals("Collecte", toPaiement.getStringExtra("TYPE_CMD"));
    }

    /**
     * Each field is filled with "x" plus its own id, so every field holds distinct text and a
     * field mapped to the wrong extra would show.
     */
    static final int[] ADRESSE = {R.id.Et_destinataire, R.id.Et_commune, R.id.Et_quartier,
            R.id.Et_numero, R.id.Et_avenue, R.id.Et_tlphone};

    /** Billet_Achat with 100 items, then Livraison filled with the address. */
    static Activity livraison(Activity main) throws Exception {
        // Uses 100 items, the smallest quantity that allows delivery.
        Activity achat = achat(main);
        type(achat, R.id.Et_qte, "100");
        click(achat, R.id.Btn_livraison);
        return Robolectric.buildActivity(Livraison.class, next(achat)).setup().get();
    }

    @Test
    public void deliveryAddressIsRequiredFieldByField() throws Exception {
        Activity livraison = livraison(main("243810000203"));
        type(livraison, R.id.Et_destinataire, "Mbala");
        // With only the recipient filled, validation flags Commune, the first empty field, and
        // leaves the later Quartier unmarked.
        click(livraison, R.id.Btn_Acheter);
        assertNull(((EditText) livraison.findViewById(R.id.Et_destinataire)).getError());
        assertNotNull(((EditText) livraison.findViewById(R.id.Et_commune)).getError());
        assertNull(((EditText) livraison.findViewById(R.id.Et_quartier)).getError());
        // A refused address starts no payment screen.
        assertNull(next(livraison));

        for (int id : ADRESSE) {
            type(livraison, id, "x" + id);
        }
        click(livraison, R.id.Btn_Acheter);
        Intent toPaiement = next(livraison);
        // The completed form opens payment as a delivery, carrying each address field and the same
        // 150000 amount.
        assertEquals("Livraison", toPaiement.getStringExtra("TYPE_CMD"));
        assertEquals("x" + R.id.Et_avenue, toPaiement.getStringExtra("AVENUE"));
        assertEquals(150000f, toPaiement.getFloatExtra("MONTANT", 0), 0);
    }
}
