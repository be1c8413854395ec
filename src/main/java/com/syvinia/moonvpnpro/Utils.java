/*
 * Turns country names into flag image names and online flag links, builds Android resource URIs,
 * and fetches the device's public IP address without blocking the main thread. getCountryFlagUrl
 * depends on getCountryCode, which checks a small name-to-code map filled once when the class
 * loads and then scans the platform's list of ISO countries. getLocalFlagPath instead checks a
 * fixed switch of names and strips trailing number suffixes by calling itself again. Both
 * lowercase with Locale.US and trim first, so case and surrounding spaces never affect a match.
 * getPublicIPAddress runs the HTTP request on a background task and gives either the response body
 * or a fixed failure text to a callback on the main thread.
 */
package com.syvinia.moonvpnpro;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static and there is no instance state. The map field is declared above the
 * static block that fills it because static initializers run in source order, so the map exists
 * before the first put runs.
 */
public class Utils {

    // Setting for runs and tests: -Dpublicip.url points getPublicIPAddress at another service.
    private static final String PUBLIC_IP_URL = System.getProperty("publicip.url", "https://api.ipify.org");

    // Map common country names to country codes
    private static final Map<String, String> countryCodeMap = new HashMap<>();

    // Getting application resource image URL
    public static String getImgURL(int resourceId) {
        return Uri.parse("android.resource://" + R.class.getPackage().getName()
                + "/" + resourceId).toString();
    }

    static {
        // Initialize common country name to code mappings
        countryCodeMap.put("united states", "us");
        // Keys must be lowercase with no outer spaces, because getCountryCode lowercases and trims
        // its input before the lookup, so a key with capitals would never match. Short and long
        // names map to the same code, and later puts with an existing key would overwrite earlier
        // ones.
        countryCodeMap.put("usa", "us");
        countryCodeMap.put("uk", "gb");
        countryCodeMap.put("united kingdom", "gb");
        countryCodeMap.put("japan", "jp");
        countryCodeMap.put("germany", "de");
        countryCodeMap.put("france", "fr");
        countryCodeMap.put("canada", "ca");
        countryCodeMap.put("australia", "au");
        countryCodeMap.put("india", "in");
        countryCodeMap.put("singapore", "sg");
        countryCodeMap.put("netherlands", "nl");
        countryCodeMap.put("italy", "it");
        countryCodeMap.put("spain", "es");
        countryCodeMap.put("russia", "ru");
        countryCodeMap.put("south korea", "kr");
        countryCodeMap.put("brazil", "br");
        countryCodeMap.put("sweden", "se");
        countryCodeMap.put("switzerland", "ch");
        countryCodeMap.put("norway", "no");
    }

    /**
     * Get flag URL from an online service (flagcdn.com)
     * @param countryName The full country name
     * @return URL to the flag image
     */
    public static String getCountryFlagUrl(String countryName) {
        // Never gives null: a null, empty or unmatched name yields the code xx, so the link keeps
        // the same shape and simply ends in xx.png.
        String countryCode = getCountryCode(countryName);
        return "https://flagcdn.com/w80/" + countryCode + ".png";
    }

