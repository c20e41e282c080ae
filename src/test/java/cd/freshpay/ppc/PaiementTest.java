/*
 * Drives payment under Robolectric against StandIn.server. The intent an order screen starts is
 * replayed into MoyenPaiement, a network button pays, and success must start MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The tests then read the last rows of the server's orders and
 * transactions lists. They also check that MainActivity starts ServiceTransaction, whose single
 * notification names the pending reference, only while a transaction is unfinished. payFinished
 * supplies a finished transaction to tell the two cases apart.
 */
package cd.freshpay.ppc;

import static cd.freshpay.ppc.OrderTest.*;
import static cd.freshpay.ppc.StandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cd.freshpay.ppc.Activites.MainActivity;
import cd.freshpay.ppc.Activites.MoyenPaiement;
import cd.freshpay.ppc.Services.ServiceTransaction;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** Payment of an order, and the notification of the payments still pending. */
@RunWith(RobolectricTestRunner.class)
public class PaiementTest {

    /** Chooses a network on MoyenPaiement and returns the MainActivity intent that success starts. */
    static Intent pay(Activity from, int network) throws Exception {
        Activity paiement = Robolectric.buildActivity(MoyenPaiement.class, next(from)).setup().get();
        assertEquals("Paiement", paiement.getTitle().toString());
        click(paiement, network);
        // peekNextStartedActivity leaves the intent queued, so waiting does not consume it and
        // next can still pop it on the following line.
        waitFor(() -> shadowOf(paiement).peekNextStartedActivity() != null);
        Intent toMain = next(paiement);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return toMain;
    }

    static JsonObject last(List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }

    /** A payment of the logged-in user that the operator has confirmed. */
    static void payFinished() {
        // Must run after login. With the empty defaults the server finds no session and answers an
        // error object without a reference, so the chained get below fails.
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("C", Context.MODE_PRIVATE);
        JsonObject paid = new JsonObject();
        paid.addProperty("user_id", session.getString("id", ""));
        paid.addProperty("produit", "2");
        paid.addProperty("montant", 2000);
        paid.addProperty("numero_destination", "243890000002");
        // answer is called directly, not over HTTP, so the app never sees this payment; markPaid
        // then sets its est_realise to true.
        server.markPaid(server.answer("backend.example/api/paiement", session.getString("token", ""), paid).getAsJsonObject().get("reference").getAsString());
    }

    @Test
    public void collectionIsPaidThenPendingIsNotified() throws Exception {
        Activity achat = achat(main("243810000300"));
        type(achat, R.id.Et_qte, "3");
        click(achat, R.id.Btn_collecte);
        Intent toMain = pay(achat, R.id.Btn_vodacom);

        // qte is not copied from the request: the server stores Math.round(montant / prix). A
        // product priced 1000 paid with 3000 gives "3", so this check proves the app sent three
        // times the price.
        JsonObject order = last(server.orders);
        assertEquals("3", order.get("qte").getAsString());
        assertEquals("Collecte", order.get("type_cmd").getAsString());
        JsonObject pending = last(server.transactions);
        assertEquals("243810000001", pending.get("numero_destination").getAsString());
        assertFalse(pending.get("est_realise").getAsBoolean());

        payFinished(); // a finished transaction of the same user gets no notification
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records a startService call but runs no service itself, hence the wait and
        // the manual buildService with the recorded intent below.
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        ServiceController<ServiceTransaction> service = Robolectric.buildService(ServiceTransaction.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one: the finished payment from payFinished must not add a second notification.
        assertEquals(1, notifications.size());
        assertTrue(notifications.get(0).extras.getString(Notification.EXTRA_TEXT).contains(pending.get("reference").getAsString()));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void deliveryAddressReachesTheOrder() throws Exception {
        Activity livraison = livraison(main("243810000301"));
        for (int id : ADRESSE) {
            type(livraison, id, "x" + id);
        }
        click(livraison, R.id.Btn_Acheter);
        pay(livraison, R.id.Btn_orange);

        JsonObject order = last(server.orders);
        assertEquals("100", order.get("qte").getAsString());
        assertEquals("x" + R.id.Et_commune, order.get("commune").getAsString());
        assertEquals("Livraison", order.get("type_cmd").getAsString());
        assertEquals("243890000001", last(server.transactions).get("numero_destination").getAsString());
    }

    @Test
    public void noServiceWhenAllAreFinished() throws Exception {
        login("243810000302");
        payFinished();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server's reply is handled asynchronously, so the test waits for this log line before
        // asserting. A check right after setup could pass before any service had a chance to
        // start.
        waitFor(() -> ShadowLog.getLogsForTag("ACCUEILLOG").stream().anyMatch(log -> log.msg.equals("0")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
