/*
 * Robolectric tests of the orders tab, the delivery-code dialog and logout, built on the helpers
 * of OrderTest and StandIn. Each test logs in its own phone number, so orders created by one test
 * do not appear in another. Replies arrive asynchronously, so the checks wait on them with
 * waitFor. A following screen is built from the Intent that next returns.
 */
package cd.freshpay.ppc;

import static cd.freshpay.ppc.OrderTest.*;
import static cd.freshpay.ppc.StandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cd.freshpay.ppc.Activites.Billet_Item;
import cd.freshpay.ppc.Activites.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's orders with their QR code, the delivery code and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Switches to the second tab and waits until its ListView exists and has an adapter, which is
     * set only once the orders reply is handled.
     */
    static ListView orders(Activity main) throws Exception {
        tab(main, 1);
        waitFor(() -> main.findViewById(R.id.Liste_mes_billets) != null
                && ((ListView) main.findViewById(R.id.Liste_mes_billets)).getAdapter() != null);
        return (ListView) main.findViewById(R.id.Liste_mes_billets);
    }

    @Test
    public void paidOrderIsListedAndShownWithItsQrCode() throws Exception {
        // Orders 3 of the first product, priced 1500, for collection: 3 × 1500 = 4500, which the
        // row shows as "4500.0 FC".
        Activity achat = achat(main("243810000400"));
        type(achat, R.id.Et_qte, "3");
        click(achat, R.id.Btn_collecte);
        // MainActivity is rebuilt from the Intent that the payment helper returns, as after a
        // successful payment.
        Activity main = Robolectric.buildActivity(MainActivity.class, PaiementTest.pay(achat, R.id.Btn_airtel)).setup().get();

        ListView list = orders(main);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("4500.0 FC", ((TextView) row.findViewById(R.id.Txt_bil_montant)).getText().toString());
        // The click records a start Intent that next(main) reads back to build Billet_Item.
        row.performClick();

        Activity item = Robolectric.buildActivity(Billet_Item.class, next(main)).setup().get();
        assertEquals("Produit : Surecast", text(item, R.id.Txt_even_titre));
        assertEquals("Quantité : 3", text(item, R.id.Txt_bil_qte));
        // A fresh order has not been received yet, so its delivery status reads Non reçue.
        assertEquals("Statut commande : Non reçue", text(item, R.id.Txt_bil_livr));
        assertTrue(text(item, R.id.Txt_billet_num).startsWith("N° Commande : CMD"));
        assertNotNull(((ImageView) item.findViewById(R.id.Img_billet_qr)).getDrawable());
    }

    @Test
    public void emptyAndUnreadableOrderLists() throws Exception {
        Activity main = main("243810000401");
        // A new user has no orders: the list is empty and no toast appears.
        assertEquals(0, orders(main).getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        JsonObject incomplete = new JsonObject();
        incomplete.addProperty("user_id", main.getSharedPreferences("C", Context.MODE_PRIVATE).getString("id", ""));
        // An order holding only user_id lacks the fields the orders screen reads, and the screen
        // reports it as a connection error.
        server.orders.add(incomplete);
        // Leaving the tab and coming back makes MesBillets load again, this time including the
        // incomplete order.
        tab(main, 0);
        tab(main, 1);
        waitFor(() -> main.findViewById(R.id.pg_bil) != null && main.findViewById(R.id.pg_bil).getVisibility() == View.GONE);
        assertEquals("Erreur de connexion", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryCodeIsShownAndABadTokenIsRefused() throws Exception {
        Activity main = main("243810000402");
        tab(main, 2);
        waitFor(() -> main.findViewById(R.id.Txt_mnu_token) != null);
        click(main, R.id.Txt_mnu_token);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The delivery code is exactly six digits.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().matches("\\d{6}"));
        // Leaving the menu before the next code comes must not break the app.
        click(main, R.id.Txt_mnu_token);
        tab(main, 0);
        waitFor(() -> ((GridView) main.findViewById(R.id.List_evenements)).getAdapter() != null);

        // Replacing the token with "perime" makes the server refuse the requests of a freshly
        // built MainActivity.
        main.getSharedPreferences("C", Context.MODE_PRIVATE).edit().putString("token", "perime").commit();
        Activity expired = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each list is left before its reply comes; only the last Events shows the error.
        for (int index : new int[]{1, 0, 1, 0}) {
            tab(expired, index);
        }
        waitFor(() -> expired.findViewById(R.id.pg_acc).getVisibility() == View.GONE);
        assertEquals("Erreur de connexion", ShadowToast.getTextOfLatestToast());
        tab(expired, 2);
        waitFor(() -> expired.findViewById(R.id.Txt_mnu_token) != null);
        click(expired, R.id.Txt_mnu_token);
        // On the menu, a refused code request shows the retry toast, not the connection error.
        waitFor(() -> "Veuillez réesayer s.v.p !!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutWipesTheSessionOnlyWhenConfirmed() throws Exception {
        Activity main = main("243810000403");
        tab(main, 2);
        waitFor(() -> main.findViewById(R.id.Txt_mnu_logout) != null);
        SharedPreferences c = main.getSharedPreferences("C", Context.MODE_PRIVATE);

        click(main, R.id.Txt_mnu_logout);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling keeps the connected flag true.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        assertTrue(c.getBoolean("connected", false));

        click(main, R.id.Txt_mnu_logout);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The defaults make a removed key fail the asserts: connected must be stored as false and
        // token stored as empty.
        waitFor(main::isFinishing);
        assertFalse(c.getBoolean("connected", true));
        assertEquals("", c.getString("token", "x"));
    }
}