    /**
     * Get a local flag file name for a country
     * @param countryName The full country name
     * @return The flag file name (with extension)
     */
    public static String getLocalFlagPath(String countryName) {
        // Null or empty input gets the same default file as an unmatched name. A string of only
        // spaces is not caught here, but after trimming it matches no case and also ends at the
        // default.
        if (countryName == null || countryName.isEmpty()) {
            return "usa.png";
        }

        String normalizedName = countryName.toLowerCase(Locale.US).trim();

        // String switch cases compare with equals, so only exact normalized names match. Aliases
        // fall through to one file name, and each returned name is used exactly as written,
        // including its capital letters. For example, "Germany 2" becomes "germany 2" and returns
        // germany.png directly.
        switch (normalizedName) {
            case "us":
            case "usa":
            case "united states":
            case "america": return "usa.png";
            case "uk":
            case "great britain":
            case "united kingdom":
            case "gb": return "united_kingdom.png";
            case "uae":
            case "united arab emirates": return "united_arab_emirates.png";
            case "korea":
            case "south korea":
            case "republic of korea": return "korea.png";
            case "north korea":
            case "democratic people's republic of korea": return "north_korea.png";
            case "czech republic":
            case "czechia": return "czech_republic.png";
            case "ivory coast":
            case "cote d'ivoire": return "ivory_coast.png";
            case "prc":
            case "people's republic of china":
            case "china": return "china.png";
            case "drc":
            case "democratic republic of the congo":
            case "congo kinshasa": return "democratic_republic_of_the_congo.png";
            case "singapore":
            case "singapore 1":
            case "singapore 2":
                return "singapore.png";
            case "hong kong": return "hongkong.png";
            case "germany 1":
            case "germany 2":
            case "germany": return "germany.png";
            case "canada": return "canada.png";
            case "australia": return "australia.png";
            case "france": return "france.png";
            case "italy": return "italy.png";
            case "japan": return "japan.png";
            case "spain": return "Spain.png";
            case "netherlands": return "netherlands.png";
            case "switzerland": return "Switzerland.png";
            case "south africa": return "south_africa.png";
            case "india": return "india.png";
            case "brazil": return "brazil.png";
            case "russia": return "ru.png";
            case "turkiye":
            case "turkey": return "turkey.png";
            case "saudi arabia": return "saudi_arabia.png";
            case "mexico": return "mexico.png";
            case "israel": return "israel.png";
            case "botswana": return "botswana.png";
            case "seychelles": return "seychelles.png";
            case "madagascar": return "madagascar.png";
            case "somalia": return "somalia.png";
            case "ecuador": return "ecuador.png";
            case "republic of the congo":
            case "congo": return "congo.png";
            case "kyrgyzstan": return "kyrgyzstan.png";
            case "eswatini":
            case "swaziland": return "eswatini.png";
            case "kazakhstan": return "kazakhstan.png";
            case "jamaica": return "jamaica.png";
            case "barbados": return "barbados.png";
            case "cabo verde":
            case "cape verde": return "cabo_verde.png";
            case "mozambique": return "mozambique.png";
            case "montenegro": return "montenegro.png";
            case "suriname": return "suriname.png";
            case "timor leste":
            case "east timor": return "timor_leste.png";
            case "macedonia":
            case "north macedonia": return "north_macedonia.png";
            case "eritrea": return "eritrea.png";
            case "guinea bissau": return "guinea_bissau.png";
            case "estonia": return "estonia.png";
            case "ethiopia": return "ethiopia.png";
            case "angola": return "angola.png";
            case "belize": return "belize.png";
            case "bhutan": return "bhutan.png";
            case "bosnia":
            case "bosnia and herzegovina": return "bosnia_and_herzegovina.png";
            case "brunei": return "brunei.png";
            case "uzbekistan": return "uzbekistan.png";
            case "saint vincent and the grenadines": return "saint_vincent_and_the_grenadines.png";
            case "bulgaria": return "bulgaria.png";
            case "cyprus": return "cyprus.png";
            case "gambia": return "gambia.png";
            case "greece": return "greece.png";
            case "guinea": return "guinea.png";
            case "guyana": return "guyana.png";
            case "jordan": return "jordan.png";
            case "kuwait": return "kuwait.png";
            case "burkina faso": return "burkina_faso.png";
            case "latvia": return "latvia.png";
            case "slovakia": return "slovakia.png";
            case "slovenia": return "slovenia.png";
            case "malawi": return "malawi.png";
            case "monaco": return "monaco.png";
            case "venezuela": return "venezuela.png";
            case "solomon islands": return "solomon_islands.png";
            case "norway": return "norway.png";
            case "panama": return "panama.png";
            case "poland": return "poland.png";
            case "tunisia": return "tunisia.png";
            case "albania": return "albania.png";
            case "rwanda": return "rwanda.png";
            case "algeria": return "algeria.png";
            case "serbia": return "serbia.png";
            case "el salvador": return "el_salvador.png";
            case "sweden": return "sweden.png";
            case "taiwan": return "taiwan.png";
            case "sri lanka": return "sri_lanka.png";
            case "tuvalu": return "tuvalu.png";
            case "andorra": return "andorra.png";
            case "central african republic": return "central_african_republic.png";
            case "finland": return "finland.png";
            case "uganda": return "uganda.png";
            case "antigua":
            case "antigua and barbuda": return "antigua_and_barbuda.png";
            case "armenia": return "armenia.png";
            case "zambia": return "zambia.png";
            case "lithuania": return "lithuania.png";
            case "austria": return "austria.png";
            case "colombia": return "colombia.png";
            case "tanzania": return "tanzania.png";
            case "indonesia": return "indonesia.png";
            case "holy see":
            case "vatican city": return "vatican_city.png";
            case "saint kitts and nevis": return "saint_kitts_and_nevis.png";
            case "honduras": return "honduras.png";
            case "kiribati": return "kiribati.png";
            case "san marino": return "san_marino.png";
            case "ukraine": return "ukraine.png";
            case "bahamas": return "bahamas.png";
            case "bahrain": return "bahrain.png";
            case "islamic republic of iran":
            case "iran": return "iran.png";
            case "mongolia": return "mongolia.png";
            case "liechtenstein": return "liechtenstein.png";
            case "belarus": return "belarus.png";
            case "belgium": return "belgium.png";
            case "zimbabwe": return "zimbabwe.png";
            case "mauritania": return "mauritania.png";
            case "uruguay": return "uruguay.png";
            case "cambodia": return "cambodia.png";
            case "cameroon": return "cameroon.png";
            case "guatemala": return "guatemala.png";
            case "georgia": return "georgia.png";
            case "chad": return "chad.png";
            case "cuba": return "cuba.png";
            case "fiji": return "fiji.png";
            case "iraq": return "iraq.png";
            case "laos": return "laos.png";
            case "mali": return "mali.png";
            case "oman": return "oman.png";
            case "peru": return "peru.png";
            case "togo": return "togo.png";
            case "lebanon": return "lebanon.png";
            case "bolivia": return "bolivia.png";
            case "malaysia": return "malaysia.png";
            case "lesotho": return "lesotho.png";
            case "maldives": return "maldives.png";
            case "benin": return "benin.png";
            case "burma":
            case "myanmar": return "myanmar.png";
            case "chile": return "chile.png";
            case "egypt": return "egypt.png";
            case "gabon": return "gabon.png";
            case "ghana": return "ghana.png";
            case "haiti": return "haiti.png";
            case "kenya": return "kenya.png";
            case "libya": return "libya.png";
            case "malta": return "malta.png";
            case "nauru": return "nauru.png";
            case "nepal": return "nepal.png";
            case "niger": return "niger.png";
            case "palau": return "palau.png";
            case "qatar": return "qatar.png";
            case "samoa": return "samoa.png";
            case "sudan": return "sudan.png";
            case "syria": return "syria.png";
            case "tonga": return "tonga.png";
            case "yemen": return "yemen.png";
            case "liberia": return "liberia.png";
            case "costa rica": return "costa_rica.png";
            case "vanuatu": return "vanuatu.png";
            case "burundi": return "burundi.png";
            case "grenada": return "grenada.png";
            case "trinidad and tobago": return "trinidad_and_tobago.png";
            case "saint lucia": return "saint_lucia.png";
            case "vietnam": return "vietnam.png";
            case "luxembourg": return "luxembourg.png";
            case "turkmenistan": return "turkmenistan.png";
            case "papua new guinea": return "papua_new_guinea.png";
            case "new zealand": return "new_zealand.png";
            case "portugal": return "portugal.png";
            case "djibouti": return "djibouti.png";
            case "comoros": return "comoros.png";
            case "pakistan": return "pakistan.png";
            case "thailand": return "thailand.png";
            case "croatia": return "croatia.png";
            case "palestine": return "palestine.png";
            case "dominica": return "dominica.png";
            case "paraguay": return "paraguay.png";
            case "equatorial guinea": return "equatorial_guinea.png";
            case "moldova": return "moldova.png";
            case "morocco": return "morocco.png";
            case "sao tome and principe": return "sao_tome_and_principe.png";
            case "hungary": return "hungary.png";
            case "tajikistan": return "tajikistan.png";
            case "micronesia": return "micronesia.png";
            case "romania": return "romania.png";
            case "dominican republic": return "dominican_republic.png";
            case "bangladesh": return "bangladesh.png";
            case "denmark": return "denmark.png";
            case "south sudan": return "south_sudan.png";
            case "iceland": return "iceland.png";
            case "namibia": return "namibia.png";
            case "afghanistan": return "afghanistan.png";
            case "argentina": return "argentina.png";
            case "azerbaijan": return "azerbaijan.png";
            case "marshall islands": return "marshall_islands.png";
            case "nicaragua": return "nicaragua.png";
            case "mauritius": return "mauritius.png";
            case "nigeria": return "nigeria.png";
            case "senegal": return "senegal.png";
            case "sierra leone": return "sierra_leone.png";
            case "ireland": return "ireland.png";
            case "philippines": return "philippines.png";
        }

        // Strip a trailing number (e.g. "germany 3") and look up the base name
        String[] parts = normalizedName.split(" ");
        // Reached only when no case matched. A name of one word, or with no spaces inside it,
        // skips this block and gets the default.
        if (parts.length > 1) {
            String lastPart = parts[parts.length - 1];
            // The whole last word must be digits, so "germany 3" qualifies but "germany 3a" does
            // not and falls to the default.
            if (lastPart.matches("\\d+")) {
                StringBuilder baseName = new StringBuilder();
                // Rejoins every word except the last with single spaces. With doubled spaces,
                // split leaves empty words; for "germany  3" the base is "germany " and the trim
                // in the next call removes the extra space.
                for (int i = 0; i < parts.length - 1; i++) {
                    if (i > 0) baseName.append(" ");
                    baseName.append(parts[i]);
                }
                // Each call removes one word, so the recursion always ends. For example, "germany
                // 3 4" becomes "germany 3", then "germany", which returns germany.png.
                return getLocalFlagPath(baseName.toString());
            }
        }

        // Any name still unmatched gets the same file as the United States, so callers cannot tell
        // an unknown country from a real match by the result.
        return "usa.png";
    }

