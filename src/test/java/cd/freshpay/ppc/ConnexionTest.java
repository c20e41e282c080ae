/*
 * Robolectric tests of login, sign-up and the phone number helpers. Each test uses its own number,
 * so accounts do not collide. Session data is read from the "C" preferences, which Connexion fills
 * on login and checks on start to skip its form.
 */
package cd.freshpay.ppc;

import static cd.freshpay.ppc.StandIn.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cd.freshpay.ppc.Activites.Connexion;
import cd.freshpay.ppc.Activites.Inscription;
import cd.freshpay.ppc.Activites.MainActivity;
import cd.freshpay.ppc.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login and sign-up against the stand-in, and the phone number rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionTest {

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        login("243810000100");
        SharedPreferences c = RuntimeEnvironment.getApplication().getSharedPreferences("C", Context.MODE_PRIVATE);
        assertEquals("Client 243810000100", c.getString("nom", ""));
        assertFalse(c.getString("token", "").isEmpty());

        // With a session already stored, Connexion finishes at once and starts MainActivity.
        Activity again = Robolectric.buildActivity(Connexion.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login("243810000101");
        // The account is created first; the stored session is then cleared so that Connexion shows
        // its form instead of skipping to MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("C", Context.MODE_PRIVATE).edit().clear().commit();
        Activity connexion = Robolectric.buildActivity(Connexion.class).setup().get();
        type(connexion, R.id.txt_number, "243810000101");
        type(connexion, R.id.txt_password, "autre");
        click(connexion, R.id.Btn_connexion);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Erreur d'authentification", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the screen open.
        assertFalse(connexion.isFinishing());
    }

    @Test
    public void signUpThenLogin() throws Exception {
        start();
        Activity connexion = Robolectric.buildActivity(Connexion.class).setup().get();
        click(connexion, R.id.Txt_SInscrire);
        Activity inscription = Robolectric.buildActivity(Inscription.class, next(connexion)).setup().get();
        // A local number with spaces and a leading 0; the account is later reached at login as
        // 243812345678.
        type(inscription, R.id.et_phone, "0812 345 678");
        type(inscription, R.id.et_nom, "Mbala");
        type(inscription, R.id.et_email, "mbala@mail.example");
        type(inscription, R.id.et_password, "motdepasse");
        type(inscription, R.id.et_repassword, "motdepasse");
        click(inscription, R.id.bt_register);
        // A successful sign-up closes Inscription and opens Connexion.
        waitFor(inscription::isFinishing);
        assertEquals(Connexion.class.getName(), next(inscription).getComponent().getClassName());

        Activity again = Robolectric.buildActivity(Inscription.class).setup().get();
        type(again, R.id.et_phone, "0812345678");
        // Without a repeated password, the form is refused before any request is made, so no
        // waitFor is needed.
        type(again, R.id.et_password, "x");
        click(again, R.id.bt_register);
        assertEquals("Données incorrectes", ShadowToast.getTextOfLatestToast());
        type(again, R.id.et_repassword, "x");
        click(again, R.id.bt_register);
        // Matching passwords reach the server, which refuses a number that is already registered.
        waitFor(() -> "L'utilisateur existe déjà".equals(ShadowToast.getTextOfLatestToast()));

        // A number too short to carry a network code is refused locally.
        type(again, R.id.et_phone, "08");
        click(again, R.id.bt_register);
        assertEquals("Données incorrectes", ShadowToast.getTextOfLatestToast());

        Activity login = Robolectric.buildActivity(Connexion.class).setup().get();
        type(login, R.id.txt_number, "243812345678");
        type(login, R.id.txt_password, "motdepasse");
        click(login, R.id.Btn_connexion);
        waitFor(login::isFinishing);
        // Logging in with the full number returns the name typed at sign-up.
        assertEquals("Mbala", login.getSharedPreferences("C", Context.MODE_PRIVATE).getString("nom", ""));
    }

    @Test
    public void phoneNumberRules() {
        // Non-digits are removed and one leading 0 is dropped, so both spellings give 812345678.
        assertEquals("812345678", Utils.extractNumber("0812 345 678"));
        assertEquals("812345678", Utils.extractNumber("812-345-678"));
        assertEquals("81", Utils.extractNetworkCodeFullNumber("243812345678"));
        try {
            // A four-character string has no index 4, so substring(3, 5) throws
            // StringIndexOutOfBoundsException.
            Utils.extractNetworkCodeFullNumber("2438");
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }
}
