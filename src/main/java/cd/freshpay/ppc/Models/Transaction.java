/*
 * Holds one transaction's date, amount, reference, payee number and realised flag; it is
 * Serializable so a list of them can travel in an Intent extra.
 */
package cd.freshpay.ppc.Models;

import java.io.Serializable;

/**
 * A mobile-money transaction of the user; MainActivity hands a list of them to ServiceTransaction.
 */
public class Transaction implements Serializable {

    String date, montant, reference, numero_destination;

    /**
     * ServiceTransaction notifies only the transactions whose flag is false.
     */
    boolean est_realise;

    /**
     * date has only a setter, and the notification text leaves it out.
     */
    public void setDate(String date) { this.date = date; }

    public boolean isEst_realise() { return est_realise; }
    public void setEst_realise(boolean est_realise) { this.est_realise = est_realise; }

    public String getMontant() { return montant; }
    public void setMontant(String montant) { this.montant = montant; }

    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }

    public String getNumero_destination() { return numero_destination; }
    public void setNumero_destination(String numero_destination) { this.numero_destination = numero_destination; }
}