    /**
     * Get the country code from a country name using common mappings
     * @param countryName The full country name
     * @return 2-letter country code
     */
    private static String getCountryCode(String countryName) {
        // Same null and empty guard as getLocalFlagPath, but the fallback here is the code xx
        // rather than a file name.
        if (countryName == null || countryName.isEmpty()) {
            return "xx"; // Unknown
        }

        // Convert to lowercase and trim
        String normalizedName = countryName.toLowerCase(Locale.US).trim();

        // Check common country names first
        if (countryCodeMap.containsKey(normalizedName)) {
            // The map is checked first so that short names such as "uk" and "usa" resolve. The
            // loop below only compares full English country names and would not match them.
            return countryCodeMap.get(normalizedName);
        }

        // Try to get ISO country code using Java's built-in functionality
        String[] isoCountries = Locale.getISOCountries();
        // Scans every ISO 3166 code that the platform knows. For each code it builds a locale with
        // an empty language and compares that country's English display name, lowercased, with the
        // input. For example, "mexico" is not in the map, matches the display name for MX, and
        // returns "mx". The scan is repeated on each call.
        for (String code : isoCountries) {
            Locale locale = new Locale("", code);
            if (locale.getDisplayCountry(Locale.US).toLowerCase(Locale.US).equals(normalizedName)) {
                return code.toLowerCase(Locale.US);
            }
        }

        // Reached when the name is neither a map key nor equal to any English display name, such
        // as an alias or a name followed by a number.
        return "xx"; // Unknown
    }

