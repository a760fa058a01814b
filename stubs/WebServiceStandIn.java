/*
 * WebServiceStandIn: a stand-in for the app's web service and for the bank payment
 * gateway behind it, neither of which can be had here. It serves the protocol of
 * shared/server-api.md (section 10) from one in-memory catalogue and one in-memory order store.
 *
 * Run:   java stubs/WebServiceStandIn.java <server.p12> <password>      (JDK 17, nothing else)
 * It listens on 127.0.0.1:80 (plain http) and 127.0.0.1:443 (https with that PKCS12 keystore) and
 * routes by path only, whatever the Host header; the update check and the APK (/webservices/...)
 * are served over https only (403 over http). The ports can be moved with
 * -Dstandin.httpPort=N / -Dstandin.httpsPort=N. stubs/keystore.sh makes the keystore,
 * stubs/hosts maps the app's host names to 127.0.0.1.
 *
 * Every app-facing reply is HTTP 200 with UTF-8 JSON ("status":"Success", or "status":"Failed" plus
 * a Persian "errorMessage"), except the bank page GET /pay/{hash} (a 302) and the APK download.
 *
 * Test control (a test's own calls; POST, form-encoded; JSON reply):
 *   POST /test/pay/{hash}   marks the order paid, the only way an order gets paid. Assigns once:
 *                           refId (numeric), date (Jalali "yyyy/mm/dd hh:mm") and, for CC/GC/AN, a
 *                           digit pin and serial. Replies with the order document.
 *   POST /test/settings     any of MinVersion=<int>, Version=<int>, OnlinePaymentGateway=true|false,
 *                           initStatus=Success|Failed (Failed: applicationInitializeData answers
 *                           status Failed and no catalogue), verifyDown=true|false (true: verifyOrder
 *                           and verify drop the connection without an answer, a transport failure),
 *                           slowApk=true|false (true: the APK is sent chunked, in 8 KB pieces 50 ms apart).
 *                           Replies with all settings.
 *   POST /test/news         title=<text>&content=<html>: adds a news item with the next id.
 *   POST /test/reset        restores the default settings (MinVersion 1, Version 1,
 *                           OnlinePaymentGateway true, initStatus Success, verifyDown false, slowApk false); orders
 *                           and news stay.
 *
 * The file is kept ASCII, with Persian text as backslash-u escapes (each has an English note): on
 * JDK 17 `java File.java` decodes the source in the platform charset, which is ASCII when no UTF-8
 * locale is set, and Persian literals would silently turn into U+FFFD.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WebServiceStandIn {
    static final String SVC = "/services/v3/EasyCharge/";
    static final String PAY_URL = "https://api.example/pay/";
    static final String DOWNLOAD_URL = "https://app-vendor.example/webservices/download/app.apk";
    static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");
    static final SecureRandom RND = new SecureRandom();
    static final Object LOCK = new Object();   // guards all state below

    // ---- Persian messages (errorMessage texts) ----
    static final String
        BAD_TOPUP_TYPE = "\u0646\u0648\u0639 \u0634\u0627\u0631\u0698 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.",   // invalid top-up type
        BAD_TOPUP_PHONE = "\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u062c\u0647\u062a \u0634\u0627\u0631\u0698 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a.",   // phone does not fit the operator
        BAD_AMOUNT = "\u0645\u0628\u0644\u063a \u0634\u0627\u0631\u0698 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0646 500 \u062a\u0627 50,000 \u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.",   // amount out of range
        BAD_RTL_AMAZING = "\u0645\u0628\u0644\u063a \u0634\u0627\u0631\u0698 \u0634\u06af\u0641\u062a \u0627\u0646\u06af\u06cc\u0632 \u0631\u0627\u06cc\u062a\u0644 \u0641\u0642\u0637 2,000\u060c 5,000\u060c 10,000 \u06cc\u0627 20,000 \u062a\u0648\u0645\u0627\u0646 \u0627\u0633\u062a.",   // RTL amazing: only 2,000 / 5,000 / 10,000 / 20,000
        BAD_PHONE = "\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a.",   // invalid cellphone
        BAD_PRODUCT = "\u0645\u062d\u0635\u0648\u0644 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.",   // unknown product
        BAD_PACKAGE = "\u0628\u0633\u062a\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.",   // unknown package
        BAD_MTN_PHONE = "\u0634\u0645\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u062a\u0639\u0644\u0642 \u0628\u0647 \u0627\u06cc\u0631\u0627\u0646\u0633\u0644 \u0646\u06cc\u0633\u062a.",   // not an MTN number
        TDLTE_PHONE = "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062b\u0627\u0628\u062a TDLTE \u0634\u0645\u0627\u0631\u0647 \u0628\u0627\u06cc\u062f \u0628\u0627 094 \u0634\u0631\u0648\u0639 \u0634\u0648\u062f.",   // TDLTE needs 094
        BAD_BILL_ID = "\u0634\u0646\u0627\u0633\u0647 \u0642\u0628\u0636 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a.",   // bad bill id
        BAD_PAYMENT_ID = "\u0634\u0646\u0627\u0633\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a.",   // bad payment id
        BAD_BILL_PAIR = "\u0634\u0646\u0627\u0633\u0647 \u0642\u0628\u0636 \u0648 \u0634\u0646\u0627\u0633\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0628\u0627 \u0647\u0645 \u0647\u0645\u062e\u0648\u0627\u0646\u06cc \u0646\u062f\u0627\u0631\u0646\u062f.",   // ids do not match
        BAD_BILL_TYPE = "\u0646\u0648\u0639 \u0642\u0628\u0636 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0645\u06cc \u0634\u0648\u062f.",   // unsupported bill type
        BILL_PAID = "\u0627\u06cc\u0646 \u0642\u0628\u0636 \u0642\u0628\u0644\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.",   // bill already paid
        NOT_MCI = "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0642\u0628\u0636 \u0641\u0642\u0637 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627\u0631\u0647 \u0647\u0627\u06cc \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644 \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a.",   // inquiry is MCI only
        BAD_PERIOD = "\u062f\u0648\u0631\u0647 \u0642\u0628\u0636 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.",   // choose the period
        ORDER_NOT_FOUND = "\u0633\u0641\u0627\u0631\u0634 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f.",   // no such order
        NOT_PAID = "\u067e\u0631\u062f\u0627\u062e\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f \u06cc\u0627 \u0644\u063a\u0648 \u0634\u062f.",   // payment not made
        INIT_FAILED = "\u0633\u0631\u0648\u06cc\u0633 \u0645\u0648\u0642\u062a\u0627 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a.",   // service unavailable
        BAD_NEWS_ID = "\u0634\u0646\u0627\u0633\u0647 \u062e\u0628\u0631 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.",   // bad lastNewsId
        UNKNOWN_PATH = "\u0622\u062f\u0631\u0633 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.",   // unknown path
        INTERNAL = "\u062e\u0637\u0627\u06cc \u062f\u0627\u062e\u0644\u06cc \u0633\u0631\u0648\u0631.";   // internal error

    static final Map<String, String> OPERATOR_FA = Map.of("MCI", "\u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644", "MTN", "\u0627\u06cc\u0631\u0627\u0646\u0633\u0644",   // MCI "Hamrah-e Aval", MTN "Irancell",
            "RTL", "\u0631\u0627\u06cc\u062a\u0644", "TAL", "\u062a\u0627\u0644\u06cc\u0627", "WiMax", "\u0648\u0627\u06cc\u0645\u06a9\u0633 \u0627\u06cc\u0631\u0627\u0646\u0633\u0644");   // RTL "Rightel", TAL "Taliya", WiMax "Irancell WiMax"
    static final Map<String, String> BILL_FA = Map.of("1", "\u0642\u0628\u0636 \u0622\u0628", "2", "\u0642\u0628\u0636 \u0628\u0631\u0642", "3", "\u0642\u0628\u0636 \u06af\u0627\u0632",   // water, power, gas,
            "4", "\u0642\u0628\u0636 \u062a\u0644\u0641\u0646 \u062b\u0627\u0628\u062a", "5", "\u0642\u0628\u0636 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647", "6", "\u0639\u0648\u0627\u0631\u0636 \u0634\u0647\u0631\u062f\u0627\u0631\u06cc", "8", "\u0645\u0627\u0644\u06cc\u0627\u062a",   // fixed phone, mobile phone, municipality, tax,
            "9", "\u062c\u0631\u06cc\u0645\u0647 \u0631\u0627\u0647\u0646\u0645\u0627\u06cc\u06cc \u0648 \u0631\u0627\u0646\u0646\u062f\u06af\u06cc");   // traffic fine

    // ================================ the catalogue ================================
    static final int USD_TOMAN = 62000, GIFT_FEE = 15000;
    /** gift cards: brand key, Persian brand name, face values in US dollars */
    static final Object[][] GIFT = {{"GooglePlay", "\u06af\u0648\u06af\u0644 \u067e\u0644\u06cc", 10, 25}, {"iTunes", "\u0622\u06cc\u062a\u0648\u0646\u0632", 10, 25},   // Google Play, iTunes,
            {"XBox", "\u0627\u06cc\u06a9\u0633 \u0628\u0627\u06a9\u0633", 15, 25}, {"PlayStation", "\u067e\u0644\u06cc \u0627\u0633\u062a\u06cc\u0634\u0646", 10, 20}};   // XBox, PlayStation
    /** antivirus: brand key, Persian name, one-user one-year price (Toman), user counts sold */
    static final Object[][] AV = {{"Eset", "\u0646\u0648\u062f 32", 290000, 1, 3}, {"BitDefender", "\u0628\u06cc\u062a \u062f\u06cc\u0641\u0646\u062f\u0631", 350000, 1, 3},   // NOD32, BitDefender,
            {"Kaspersky", "\u06a9\u0633\u067e\u0631\u0633\u06a9\u06cc", 320000, 1, 2}, {"Norton", "\u0646\u0648\u0631\u062a\u0648\u0646", 380000, 1, 5}};   // Kaspersky, Norton
    /** The MTN packages, {group title: [{id, price, name, ussdCode}]}: the app's bundled list, so that its first run
     *  and later starts offer the same packages (run from the project root, or set -Dstandin.mtnPackages). */
    static final String MTN_FILE = System.getProperty("standin.mtnPackages", "src/main/assets/assumptions/mtn_internet_packages.json");
    static final List<String> GATEWAYS = List.of("Zarinpal", "Mellat", "USSD", "Parsian", "Saman");
    static final Map<String, List<Integer>> PIN_AMOUNTS = Map.of(
            "MCI", List.of(1000, 2000, 5000, 10000, 20000), "MTN", List.of(1000, 2000, 5000, 10000, 20000),
            "RTL", List.of(2000, 5000, 10000, 20000), "TAL", List.of(2000, 5000, 10000, 20000));
    static final Map<String, String> TOPUP_PHONE = Map.of("MCI", "091\\d{8}|0990\\d{7}",
            "MTN", "09[034]\\d{8}", "MTN!", "09[034]\\d{8}", "RTL", "092\\d{8}", "RTL!", "092\\d{8}",
            "WiMax", "094\\d{8}");

    static final Map<String, Object> GIFT_CARDS = new LinkedHashMap<>(), ANTIVIRUS = new LinkedHashMap<>(),
            MTN_PACKAGES = new LinkedHashMap<>();
    static final Map<String, Map<String, Object>> ITEMS = new HashMap<>();    // GC/AN id -> item
    static final Map<String, Map<String, Object>> PACKAGES = new HashMap<>(); // package id -> item
    static final Map<String, String> PACKAGE_GROUP = new HashMap<>();         // package id -> group
    static final Map<String, Object> SERVICES;

    static {
        for (Object[] g : GIFT)
            for (int i = 2; i < g.length; i++) {
                int usd = (Integer) g[i];
                addItem(GIFT_CARDS, ITEMS, (String) g[0], "GC-" + g[0] + "-" + usd, usd * USD_TOMAN + GIFT_FEE,
                        "\u06af\u06cc\u0641\u062a \u06a9\u0627\u0631\u062a " + g[1] + " " + usd + " \u062f\u0644\u0627\u0631\u06cc");   // "gift card <brand> <n> dollars"
            }
        for (Object[] a : AV)
            for (int i = 3; i < a.length; i++) {
                int users = (Integer) a[i], base = (Integer) a[2];
                addItem(ANTIVIRUS, ITEMS, (String) a[0], "AN-" + a[0] + "-" + users + "U1Y",
                        base + (users - 1) * base * 3 / 4, "\u0622\u0646\u062a\u06cc \u0648\u06cc\u0631\u0648\u0633 " + a[1] + " " + users + " \u06a9\u0627\u0631\u0628\u0631\u0647 \u06cc\u06a9 \u0633\u0627\u0644\u0647");   // "antivirus <brand> <n> users one year"
            }
        loadMtnPackages();
        // USSD menus (server-api.md 1.5): "*..."/"#..." rows dial, nested objects open a sub-list.
        String guide = "\u0631\u0627\u0647\u0646\u0645\u0627", internet = "\u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0627\u06cc\u0646\u062a\u0631\u0646\u062a";   // "guide", "internet packages"
        SERVICES = obj(
            "mci", obj(
                internet, obj(guide, "<p>\u0628\u0633\u062a\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f \u062a\u0627 \u06a9\u062f \u0622\u0646 \u0634\u0645\u0627\u0631\u0647 \u06af\u06cc\u0631\u06cc \u0634\u0648\u062f.</p>",   // "choose a package to dial its code"
                    "\u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0646\u06cc\u062a\u0631\u0648", obj("\u0646\u06cc\u062a\u0631\u0648 \u06cc\u06a9 \u0631\u0648\u0632\u0647 1 \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a", "*100*1*1#", "\u0646\u06cc\u062a\u0631\u0648 \u0647\u0641\u062a \u0631\u0648\u0632\u0647 5 \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a", "*100*1*2#"),   // "Nitro packages": 1 GB one day, 5 GB seven days
                    "\u0628\u0633\u062a\u0647 \u0647\u0627\u06cc \u0646\u0648\u062a\u0631\u06cc\u0646\u0648 \u0622\u0644\u0641\u0627", obj("\u0646\u0648\u062a\u0631\u06cc\u0646\u0648 \u0622\u0644\u0641\u0627 \u0633\u06cc \u0631\u0648\u0632\u0647 10 \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a", "*100*2*1#"),   // "Neutrino Alpha packages": 10 GB thirty days
                    "\u0627\u0637\u0644\u0627\u0639 \u0627\u0632 \u062d\u062c\u0645 \u0628\u0627\u0642\u06cc\u0645\u0627\u0646\u062f\u0647", "*100*1#"),   // "remaining volume" (an info row: not a package tile)
                "\u062e\u062f\u0645\u0627\u062a \u0634\u0627\u0631\u0698", obj(guide, "<p>\u0628\u0631\u0627\u06cc \u0634\u0627\u0631\u0698 \u0628\u0627 \u06a9\u062f\u060c \u0631\u0645\u0632 \u06a9\u0627\u0631\u062a \u0634\u0627\u0631\u0698 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.</p>",   // "charge services": "enter the PIN of the charge card"
                    "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0627\u0639\u062a\u0628\u0627\u0631", "*140*11#", "\u0634\u0627\u0631\u0698 \u0628\u0627 \u06a9\u062f", "*140*#pin#", "\u0634\u0627\u0631\u0698 \u0627\u0636\u0637\u0631\u0627\u0631\u06cc", "*995#")),   // balance, charge with PIN (input), emergency charge
            "mtn", obj(
                "\u062e\u062f\u0645\u0627\u062a \u0627\u06cc\u0646\u062a\u0631\u0646\u062a", obj(guide, "<p>\u062e\u0631\u06cc\u062f \u0628\u0633\u062a\u0647 \u0648 \u0634\u0627\u0631\u0698 \u0648\u0627\u06cc\u0645\u06a9\u0633 \u0627\u0632 \u062f\u0627\u062e\u0644 \u0628\u0631\u0646\u0627\u0645\u0647 \u0627\u0646\u062c\u0627\u0645 \u0645\u06cc \u0634\u0648\u062f.</p>",   // "internet services": "buying packages and WiMax charge happen in the app"
                    "\u062e\u0631\u06cc\u062f \u0628\u0633\u062a\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a", "", "\u062e\u0631\u06cc\u062f \u0634\u0627\u0631\u0698 \u0648\u0627\u06cc\u0645\u06a9\u0633", "", "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u062d\u062c\u0645 \u0628\u0633\u062a\u0647", "*555*4*3*2#"),   // "buy internet package" (MTN package shop), "buy WiMax charge" (top-up, WiMax), volume inquiry
                "\u062e\u062f\u0645\u0627\u062a \u0634\u0627\u0631\u0698", obj("\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0627\u0639\u062a\u0628\u0627\u0631", "*141*1#", "\u0634\u0627\u0631\u0698 \u0628\u0627 \u06a9\u062f", "*141*pin#",   // "charge services": balance, charge with PIN (input),
                    "\u0627\u0646\u062a\u0642\u0627\u0644 \u0627\u0639\u062a\u0628\u0627\u0631", obj(guide, "<p>\u0634\u0645\u0627\u0631\u0647 \u0645\u0642\u0635\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.</p>", "\u0627\u0646\u062a\u0642\u0627\u0644 \u0628\u0647 \u0634\u0645\u0627\u0631\u0647 \u062f\u06cc\u06af\u0631", "*7*number#")),   // nested group "credit transfer": "enter the destination number", "to another number" (input)
                "\u0622\u0648\u0627\u06cc \u0627\u0646\u062a\u0638\u0627\u0631", obj("\u0627\u0646\u062a\u062e\u0627\u0628 \u0622\u0647\u0646\u06af", "*707*first song code#",   // "ringback tone": choose song (input),
                    "\u062a\u063a\u06cc\u06cc\u0631 \u0622\u0647\u0646\u06af", "*707*old song code*new song code#", "\u0644\u063a\u0648 \u0622\u0648\u0627\u06cc \u0627\u0646\u062a\u0638\u0627\u0631", "*707*0#")),   // change song (inputs), cancel
            "rtl", obj(
                internet, obj(guide, "<p>\u0628\u0633\u062a\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.</p>",   // "choose a package"
                    "\u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u067e\u0627\u06cc\u0647", obj("\u06cc\u06a9 \u0631\u0648\u0632\u0647 1 \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a", "*720*1*1#", "\u0647\u0641\u062a \u0631\u0648\u0632\u0647 3 \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a", "*720*1*2#"),   // "basic internet": 1 GB one day, 3 GB seven days
                    "\u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062d\u0631\u0641\u0647 \u0627\u06cc", obj("\u0633\u06cc \u0631\u0648\u0632\u0647 20 \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a", "*720*2*1#"),   // "professional internet": 20 GB thirty days
                    "\u0644\u063a\u0648 \u062a\u0645\u062f\u06cc\u062f \u062e\u0648\u062f\u06a9\u0627\u0631", "*720*0#"),   // "cancel auto-renewal" (skipped by the package tiles)
                "\u062e\u062f\u0645\u0627\u062a \u0634\u0627\u0631\u0698", obj("\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0627\u0639\u062a\u0628\u0627\u0631", "*140#", "\u0634\u0627\u0631\u0698 \u0628\u0627 \u06a9\u062f", "*141*pin#", "\u0627\u0646\u062a\u0642\u0627\u0644 \u0627\u0639\u062a\u0628\u0627\u0631", "*123*number#")));   // charge services: balance, PIN (input), credit transfer (input)
    }

    @SuppressWarnings("unchecked")
    static void loadMtnPackages() {
        try {
            Map<String, Object> mtn = (Map<String, Object>) ((Map<String, Object>) new JsonReader(
                    java.nio.file.Files.readString(java.nio.file.Path.of(MTN_FILE), UTF_8)).value()).get("mtn");
            MTN_PACKAGES.putAll(mtn);
            for (Map.Entry<String, Object> group : mtn.entrySet())
                for (Object p : (List<Object>) group.getValue()) {
                    Map<String, Object> item = (Map<String, Object>) p;
                    PACKAGES.put((String) item.get("id"), item);
                    PACKAGE_GROUP.put((String) item.get("id"), group.getKey());
                }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static void addItem(Map<String, Object> groups, Map<String, Map<String, Object>> index,
                        String group, String id, int price, String name) {
        Map<String, Object> item = obj("id", id, "price", String.valueOf(price), "name", name);
        ((List<Object>) groups.computeIfAbsent(group, k -> new ArrayList<>())).add(item);
        index.put(id, item);
    }

    // ================================ state ================================
    static int minVersion, version;
    static boolean onlineGateway;
    static String initStatus;

    static boolean verifyDown, slowApk;
    static void resetSettings() { minVersion = 1; version = 1; onlineGateway = true; initStatus = "Success"; verifyDown = false; slowApk = false; }

    static final class Order {
        String hash, kind, type, name, cellphone, email, issuer, redirectUrl, webserviceId, scriptVersion;
        String refId, date, billId, paymentId;
        long price;
        Object details;   // {cellphone} / {billId,paymentId,billType}; for CC/GC/AN [{pin,serial}] once paid
        boolean paid;
    }

    static final Map<String, Order> ORDERS = new HashMap<>();
    static final List<Map<String, Object>> NEWS = new ArrayList<>();

    static {
        resetSettings();
        LocalDate today = LocalDate.now(TEHRAN);
        addNews("\u062e\u0648\u0634 \u0622\u0645\u062f\u06cc\u062f", "<p>\u062e\u0631\u06cc\u062f \u0634\u0627\u0631\u0698\u060c \u0628\u0633\u062a\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0648 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636 \u062f\u0631 \u0686\u0646\u062f \u062b\u0627\u0646\u06cc\u0647.</p>", today.minusDays(3));   // "welcome": "charge, internet packages and bills in seconds"
        addNews("\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0642\u0628\u0636 \u0647\u0645\u0631\u0627\u0647 \u0627\u0648\u0644", "<p>\u0642\u0628\u0636 \u0645\u06cc\u0627\u0646 \u062f\u0648\u0631\u0647 \u06cc\u0627 \u067e\u0627\u06cc\u0627\u0646 \u062f\u0648\u0631\u0647 \u062e\u0648\u062f \u0631\u0627 \u0627\u0632 \u0628\u062e\u0634 <b>\u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0628\u0636</b> \u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u06a9\u0646\u06cc\u062f.</p>", today);   // "MCI bill inquiry": "inquire your mid- or end-of-period bill under Pay bill"
    }

    static Map<String, Object> addNews(String title, String content, LocalDate day) {
        int[] j = jalali(day);
        Map<String, Object> item = obj("id", NEWS.size() + 1, "title", title, "content", content,
                "created", String.format("%04d/%02d/%02d", j[0], j[1], j[2]));
        NEWS.add(item);
        return item;
    }

    // ================================ routing ================================
    record Reply(int code, String contentType, byte[] body, String location) {}

    static Reply route(String method, String path, Map<String, String> f) {
        if (path.startsWith(SVC)) {
            String rest = path.substring(SVC.length());
            int slash = rest.indexOf('/');
            String head = slash < 0 ? rest : rest.substring(0, slash), arg = slash < 0 ? null : rest.substring(slash + 1);
            if (arg == null) {
                switch (head) {
                    case "applicationInitializeData": return json(init());
                    case "news": return json(news(f.get("lastNewsId")));
                    case "topup": return json(topUp(f));
                    case "BuyProduct": return json(buyProduct(f));
                    case "internetRecharge": return json(internetRecharge(f));
                    case "bill": return json(bill(f));
                    case "getCellphoneBill": return json(cellphoneBill(f));
                    default: break;
                }
            } else if (verifyDown && (head.equals("verifyOrder") || head.equals("verify"))) return null;
            else if (head.equals("verifyOrder")) return json(document(ORDERS.get(arg)));
            else if (head.equals("verify")) {
                Map<String, Object> doc = document(ORDERS.get(arg));
                doc.put("Status", doc.get("status"));
                return json(obj("data", doc));
            }
        }
        if (path.startsWith("/pay/")) return payPage(path.substring(5));
        if (path.equals("/webservices/downloadApplication/android"))
            return json(obj("result", obj("Status", "Success", "MinVersion", minVersion, "Version", version,
                    "DownloadURL", DOWNLOAD_URL, "OnlinePaymentGateway", onlineGateway)));
        if (path.equals("/webservices/download/app.apk"))
            return new Reply(200, "application/vnd.android.package-archive", apk(), null);
        if (path.equals("/crashes/report")) return json(obj("status", "Success"));
        if (path.startsWith("/test/") && method.equals("POST")) {
            if (path.startsWith("/test/pay/")) {
                Order o = ORDERS.get(path.substring(10));
                if (o == null) return json(fail(ORDER_NOT_FOUND));
                markPaid(o);
                return json(document(o));
            }
            switch (path) {
                case "/test/settings": return json(settings(f));
                case "/test/reset": resetSettings(); return json(settings(Map.of()));
                case "/test/news":
                    String title = f.getOrDefault("title", ""), content = f.getOrDefault("content", "");
                    if (title.isBlank() || content.isBlank()) return json(fail("title and content are required"));
                    return json(obj("status", "Success", "news", List.of(addNews(title, content, LocalDate.now(TEHRAN)))));
                default: break;
            }
        }
        return json(fail(UNKNOWN_PATH));
    }

    // ================================ app endpoints ================================
    static Map<String, Object> init() {
        if (!initStatus.equals("Success")) return fail(INIT_FAILED);
        return obj("status", "Success",
                "products", obj("giftCard", GIFT_CARDS, "antivirus", ANTIVIRUS, "internetPackage", obj("mtn", MTN_PACKAGES)),
                "operatorsServices", SERVICES, "paymentGateways", GATEWAYS);
    }

    static Map<String, Object> news(String lastNewsId) {
        String last = latin(lastNewsId).trim();
        if (!last.isEmpty() && !last.matches("\\d{1,9}")) return obj("status", "Failed", "errorMessage", BAD_NEWS_ID, "news", List.of());
        int after = last.isEmpty() ? 0 : Integer.parseInt(last);
        List<Object> fresh = new ArrayList<>();
        for (Map<String, Object> n : NEWS) if ((Integer) n.get("id") > after) fresh.add(n);   // NEWS is in id order
        return obj("status", "Success", "news", fresh);
    }

    static Map<String, Object> topUp(Map<String, String> f) {
        String type = latin(f.get("type")).trim(), phone = phone(f.get("cellphone"));
        String regex = TOPUP_PHONE.get(type);
        if (regex == null) return fail(BAD_TOPUP_TYPE);
        if (!phone.matches(regex)) return fail(BAD_TOPUP_PHONE);
        long amount = number(f.get("amount"));
        if (amount < 500 || amount > 50000) return fail(BAD_AMOUNT);
        if (type.equals("RTL!") && !List.of(2000L, 5000L, 10000L, 20000L).contains(amount)) return fail(BAD_RTL_AMAZING);
        String name = "\u0634\u0627\u0631\u0698 \u0645\u0633\u062a\u0642\u06cc\u0645 " + OPERATOR_FA.get(type.replace("!", "")) + (type.endsWith("!") ? " \u0634\u06af\u0641\u062a \u0627\u0646\u06af\u06cc\u0632" : "");   // "direct charge <operator>" [+ " amazing"]
        return create(f, "TopUp", "TopUp-" + type, name, amount, obj("cellphone", phone));
    }

    static Map<String, Object> buyProduct(Map<String, String> f) {
        String id = latin(f.get("productId")).trim(), phone = phone(f.get("cellphone"));
        if (!phone.matches("09\\d{9}")) return fail(BAD_PHONE);
        if (id.startsWith("CC-")) {   // charge PIN: CC-<operator>-<amount>
            String[] p = id.split("-");
            List<Integer> amounts = p.length == 3 ? PIN_AMOUNTS.get(p[1]) : null;
            if (amounts == null || !p[2].matches("\\d{1,6}") || !amounts.contains(Integer.parseInt(p[2]))) return fail(BAD_PRODUCT);
            return create(f, "CC", id, "\u06a9\u0627\u0631\u062a \u0634\u0627\u0631\u0698 " + OPERATOR_FA.get(p[1]) + " " + p[2] + " \u062a\u0648\u0645\u0627\u0646\u06cc", Integer.parseInt(p[2]), null);   // "charge card <operator> <amount> Toman"
        }
        Map<String, Object> item = ITEMS.get(id);   // gift card (GC-...) or antivirus (AN-...)
        if (item == null) return fail(BAD_PRODUCT);
        return create(f, id.substring(0, 2), id, (String) item.get("name"), Long.parseLong((String) item.get("price")), null);
    }

    static Map<String, Object> internetRecharge(Map<String, String> f) {
        String id = latin(f.get("packageId")).trim(), phone = phone(f.get("cellphone"));
        Map<String, Object> item = PACKAGES.get(id);
        if (item == null) return fail(BAD_PACKAGE);
        if (!phone.matches("09[034]\\d{8}")) return fail(BAD_MTN_PHONE);
        if (PACKAGE_GROUP.get(id).contains("TDLTE") && !phone.startsWith("094")) return fail(TDLTE_PHONE);
        return create(f, "IN", "IN-MTN-" + id, (String) item.get("name"), Long.parseLong((String) item.get("price")),
                obj("cellphone", phone));
    }

    static Map<String, Object> bill(Map<String, String> f) {
        String billId = digits(f.get("billId")), payId = digits(f.get("paymentId")), phone = phone(f.get("cellphone"));
        if (!phone.matches("09\\d{9}")) return fail(BAD_PHONE);
        if (billId.length() < 3 || billId.length() > 13) return fail(BAD_BILL_ID);
        if (payId.length() < 6 || payId.length() > 13) return fail(BAD_PAYMENT_ID);
        int check = billCheck(billId, payId);
        if (check != 0)
            return fail(check == 1 ? BAD_BILL_ID : check == 2 ? BAD_PAYMENT_ID : BAD_BILL_PAIR);
        String billType = billId.substring(billId.length() - 2, billId.length() - 1);
        if (!BILL_FA.containsKey(billType)) return fail(BAD_BILL_TYPE);
        long amount = Long.parseLong(payId.substring(0, payId.length() - 5)) * 100;
        if (amount <= 0) return fail(BAD_PAYMENT_ID);
        for (Order o : ORDERS.values())
            if (o.paid && "Bill".equals(o.kind) && Long.parseLong(o.billId) == Long.parseLong(billId)
                    && Long.parseLong(o.paymentId) == Long.parseLong(payId)) return fail(BILL_PAID);
        Map<String, Object> resp = create(f, "Bill", "Bill-" + billType, BILL_FA.get(billType), amount,
                obj("billId", billId, "paymentId", payId, "billType", billType));
        Order o = ORDERS.get((String) resp.get("orderHash"));
        o.billId = billId;
        o.paymentId = payId;
        return resp;
    }

    /** MCI bill inquiry: a bill id (type 5) and a payment id that pass the app's three checks. */
    static Map<String, Object> cellphoneBill(Map<String, String> f) {
        String phone = phone(f.get("cellphone")), period = latin(f.get("period")).trim();
        if (!phone.matches("091\\d{8}|0990\\d{7}")) return fail(NOT_MCI);
        if (!period.equals("0") && !period.equals("1")) return fail(BAD_PERIOD);
        // amount in thousands of Rials: the end-of-period bill (1) follows the phone, mid-period (0) is less
        int end = 5100 + (int) (Long.parseLong(phone.substring(3)) % 1900);
        int amount = period.equals("1") ? end : 5000 + (end - 5000) / 4;
        String billId = phone.substring(1) + "5";                      // bill id: phone digits, type 5, check
        billId += checkDigit(billId);
        String pay = amount + period + "00";                          // payment id: amount, period, 2 spare, 2 checks
        pay += checkDigit(pay);
        return obj("status", "Success", "billId", billId, "paymentId", pay + checkDigit(Long.parseLong(billId) + pay));
    }

    // ---- bill check digits (server-api.md 7.2) ----
    /** Weights 2..7 from the right digit leftwards, every digit weighed; r = sum mod 11 gives 0 if r <= 1, else 11 - r. */
    static int checkDigit(String s) {
        int multiplier = 2, sum = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            sum += (s.charAt(i) - '0') * multiplier;
            multiplier = multiplier == 7 ? 2 : multiplier + 1;
        }
        return sum % 11 <= 1 ? 0 : 11 - sum % 11;
    }

    /** The three checks of BillActivity.validateInputs, in its order: 0 = all pass, else the first failing one. */
    static int billCheck(String billId, String payId) {
        int b = billId.length(), p = payId.length();
        if (checkDigit(billId.substring(0, b - 1)) != billId.charAt(b - 1) - '0') return 1;
        if (checkDigit(payId.substring(0, p - 2)) != payId.charAt(p - 2) - '0') return 2;
        return checkDigit("" + Long.parseLong(billId) + Long.parseLong(payId.substring(0, p - 1))) == payId.charAt(p - 1) - '0' ? 0 : 3;
    }

    // ================================ orders ================================
    static Map<String, Object> create(Map<String, String> f, String kind, String type, String name, long price, Object details) {
        Order o = new Order();
        do o.hash = randomHex(16); while (ORDERS.containsKey(o.hash));
        o.kind = kind; o.type = type; o.name = name; o.price = price; o.details = details;
        o.cellphone = phone(f.get("cellphone"));
        o.email = f.getOrDefault("email", "");
        o.issuer = f.getOrDefault("issuer", "");
        o.redirectUrl = f.getOrDefault("redirectUrl", "").trim();
        o.webserviceId = f.getOrDefault("webserviceId", "");
        o.scriptVersion = f.getOrDefault("scriptVersion", "");
        ORDERS.put(o.hash, o);
        System.out.println("order " + o.hash + " " + type + " " + price + " issuer=" + o.issuer);
        return obj("status", "Success", "orderHash", o.hash, "paymentInfo", obj("url", PAY_URL + o.hash));
    }

    static void markPaid(Order o) {
        if (o.paid) return;
        o.paid = true;
        o.refId = (1 + RND.nextInt(9)) + randomDigits(11);
        ZonedDateTime now = ZonedDateTime.now(TEHRAN);
        int[] j = jalali(now.toLocalDate());
        o.date = String.format("%04d/%02d/%02d %02d:%02d", j[0], j[1], j[2], now.getHour(), now.getMinute());
        if (List.of("CC", "GC", "AN").contains(o.kind))
            o.details = List.of(obj("pin", (1 + RND.nextInt(9)) + randomDigits(15), "serial", (1 + RND.nextInt(9)) + randomDigits(11)));
    }

    /** The order document (server-api.md 4.4): what verify answers and what the bank page redirects with. */
    static Map<String, Object> document(Order o) {
        if (o == null) return fail(ORDER_NOT_FOUND);
        if (!o.paid) {
            Map<String, Object> doc = fail(NOT_PAID);
            doc.put("Type", o.type);
            doc.put("isOffline", false);
            doc.put("orderHash", o.hash);
            return doc;
        }
        return obj("status", "Success", "Type", o.type, "refId", o.refId, "date", o.date, "isOffline", false,
                "orderHash", o.hash, "products", obj("type", o.type, "name", o.name, "price", String.valueOf(o.price),
                        "count", "1", "details", o.details));
    }

    /** The bank page: no real payment here, so it returns to the app at once with the order's state. */
    static Reply payPage(String hash) {
        Order o = ORDERS.get(hash);
        if (o == null || o.redirectUrl.isEmpty()) return json(document(o));
        String b64 = Base64.getEncoder().encodeToString(toJson(document(o)).getBytes(UTF_8));
        return new Reply(302, "text/plain; charset=utf-8", new byte[0],
                o.redirectUrl + "?data=" + URLEncoder.encode(b64, UTF_8));
    }

    static Map<String, Object> settings(Map<String, String> f) {
        Map<String, String> in = new HashMap<>(f);
        String min = in.containsKey("MinVersion") ? latin(in.get("MinVersion")).trim() : null;
        String ver = in.containsKey("Version") ? latin(in.get("Version")).trim() : null;
        String gate = in.containsKey("OnlinePaymentGateway") ? in.get("OnlinePaymentGateway").trim().toLowerCase() : null;
        String init = in.containsKey("initStatus") ? in.get("initStatus").trim() : null;
        String down = in.containsKey("verifyDown") ? in.get("verifyDown").trim().toLowerCase() : null;
        String slow = in.containsKey("slowApk") ? in.get("slowApk").trim().toLowerCase() : null;
        if (min != null && !min.matches("\\d{1,9}")) return fail("MinVersion must be an integer");
        if (ver != null && !ver.matches("\\d{1,9}")) return fail("Version must be an integer");
        if (gate != null && !gate.equals("true") && !gate.equals("false")) return fail("OnlinePaymentGateway must be true or false");
        if (init != null && !init.equals("Success") && !init.equals("Failed")) return fail("initStatus must be Success or Failed");
        if (down != null && !down.equals("true") && !down.equals("false")) return fail("verifyDown must be true or false");
        if (slow != null && !slow.equals("true") && !slow.equals("false")) return fail("slowApk must be true or false");
        if (min != null) minVersion = Integer.parseInt(min);
        if (ver != null) version = Integer.parseInt(ver);
        if (gate != null) onlineGateway = gate.equals("true");
        if (init != null) initStatus = init;
        if (down != null) verifyDown = down.equals("true");
        if (slow != null) slowApk = slow.equals("true");
        return obj("status", "Success", "settings", obj("MinVersion", minVersion, "Version", version,
                "OnlinePaymentGateway", onlineGateway, "initStatus", initStatus, "verifyDown", verifyDown, "slowApk", slowApk));
    }

    static byte[] apkBytes;
    static byte[] apk() {   // 200 KB of generated bytes standing in for the update APK
        if (apkBytes == null) {
            apkBytes = new byte[200 * 1024];
            new Random(1).nextBytes(apkBytes);
            System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, apkBytes, 0, 4);
        }
        return apkBytes;
    }

    // ================================ helpers ================================
    static Map<String, Object> fail(String message) { return obj("status", "Failed", "errorMessage", message); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Persian and Arabic-Indic digits to ASCII; everything else kept. */
    static String latin(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
        return b.toString();
    }

    /** Only the digits, as ASCII (separators such as ',' or '\u066c' dropped). */
    static String digits(String s) { return latin(s).replaceAll("[^0-9]", ""); }

    static long number(String s) { String d = digits(s); return d.isEmpty() || d.length() > 12 ? -1 : Long.parseLong(d); }

    /** A cellphone as 11 digits starting 09 (+98 / 0098 / 9xxxxxxxxx forms accepted). */
    static String phone(String s) {
        String d = digits(s);
        if (d.startsWith("0098")) d = "0" + d.substring(4);
        else if (d.startsWith("98") && d.length() == 12) d = "0" + d.substring(2);
        else if (d.startsWith("9") && d.length() == 10) d = "0" + d;
        return d;
    }

    static String randomHex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RND.nextInt(256)));
        return b.toString();
    }

    static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RND.nextInt(10));
        return b.toString();
    }

    /** Gregorian to Jalali (Solar Hijri) {year, month, day}. */
    static int[] jalali(LocalDate g) {
        int gy = g.getYear(), gm = g.getMonthValue(), gd = g.getDayOfMonth();
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) { jy += (days - 1) / 365; days = (days - 1) % 365; }
        int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        int jd = 1 + (int) (days < 186 ? days % 31 : (days - 186) % 30);
        return new int[]{(int) jy, jm, jd};
    }

    static Reply json(Map<String, Object> m) {
        return new Reply(200, "application/json; charset=utf-8", toJson(m).getBytes(UTF_8), null);
    }

    static String toJson(Object v) { StringBuilder b = new StringBuilder(); writeJson(b, v); return b.toString(); }

    static void writeJson(StringBuilder b, Object v) {
        if (v == null) b.append("null");
        else if (v instanceof Number || v instanceof Boolean) b.append(v);
        else if (v instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                writeJson(b, String.valueOf(e.getKey()));
                b.append(':');
                writeJson(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) { if (i > 0) b.append(','); writeJson(b, l.get(i)); }
            b.append(']');
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** Reads one JSON value: objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double. */
    static final class JsonReader {
        final String s;
        int i;

        JsonReader(String s) { this.s = s; }

        char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (next() != '}') {
                    String key = (String) value();
                    next(); i++;   // ':'
                    m.put(key, value());
                    if (next() == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (next() != ']') {
                    l.add(value());
                    if (next() == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') { ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
                        else ch = switch (ch) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> ch; };
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
        }
    }

    /** Form fields from a query string or an x-www-form-urlencoded body; blank and bare keys kept, last value wins. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    // ================================ server ================================
    static void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            try (InputStream in = ex.getRequestBody()) { parseForm(new String(in.readAllBytes(), UTF_8), form); }
            Reply r;
            boolean slow;
            synchronized (LOCK) {
                slow = slowApk && path.equals("/webservices/download/app.apk");
                try {
                    r = path.startsWith("/webservices/") && !(ex instanceof HttpsExchange)
                            ? new Reply(403, "text/plain; charset=utf-8", "https only".getBytes(UTF_8), null)
                            : route(method, path, form);
                }
                catch (RuntimeException e) { e.printStackTrace(); r = json(fail(INTERNAL)); }
            }
            if (r == null) {   // a dropped connection: no status line at all
                System.out.println(method + " " + path + " -> dropped");
                return;
            }
            System.out.println(method + " " + path + " -> " + r.code() + (r.location() != null ? " " + r.location() : ""));
            ex.getResponseHeaders().set("Content-Type", r.contentType());
            if (r.location() != null) ex.getResponseHeaders().set("Location", r.location());
            // slow: chunked, so that a client dropping the connection fails its next read (no EOF)
            ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : slow ? 0 : r.body().length);
            int step = slow ? 8192 : Math.max(1, r.body().length);
            for (int i = 0; i < r.body().length; i += step) {
                ex.getResponseBody().write(r.body(), i, Math.min(step, r.body().length - i));
                if (slow) { ex.getResponseBody().flush(); Thread.sleep(50); }
            }
        } catch (Exception e) {
            System.out.println("request failed: " + e);
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java stubs/WebServiceStandIn.java <keystore.p12> <password>");
            System.exit(2);
        }
        char[] password = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        int httpPort = Integer.getInteger("standin.httpPort", 80), httpsPort = Integer.getInteger("standin.httpsPort", 443);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", WebServiceStandIn::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("WebServiceStandIn listening on 127.0.0.1:" + httpPort + " (http) and 127.0.0.1:" + httpsPort + " (https)");
    }
}
