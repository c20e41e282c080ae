/*
 * Holds one order's fields as received; every value is a String except the est_utilise flag.
 */
package cd.freshpay.ppc.Models;

/**
 * One order of the user, as MesBillets reads it from the billets endpoint.
 */
public class Billet {

    /**
     * Amount, quantity and number stay text, so BilletAdapter shows them as received, and any
     * arithmetic on them would need parsing first.
     */
    String client, date_enregistrement, date_evenement, devise, lieu, qte, numero_transaction,
            numero, montant, evenement;

    boolean est_utilise;

    /**
     * client, lieu and numero_transaction have setters only; no getter reads them back.
     */
    public void setClient(String client) { this.client = client; }

    public String getDate_enregistrement() { return date_enregistrement; }
    public void setDate_enregistrement(String date_enregistrement) { this.date_enregistrement = date_enregistrement; }

    public String getDate_evenement() { return date_evenement; }
    public void setDate_evenement(String date_evenement) { this.date_evenement = date_evenement; }

    public String getDevise() { return devise; }
    public void setDevise(String devise) { this.devise = devise; }

    /**
     * The only boolean; BilletAdapter passes it to Billet_Item under the est_utilise extra.
     */
    public boolean isEst_utilise() { return est_utilise; }
    public void setEst_utilise(boolean est_utilise) { this.est_utilise = est_utilise; }

    public void setLieu(String lieu) { this.lieu = lieu; }

    public String getQte() { return qte; }
    public void setQte(String qte) { this.qte = qte; }

    public void setNumero_transaction(String numero_transaction) { this.numero_transaction = numero_transaction; }

    public String getNumero() { return numero; }
    public void setNumero(String numero) { this.numero = numero; }

    public String getMontant() { return montant; }
    public void setMontant(String montant) { this.montant = montant; }

    public String getEvenement() { return evenement; }
    public void setEvenement(String evenement) { this.evenement = evenement; }
}
