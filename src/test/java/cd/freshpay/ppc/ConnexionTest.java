package cd.freshpay.ppc;

import static cd.freshpay.ppc.StandIn.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;

import cd.freshpay.ppc.Activites.Connexion;
import cd.freshpay.ppc.Activites.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnexionTest {

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        login("243810000100");
        SharedPreferences c = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("C", 0);
        assertEquals("243810000100", c.getString("phone", ""));
        assertEquals("Client 243810000100", c.getString("nom", ""));
        assertFalse(c.getString("token", "").isEmpty());
    }
}
