// Stand-in for the cipher.so CipherClient that hides the theme-list address: returns the address
// from the "themeurl" system property, by default a theme server on this machine.
package net.idik.lib.cipher.so;

public class CipherClient {
    private CipherClient() {
    }

    public static String themeurl() {
        return System.getProperty("themeurl", "http://localhost:8089/themes");
    }
}
