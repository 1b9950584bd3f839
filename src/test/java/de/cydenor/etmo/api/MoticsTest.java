package de.cydenor.etmo.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import de.cydenor.etmo.api.error.CertificateNotAvailableException;
import de.cydenor.etmo.api.error.ErrorName;
import de.cydenor.etmo.api.error.MoticsError;
import de.cydenor.etmo.api.listener.RegisterListener;
import de.cydenor.etmo.api.listener.RequestCertificateListener;
import de.talnolor.app.MainConfig;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import keystore.AndroidKeyStoreProvider;
import shop.MoticsEndpoints;
import talnolor.TicketCertificateParserKt;
import talnolor.TicketSecurityCertificateInfo;
import talnolor.TlvNode;
import talnolor.TlvParser;
import talnolor.TlvTag;

@RunWith(RobolectricTestRunner.class)
public class MoticsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Registered in setUp, so every test, and each Motics object it creates, runs with the
        // provider in place.
        AndroidKeyStoreProvider.register();
        startServer(30);
    }

    @After
    public void tearDown() {
        // Stops at once. Clearing the configuration keeps this server's address from reaching a
        // later test.
        server.stop(0);
        MainConfig.instance = null;
    }

    /** A Motics server on a free port, with the app's settings pointing at it. */
    private void startServer(int validityDays) throws Exception {
        // Calling this again mid-test drops the first server, and with it every registration that
        // server held.
        if (server != null) server.stop(0);
        // Port 0 lets the system pick a free port, which is read back below for the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        MoticsEndpoints.register(server, validityDays);
        server.start();
        Properties config = new Properties();
        try (InputStream in = context.getAssets().open(MainConfig.FILE_NAME)) {
            config.load(in);
        }
        // Only the production Motics URL is overridden; every other setting comes from the app's
        // own configuration asset.
        config.setProperty("MOTICS_URL_PROD", "http://localhost:" + server.getAddress().getPort() + "/motics");
        MainConfig.instance = new MainConfig(config);
    }

    /** What a listener got (an SCE ID, a certificate or a MoticsError), running the main looper meanwhile. */
    private static Object await(CompletableFuture<Object> result) throws Exception {
        // Up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each time so that
        // callbacks posted there can run.
        for (int i = 0; i < 1000 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // With no answer, the marker string comes back instead of an exception, and the caller's
        // cast or assertions then fail on it.
        return result.getNow("no answer");
    }

    private static Object register(Motics motics, Context context) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // Both callbacks complete the same future, so the caller tells success from a MoticsError
        // by the type of the object.
        motics.register(context, new RegisterListener() {
            public void registered(String sceId) { result.complete(sceId); }
            public void failed(MoticsError error) { result.complete(error); }
        });
        return await(result);
    }

    private static Object requestCertificate(Motics motics) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        motics.requestCertificate(null, new RequestCertificateListener() {
            public void certificateReceived(String certificate) { result.complete(certificate); }
            public void failed(MoticsError error) { result.complete(error); }
        });
        return await(result);
    }

    /** The EC key that the certificate certifies (7F21 / 7F49 / 86). */
    private static PublicKey certifiedKey(String certificate) throws Exception {
        byte[] bytes = Base64.getDecoder().decode(certificate);
        TlvNode cv = new TlvParser().parse(0, bytes, 0, bytes.length).getNode().child(new TlvTag(0x7f, 0x21));
        byte[] point = cv.child(new TlvTag(0x7f, 0x49)).child(new TlvTag(0x86)).getBytesValue();
        // The curve name is resolved to full parameters through AlgorithmParameters, because
        // ECPublicKeySpec needs an ECParameterSpec rather than a name.
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        // The point is in uncompressed form: a leading format byte, then the 32-byte X and the
        // 32-byte Y coordinate, each read as an unsigned number.
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 33)), new BigInteger(1, Arrays.copyOfRange(point, 33, 65)));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, parameters.getParameterSpec(ECParameterSpec.class)));
    }

    private static boolean verifies(SignedObject signed, byte[] data, PublicKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initVerify(key);
        signature.update(data);
        // The signed object's signed data holds the signature itself; the data it covers is passed
        // in separately.
        return signature.verify(signed.getSignedData());
    }

    @Test
    public void registeredDeviceGetsACertificateAndSignsWithItsKey() throws Exception {
        Motics motics = MoticsFactory.INSTANCE.getMotics(11, context);
        // The factory returns the same object for a repeated id, and each test here uses its own
        // id: 11, 12 or 13.
        assertSame(motics, MoticsFactory.INSTANCE.getMotics(11, context));
        assertFalse(motics.isRegistered());

        String sceId = (String) register(motics, context);
        assertTrue(motics.isRegistered());
        String certificate = (String) requestCertificate(motics);

        TicketSecurityCertificateInfo info = TicketCertificateParserKt.parseCertificate(certificate);
        assertEquals(sceId, info.getDeviceId());
        // The transport company id in the certificate is the decimal form of the id given to the
        // factory.
        assertEquals("11", info.getTransportCompanyId());
        // Thirty days, matching the validity that setUp passed to the server.
        assertEquals(30, ChronoUnit.DAYS.between(info.getValidityBegin(), info.getValidityEnd()));
        assertEquals(certificate, motics.getCertificate());
        assertEquals(certificate, requestCertificate(motics)); // still valid long enough: kept

        byte[] data = "ticket".getBytes();
        SignedObject signed = motics.signData(data);
        assertEquals(certificate, signed.getCertificate());
        assertTrue(verifies(signed, data, certifiedKey(certificate)));
        byte[] container = motics.getEticoreCopyProtectionContainer(data, null, (short) 3);
        byte[] certificateBytes = Base64.getDecoder().decode(certificate);
        assertArrayEquals(certificateBytes, Arrays.copyOfRange(container, container.length - certificateBytes.length, container.length));
    }

    @Test
    public void certificateNearItsEndIsRenewedForANewKey() throws Exception {
        // With two-day certificates the second request renews the certificate, whereas the first
        // test's thirty-day certificate is kept.
        startServer(2);
        Motics motics = MoticsFactory.INSTANCE.getMotics(12, context);
        register(motics, context);
        String first = (String) requestCertificate(motics);
        String second = (String) requestCertificate(motics);

        // A renewed certificate keeps the device id but certifies a new key, so signatures now
        // verify only with the second certificate's key.
        assertNotEquals(first, second);
        assertEquals(TicketCertificateParserKt.parseCertificate(first).getDeviceId(),
                TicketCertificateParserKt.parseCertificate(second).getDeviceId());
        byte[] data = "ticket".getBytes();
        SignedObject signed = motics.signData(data);
        assertTrue(verifies(signed, data, certifiedKey(second)));
        assertFalse(verifies(signed, data, certifiedKey(first)));
    }

    @Test
    public void serverThatDoesNotKnowTheDeviceRefusesTheCertificate() throws Exception {
        Motics motics = MoticsFactory.INSTANCE.getMotics(13, context);
        register(motics, context);
        startServer(30); // another server: the device is not registered there

        // The fresh server answers 403, which surfaces as a request-refused error.
        MoticsError error = (MoticsError) requestCertificate(motics);
        assertEquals(403, error.getErrorCode());
        assertEquals(ErrorName.REQUEST_REFUSED, error.getName());
        try {
            // With no certificate obtained from any server, signing throws instead of producing a
            // signature.
            motics.signData("ticket".getBytes());
            fail();
        } catch (CertificateNotAvailableException expected) {
        }
    }

    @Test
    public void certificateParserRefusesDataWithoutACompleteCvCertificate() {
        // Each array is Base64-encoded and must be refused with IllegalArgumentException; any
        // other exception escapes and errors the test.
        for (byte[] data : new byte[][]{{0x30, 0x03, 0x42, 0x01, 0x41}, {0x30, 0x05, 0x7f, 0x21, 0x09, 0x42}}) {
            try {
                TicketCertificateParserKt.parseCertificate(Base64.getEncoder().encodeToString(data));
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
