package cd.freshpay.ppc.Utils;

/**
 * Phone number helpers for the sign-up form.
 */
public class Utils {

    /** The local digits of a typed number: "0812 345 678" gives "812345678". */
    public static String extractNumber(String typed) {
        // Only one leading zero is removed, so "00812" gives "0812". A null input throws.
        return typed.replaceAll("\\D", "").replaceFirst("^0", "");
    }

    /**
     * The operator prefix of a full number, the two digits after the country code:
     * "243812345678" gives "81". A number too short for that throws.
     */
    public static String extractNetworkCodeFullNumber(String full) {
        // A three-digit country code is assumed. The prefix itself is not checked.
        return full.substring(3, 5);
    }
}
