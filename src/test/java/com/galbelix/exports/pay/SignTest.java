/*
 * Checks the two Alipay signing helpers against the stub server's test key. `privateKey` reads the
 * PKCS#8 key from `pay.json`, and `publicKey` derives the matching public key so signatures can be
 * verified with the JDK's `Signature`. One test covers `SignUtils` directly. The other covers the
 * order string and signature built by `OrderInfoUtil2_0`.
 */
package com.galbelix.exports.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbelix.exports.pay.alipay.SignUtils;
import com.galbelix.exports.pay.alipay.util.OrderInfoUtil2_0;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /** The test Alipay key of the stub server's pay.json (PKCS#8, Base64). */
    static String privateKey() throws Exception {
        // The path is relative to the working directory, so tests must run from the directory that
        // holds `stubs`.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/pay.json")), StandardCharsets.UTF_8);
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("plugins").getAsJsonObject("alipay")
                .getAsJsonObject("argvPay").get("alipay_privatekey").getAsString();
    }

    /** The public half of privateKey(), derived from its modulus and public exponent. */
    static PublicKey publicKey() throws Exception {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey())));
        return rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
    }

    /**
     * True only when the Base64 signature matches the UTF-8 bytes of the content under the given
     * algorithm.
     */
    private static boolean verifies(String algorithm, String content, String sign) throws Exception {
        Signature verifier = Signature.getInstance(algorithm);
        verifier.initVerify(publicKey());
        verifier.update(content.getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.getDecoder().decode(sign));
    }

    @Test
    public void signUtilsSignsWithRsa2OrRsaAndRefusesABadKey() throws Exception {
        String content = "app_id=2021000000000001&biz_content={\"subject\":\"60金币\"}";
        // The boolean picks the algorithm: true signs as RSA2 (SHA256withRSA), false as RSA
        // (SHA1withRSA).
        String rsa2 = SignUtils.sign(content, privateKey(), true);
        String rsa = SignUtils.sign(content, privateKey(), false);
        // The RSA2 result must be one Base64 line without line breaks.
        assertFalse(rsa2.contains("\n"));
        assertTrue(verifies("SHA256withRSA", content, rsa2));
        assertTrue(verifies("SHA1withRSA", content, rsa));
        // Any change to the content, here one appended character, must fail verification.
        assertFalse(verifies("SHA256withRSA", content + "x", rsa2));
        // A key `SignUtils` cannot use makes it return null rather than throw.
        assertNull(SignUtils.sign(content, "bm90IGEga2V5", true));
    }

    @Test
    public void orderStringSendsEncodedPairsAndSignsTheSortedRawPairs() throws Exception {
        // false selects RSA, and the amount 12 must be formatted as "12.00" in `biz_content`.
        Map<String, String> map = OrderInfoUtil2_0.buildOrderParamMap("2021000000000001", false, "60金币", "60金币",
                12, "202401010000000001", "http://127.0.0.1/notify?a=1&b=2");
        assertEquals("RSA", map.get("sign_type"));
        // `biz_content` keys come out in a fixed order, not sorted.
        assertEquals("{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"12.00\","
                + "\"subject\":\"60金币\",\"body\":\"60金币\",\"out_trade_no\":\"202401010000000001\"}", map.get("biz_content"));

        String sent = OrderInfoUtil2_0.buildOrderParam(map);
        String[] pairs = sent.split("&");
        // One pair per map entry, each value URL-encoded in UTF-8.
        assertEquals(map.size(), pairs.length);
        for (String pair : pairs) {
            String key = pair.substring(0, pair.indexOf('='));
            assertEquals(key + "=" + URLEncoder.encode(map.get(key), "UTF-8"), pair);
        }

        // `getSign` returns "sign=" followed by the URL-encoded signature.
        String sign = OrderInfoUtil2_0.getSign(map, privateKey(), false);
        assertTrue(sign.startsWith("sign="));
        // The signed text is every pair sorted by key and left unencoded, so `notify_url` keeps
        // its own '&' and '='.
        String signed = "app_id=2021000000000001&biz_content=" + map.get("biz_content")
                + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=http://127.0.0.1/notify?a=1&b=2"
                + "&sign_type=RSA&timestamp=" + map.get("timestamp") + "&version=1.0";
        // `substring(5)` strips "sign=" before decoding.
        assertTrue(verifies("SHA1withRSA", signed, URLDecoder.decode(sign.substring(5), "UTF-8")));
    }
}
