/*
 * Turns off shifting mode on a BottomNavigationView. It first sets a private field on the menu
 * view, the view's first child, through reflection, then clears the mode on each item so that
 * every label stays visible.
 */
package cd.freshpay.ppc.Utils;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Keeps every item of a BottomNavigationView labelled, as support 25.3.1 offers no setting for it.
 */
public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // If the private field is absent, NoSuchFieldException is logged and no item is
            // changed.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Only items already inflated are changed, so call this after the menu is set.
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // Re-applying the checked state redraws the label without shifting.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change shift mode", e);
        }
    }
}
