/*
 * Holds one product: its text fields, a price kept as a String with its devise, the seller's
 * general number plus one number per mobile network, and an active flag.
 */
package cd.freshpay.ppc.Models;

/**
 * A product as the evenements endpoint describes it; Events fills it and EvenementAdapter shows it.
 */
public class Evenement {

    /**
     * Every field except est_actif is a String, including id and prix, which EvenementAdapter
     * passes on without conversion.
     */
    String titre, description, categorie, date, lieu, image, id, auteur_phone, prix, devise,
            auteur_phone_voda, auteur_phone_airtel, auteur_phone_orange;

    /**
     * est_actif can be set but has no getter, so it is never read through this class's methods.
     */
    boolean est_actif;

    public String getTitre() { return titre; }
    public void setTitre(String titre) { this.titre = titre; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getCategorie() { return categorie; }
    public void setCategorie(String categorie) { this.categorie = categorie; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getLieu() { return lieu; }
    public void setLieu(String lieu) { this.lieu = lieu; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public void setEst_actif(boolean est_actif) { this.est_actif = est_actif; }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    /**
     * auteur_phone is the seller's general number; the three further numbers below are one per
     * mobile network.
     */
    public String getAuteur_phone() { return auteur_phone; }
    public void setAuteur_phone(String auteur_phone) { this.auteur_phone = auteur_phone; }

    public String getPrix() { return prix; }
    public void setPrix(String prix) { this.prix = prix; }

    public String getDevise() { return devise; }
    public void setDevise(String devise) { this.devise = devise; }

    public String getAuteur_phone_voda() { return auteur_phone_voda; }
    public void setAuteur_phone_voda(String auteur_phone_voda) { this.auteur_phone_voda = auteur_phone_voda; }

    public String getAuteur_phone_airtel() { return auteur_phone_airtel; }
    public void setAuteur_phone_airtel(String auteur_phone_airtel) { this.auteur_phone_airtel = auteur_phone_airtel; }

    public String getAuteur_phone_orange() { return auteur_phone_orange; }
    public void setAuteur_phone_orange(String auteur_phone_orange) { this.auteur_phone_orange = auteur_phone_orange; }
}
