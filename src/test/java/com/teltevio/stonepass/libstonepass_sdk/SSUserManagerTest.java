/*
 * Drives SSUserManager end to end under Robolectric. It builds UAF Reg, Auth and Dereg request
 * JSON as a server would, sends each one through setFidoListener, and inspects what the listener
 * captured. Returned assertions are Base64-decoded and walked as TLV with find(), so tests can
 * read the AAID, key ID and public key and check the ECDSA signatures over the signed blocks.
 * setUp calls TestKeyStoreProvider.install() and clears the AuthDatabase singleton so each test
 * builds its database from its own activity. Failures are checked by the numeric code passed to
 * authenticationFailed.
 */
package com.teltevio.stonepass.libstonepass_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;

import com.teltevio.stonepass.libstonepass_sdk.authenticator.PatternAuthenticator;
import com.teltevio.stonepass.libstonepass_sdk.authenticator.Simulator;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterIn;
import com.teltevio.stonepass.libstonepass_sdk.ssInterface.UAFClient;
import com.teltevio.stonepass.libstonepass_sdk.storage.AuthDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Register, authenticate and deregister through SSUserManager the way the app calls it, with the
 * server's UAF messages built here as the server builds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SSUserManagerTest {
    private static final String USER = "user01";
    /**
     * The secret for PIN registrations; pinRoundTrip also tries 135791, one digit off, which must
     * fail.
     */
    private static final String PIN = "135790";

    private Activity activity;
    private SSUserManager manager;
    /**
     * Written by listener and reset by call(). A failedCode of -1 means no failure has been
     * reported since the last call.
     */
    private String succeeded;
    private int failedCode;
    private String failedMessage;

    private final SSUserManager.SSFidoListener listener = new SSUserManager.SSFidoListener() {
        @Override
        public void authenticationSucceeded(String uaf_responses) {
            succeeded = uaf_responses;
        }

        @Override
        public void authenticationFailed(int error_code, String error_message) {
            failedCode = error_code;
            failedMessage = error_message;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestKeyStoreProvider.install();
        // AuthDatabase keeps a private static instance; clearing it by reflection stops a database
        // built in an earlier test from being reused.
        Field instance = AuthDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.setupActivity(Activity.class);
        manager = new SSUserManager();
        // Every test relies on SSInit returning 0 for the fresh activity with no cipher.
        assertEquals(0, manager.SSInit(activity, null, ""));
    }

    // ---- the server's side ----

    private static JSONObject header(String op, int minor) throws Exception {
        // serverData is "sd-" plus the operation so that assertion() can check the response echoes
        // it; minor lets a test send an unsupported version.
        return new JSONObject().put("upv", new JSONObject().put("major", 1).put("minor", minor))
                .put("op", op).put("appID", "").put("serverData", "sd-" + op);
    }

    private static String challenge() {
        // 32 bytes are 256 bits: 42 Base64 characters carry 252 of them and a 43rd takes the last
        // 4, with no padding added.
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static JSONObject policy(String aaid, String keyID) throws Exception {
        // accepted is a list of alternatives, each one a list of criteria. Here there is one
        // alternative with one criterion that names the AAID and, when given, the key ID.
        JSONObject criteria = new JSONObject().put("aaid", new JSONArray().put(aaid));
        if (keyID != null) criteria.put("keyIDs", new JSONArray().put(keyID));
        return new JSONObject().put("accepted", new JSONArray().put(new JSONArray().put(criteria)));
    }

    private static String regRequest(String aaid, int minor, String challenge) throws Exception {
        return new JSONArray().put(new JSONObject().put("header", header("Reg", minor)).put("challenge", challenge)
                .put("username", USER).put("policy", policy(aaid, null))).toString();
    }

    private static String authRequest(JSONObject policy, String challenge) throws Exception {
        return new JSONArray().put(new JSONObject().put("header", header("Auth", 0)).put("challenge", challenge)
                .put("policy", policy)).toString();
    }

    private static String deregRequest(String aaid, String keyID) throws Exception {
        JSONObject dereg = new JSONObject().put("header", header("Dereg", 0))
                .put("authenticators", new JSONArray().put(new JSONObject().put("aaid", aaid).put("keyID", keyID)));
        return new JSONArray().put(dereg).toString();
    }

    /** TLV value of tag inside data (UAF: tag and length 16-bit little endian, nested for 0x3Exx). */
    private static byte[] find(byte[] data, int tag) {
        // Searches depth first and returns the first match in byte order. For example, bytes 09 2E
        // 02 00 AA BB give tag 0x2E09, length 2 and value AA BB. A length larger than the bytes
        // left makes get() throw BufferUnderflowException.
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        while (in.remaining() >= 4) {
            int t = in.getShort() & 0xffff, length = in.getShort() & 0xffff;
            byte[] value = new byte[length];
            in.get(value);
            if (t == tag) return value;
            // Bit 0x1000 marks a composite tag: 0x3E03 has it and is searched inside, while 0x2E09
            // lacks it and is treated as a leaf.
            byte[] inner = (t & 0x1000) != 0 ? find(value, tag) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static byte[] assertion(String response, String op) throws Exception {
        // uafResponse holds the UAF message array as a string, so it is parsed a second time; only
        // the first message and its first assertion are checked.
        JSONObject uaf = new JSONArray(new JSONObject(response).getString("uafResponse")).getJSONObject(0);
        assertEquals(op, uaf.getJSONObject("header").getString("op"));
        assertEquals("sd-" + op, uaf.getJSONObject("header").getString("serverData"));
        JSONObject assertion = uaf.getJSONArray("assertions").getJSONObject(0);
        assertEquals("UAFV1TLV", assertion.getString("assertionScheme"));
        return Base64.decode(assertion.getString("assertion"), Base64.URL_SAFE);
    }

    private static String keyId(byte[] assertion) {
        // Re-encodes the key ID value in the same unpadded URL-safe form that policy() and
        // deregRequest() send back.
        return Base64.encodeToString(find(assertion, 0x2E09), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static boolean verify(PublicKey key, byte[] signed, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(signed);
        return verifier.verify(signature);
    }

    // ---- the jobs ----

    private String call(String request, String token, String bioType) {
        // Clears the previous outcome first. The return value is only what was captured by the
        // time setFidoListener returns, so a flow that finishes later, such as fingerprint, must
        // be read from the fields afterwards.
        succeeded = null;
        failedCode = -1;
        manager.setFidoListener(listener, activity, USER, request, token, bioType, true);
        return succeeded;
    }

    private byte[] register(String aaid, String token, String bioType) throws Exception {
        String response = call(regRequest(aaid, 0, challenge()), token, bioType);
        assertNotNull(failedCode + " " + failedMessage, response);
        return assertion(response, "Reg");
    }

    @Test
    public void pinRoundTrip() throws Exception {
        byte[] reg = register("0042#0204", PIN, "PINCODE");
        // Tag 0x2E0B carries the AAID as ASCII text, and 0x2E0C carries the public key in X.509
        // form.
        assertEquals("0042#0204", new String(find(reg, 0x2E0B), "US-ASCII"));
        PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(find(reg, 0x2E0C)));
        // The signed block is the whole 0x3E03 element, its 4-byte tag and length included,
        // starting right after the outer element's 4-byte header. With a 200-byte value this
        // copies bytes 4 to 208.
        byte[] krd = Arrays.copyOfRange(reg, 4, 4 + (find(reg, 0x3E03).length + 4));
        // Tag 0x2E06 carries the signature over that block.
        assertTrue(verify(publicKey, krd, find(reg, 0x2E06)));
        String keyID = keyId(reg);
        // SSCheckUser lists the user's registered bio types as a JSON array.
        assertEquals("[\"PINCODE\"]", manager.SSCheckUser(USER));
        assertTrue(manager.SSConfirmRegUser(USER));

        String response = call(authRequest(policy("0042#0204", keyID), challenge()), PIN, "PINCODE");
        assertEquals(USER, new JSONObject(response).getString("USERNAME"));
        byte[] auth = assertion(response, "Auth");
        assertEquals(keyID, keyId(auth));
        // Authentication uses the same layout: the 0x3E04 element, header included, is what was
        // signed, and the key from registration must verify it.
        byte[] signedData = Arrays.copyOfRange(auth, 4, 4 + (find(auth, 0x3E04).length + 4));
        assertTrue(verify(publicKey, signedData, find(auth, 0x2E06)));

        // A PIN one digit off gives no response and failure code 100.
        assertEquals(null, call(authRequest(policy("0042#0204", keyID), challenge()), "135791", "PINCODE"));
        assertEquals(100, failedCode);

        // After deregistration the key ID is gone, so the same request now fails with 201 instead
        // of 100.
        assertEquals(0, new JSONObject(call(deregRequest("0042#0204", keyID), PIN, "PINCODE")).getInt("statusCode"));
        assertEquals("[]", manager.SSCheckUser(USER));
        assertTrue(manager.SSConfirmDeregUser(USER));
        assertEquals(null, call(authRequest(policy("0042#0204", keyID), challenge()), PIN, "PINCODE"));
        assertEquals(201, failedCode);
    }

    @Test
    public void patternRegistersBesidePin() throws Exception {
        register("0042#0204", PIN, "PINCODE");
        // Passed as the token for PATTERN, the same way PIN is passed for PINCODE.
        String patternHash = "9f86d081884c7d659a2feaa0c55ad015a3bf4f1b2b0b822cd15d6c15b0f00a08";
        String keyID = keyId(register("0042#0203", patternHash, "PATTERN"));
        // Both registrations coexist because they use different AAIDs, and the list comes back in
        // this order.
        assertEquals("[\"PATTERN\",\"PINCODE\"]", manager.SSCheckUser(USER));

        // The PIN fails against the pattern key with 100, so each AAID checks only its own secret.
        assertEquals(null, call(authRequest(policy("0042#0203", keyID), challenge()), PIN, "PATTERN"));
        assertEquals(100, failedCode);
        assertFalse(call(authRequest(policy("0042#0203", keyID), challenge()), patternHash, "PATTERN") == null);
    }

    @Test
    public void patternCallbackHearsTheOutcomeOfTheCheck() throws Exception {
        final List<String> heard = new ArrayList<>();
        // The callback lives on the PatternAuthenticator singleton, so finally removes it to keep
        // it from hearing later tests.
        PatternAuthenticator.getInstance().setAuthResultCallback(new Simulator.AuthResultCallback() {
            @Override
            public void onAuthSuccess(Simulator simulator) {
                heard.add("success");
            }

            @Override
            public void onAuthFailed(Simulator simulator) {
                heard.add("failed");
            }
        });
        try {
            assertEquals("[]", heard.toString());
            String patternHash = "9f86d081884c7d659a2feaa0c55ad015a3bf4f1b2b0b822cd15d6c15b0f00a08";
            String keyID = keyId(register("0042#0203", patternHash, "PATTERN"));
            call(authRequest(policy("0042#0203", keyID), challenge()), PIN, "PATTERN");
            assertEquals(100, failedCode);
            assertNotNull(call(authRequest(policy("0042#0203", keyID), challenge()), patternHash, "PATTERN"));
            // Registration adds nothing, and each authentication adds exactly one entry, in call
            // order.
            assertEquals("[failed, success]", heard.toString());
        } finally {
            PatternAuthenticator.getInstance().setAuthResultCallback(null);
        }
    }

    @Test
    public void registrationWhoseCipherFailsStoresNothing() throws Exception {
        // a cipher set up for decryption cannot encrypt the uid
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
        AuthDatabase database = AuthDatabase.getInstance(activity);
        // Types 1 and 2 build the AAIDs 0042#0201 and 0042#0202 for the salt check below.
        for (int type = 1; type <= 2; type++) {
            try {
                Simulator.register(activity, cipher, "token", new RegisterIn("", USER, "fc", 15880), type);
                fail("type " + type + " registered");
            } catch (IllegalStateException expected) {
            }
            // An empty salt for that AAID shows the failed registration left no record.
            assertEquals("", database.getSalt(database.getReadableDatabase(), USER, "0042#020" + type));
        }
    }

    @Test
    public void uafClientReportsOnceToTheCallersActivity() throws Exception {
        final List<Object> heard = new ArrayList<>();
        UAFClient.FidoEventListener eventListener = new UAFClient.FidoEventListener() {
            @Override
            public void onReceivedEvent(Activity eventActivity, String response) {
                heard.add(eventActivity);
                heard.add(response);
            }
        };
        // a bio name the client does not know
        new UAFClient().initialize(eventListener, activity, null, activity, USER, regRequest("0042#0204", 0, challenge()), PIN, "IRIS");
        // An unknown bio name is answered once, with status 255, to the activity passed in.
        assertEquals(Arrays.asList(activity, "{\"statusCode\":255}"), heard);

        heard.clear();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
        new UAFClient().initialize(eventListener, activity, cipher, activity, USER, regRequest("0042#0204", 0, challenge()), PIN, "PINCODE");
        // With a working cipher and PINCODE, the client still reports exactly once: the activity,
        // then one response carrying a Reg assertion.
        assertEquals(2, heard.size());
        assertSame(activity, heard.get(0));
        assertion((String) heard.get(1), "Reg");
    }

    @Test
    public void fingerprintRegistersWhenTheFingerMatches() throws Exception {
        ShadowFingerprintManager fingerprintManager = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        // SSCheckDevice gives -1 until hardware is present, a fingerprint is enrolled and the
        // keyguard is secure, and 0 after that.
        assertEquals(-1, manager.SSCheckDevice());
        fingerprintManager.setIsHardwareDetected(true);
        fingerprintManager.setDefaultFingerprints(1);
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        assertEquals(0, manager.SSCheckDevice());

        // Fingerprint registration waits for a scan, so call() returns null and the outcome
        // arrives later through the listener.
        assertEquals(null, call(regRequest("0042#0201", 0, challenge()), "FINGERPRINT", "FINGERPRINT"));
        fingerprintManager.authenticationFails();
        // A failed scan reports 11, and a later successful scan still completes the same
        // registration.
        assertEquals(11, failedCode);
        fingerprintManager.authenticationSucceeds();
        assertEquals("0042#0201", new String(find(assertion(succeeded, "Reg"), 0x2E0B), "US-ASCII"));
        assertEquals("[\"FINGERPRINT\"]", manager.SSCheckUser(USER));
    }

    @Test
    public void requestsFailingThePolicyAreRefused() throws Exception {
        // unsupported version, bad challenge, no accepted list: no registration is made
        assertEquals(null, call(regRequest("0042#0204", 1, challenge()), PIN, "PINCODE"));
        // Minor version 1 is refused with 255, as is the 7-character challenge next.
        assertEquals(255, failedCode);
        assertEquals(null, call(regRequest("0042#0204", 0, "c2hvcnQ"), PIN, "PINCODE"));
        assertEquals(255, failedCode);
        String noPolicy = new JSONArray().put(new JSONObject().put("header", header("Reg", 0))
                .put("challenge", challenge()).put("username", USER).put("policy", new JSONObject())).toString();
        assertEquals(null, call(noPolicy, PIN, "PINCODE"));
        assertEquals(255, failedCode);
        // a challenge that is not whole Base64 (one character past a full group)
        assertEquals(null, call(regRequest("0042#0204", 0, "AAAAAAAAAAAAAAAAA"), PIN, "PINCODE"));
        assertEquals(255, failedCode);
        // None of the refused requests created a registration.
        assertEquals("[]", manager.SSCheckUser(USER));

        String keyID = keyId(register("0042#0204", PIN, "PINCODE"));
        // unknown key ID, bad challenge, empty accepted list
        call(authRequest(policy("0042#0204", keyID.substring(1) + "A"), challenge()), PIN, "PINCODE");
        assertEquals(202, failedCode);
        call(authRequest(policy("0042#0204", keyID), "bad challenge!"), PIN, "PINCODE");
        assertEquals(202, failedCode);
        // An accepted list with no alternatives also fails with 202.
        call(authRequest(new JSONObject().put("accepted", new JSONArray()), challenge()), PIN, "PINCODE");
        assertEquals(202, failedCode);
        // a bio type the SDK does not know
        call(authRequest(policy("0042#0204", keyID), challenge()), PIN, "IRIS");
        // An unknown bio type fails with 5 rather than with the 202 of a policy mismatch.
        assertEquals(5, failedCode);
    }
}