    // Callback interface for IP address fetching
    public interface IPAddressCallback {
        /**
         * Called on the main thread with either the response body or the text "Unable to fetch
         * IP", never with null, so callers must check for that text before treating the value as
         * an address.
         */
        void onIPAddressReceived(String ipAddress);
    }

    /**
     * Fetches the public IP address using ipify.org API
     *
     * @param callback Callback to receive the IP address
     */
    public static void getPublicIPAddress(IPAddressCallback callback) {
        // Each call starts a new background task, which keeps a reference to the callback until it
        // finishes. execute follows AsyncTask's rules, so this method is meant to be called from
        // the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(PUBLIC_IP_URL);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Both limits are in milliseconds and apply separately to connecting and to
                    // each read. A server that does not respond throws an exception, which ends in
                    // the null return below.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    // getInputStream is where the request is actually sent, and for error status
                    // codes it throws, which also leads to the catch block.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;

                    // Lines are joined without separators, so a body of one line with a trailing
                    // newline comes back as that line alone.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    // The body is returned as received and is never checked to be an IP address,
                    // so whatever text the service at PUBLIC_IP_URL sends reaches the callback.
                    return response.toString();

                } catch (Exception e) {
                    // Every failure, including a malformed PUBLIC_IP_URL, a network error or an
                    // error status, ends here. It prints the stack trace and returns null, which
                    // onPostExecute turns into the failure text.
                    e.printStackTrace();
                    return null;
                } finally {
                    // Releases the socket and its stream on every path.
                    if (connection != null) connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(String ipAddress) {
                // onPostExecute runs on the main thread after doInBackground, so the callback can
                // update views directly. A null callback means the result is dropped.
                if (callback != null) {
                    // A null from the background step becomes the fixed failure text here, so the
                    // callback never receives null.
                    callback.onIPAddressReceived(ipAddress != null ? ipAddress : "Unable to fetch IP");
                }
            }
        }.execute();
    }
}
