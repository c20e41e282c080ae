/*
 * Takes an ArrayList of Transaction from the "transactions" extra, posts one notification for each
 * entry that is not yet realised, and stops itself within the same onStartCommand call.
 */
package cd.freshpay.ppc.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cd.freshpay.ppc.Models.Transaction;
import cd.freshpay.ppc.R;

import java.util.ArrayList;

/**
 * Posts a notification for each transaction of the "transactions" extra that is not yet realised,
 * then stops itself.
 */
public class ServiceTransaction extends Service {

    /**
     * Shared channel id, used both when creating the channel on API 26 and above and when posting
     * each notification.
     */
    static final String CANAL = "transactions";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extra has to be present; the loop below calls size() on it directly.
        ArrayList<Transaction> transactions = (ArrayList<Transaction>) intent.getSerializableExtra("transactions");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification is shown only on an existing channel; creating it again
            // with the same id does not make a duplicate.
            manager.createNotificationChannel(new NotificationChannel(CANAL, "Transactions en attente", NotificationManager.IMPORTANCE_DEFAULT));
        }

        for (int i = 0; i < transactions.size(); i++) {
            Transaction transaction = transactions.get(i);
            if (!transaction.isEst_realise()) {
                Notification.Builder builder = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.placeholder)
                        .setContentTitle("Transaction en attente")
                        .setContentText(transaction.getMontant() + " vers " + transaction.getNumero_destination()
                                + ", référence " + transaction.getReference());
                if (Build.VERSION.SDK_INT >= 26) {
                    builder.setChannelId(CANAL);
                }
                // The list index is the notification id. For the list [realised, pending,
                // pending], ids 1 and 2 are posted, and a later start reuses ids by position,
                // replacing earlier notices.
                manager.notify(i, builder.build());
            }
        }

        // stopSelf(startId) stops only if no newer start has arrived; START_NOT_STICKY keeps the
        // system from restarting the service with a null intent after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
