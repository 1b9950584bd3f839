package shop;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Motics certificate server, where the ticket-security library registers the
 * device's key and gets certificates for it; part of the shop backend stand-in.
 * POST /motics/register {publicKey, orgId, deviceModel, ...} gives the SCE ID made from the key;
 * POST /motics/certificate {sceId, publicKey, signature} checks the signature (over SCE ID and
 * the key) with the device's registered key, then issues a card-verifiable certificate for the
 * sent key, signed by this server's own test authority, valid from today for validityDays days
 * (Europe/Berlin), and registers that key for the device. An unknown device or a wrong signature
 * is refused (403). Each registered server has its own authority and devices.
 */
public final class MoticsEndpoints {
    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final byte[] AUTHORITY = "DETESTCA00001".getBytes(StandardCharsets.US_ASCII);

    private final Map<String, PublicKey> devices = new ConcurrentHashMap<>();
    private final Map<String, Integer> organisations = new ConcurrentHashMap<>();
    private final KeyPair authority;
    private final int validityDays;

    private MoticsEndpoints(int validityDays) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        this.authority = generator.generateKeyPair();
        this.validityDays = validityDays;
    }

    public static void register(HttpServer server) {
        register(server, 30);
    }

    public static void register(HttpServer server, int validityDays) {
        try {
            MoticsEndpoints endpoints = new MoticsEndpoints(validityDays);
            server.createContext("/motics/register", exchange -> endpoints.answer(exchange, true));
            server.createContext("/motics/certificate", exchange -> endpoints.answer(exchange, false));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void answer(HttpExchange exchange, boolean registration) throws IOException {
        int status = 200;
        String body;
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            body = registration ? registerDevice(request) : issueCertificate(request);
            if (body == null) {
                status = 403;
                body = "unknown device or wrong signature";
            }
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static PublicKey publicKey(JsonObject request) throws Exception {
        byte[] encoded = Base64.getDecoder().decode(request.get("publicKey").getAsString());
        return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /** The SCE ID is the Base64 of the first 9 bytes of the key's SHA-256. */
    private String registerDevice(JsonObject request) throws Exception {
        PublicKey key = publicKey(request);
        byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(key.getEncoded());
        String sceId = Base64.getEncoder().encodeToString(Arrays.copyOf(digest, 9));
        devices.put(sceId, key);
        organisations.put(sceId, request.get("orgId").getAsInt());
        JsonObject answer = new JsonObject();
        answer.addProperty("sceId", sceId);
        return answer.toString();
    }

    private String issueCertificate(JsonObject request) throws Exception {
        String sceId = request.get("sceId").getAsString();
        PublicKey registered = devices.get(sceId);
        PublicKey key = publicKey(request);
        if (registered == null) {
            return null;
        }
        Signature proof = Signature.getInstance("SHA256withECDSA");
        proof.initVerify(registered);
        proof.update(sceId.getBytes(StandardCharsets.UTF_8));
        proof.update(key.getEncoded());
        if (!proof.verify(Base64.getDecoder().decode(request.get("signature").getAsString()))) {
            return null;
        }
        devices.put(sceId, key);

        LocalDate begin = LocalDate.now(ZONE);
        LocalDate end = begin.plusDays(validityDays);
        int org = organisations.get(sceId);
        ByteArrayOutputStream holder = new ByteArrayOutputStream();
        holder.write(new byte[]{1, (byte) (org >> 8), (byte) org, 1});
        holder.write(Base64.getDecoder().decode(sceId));
        byte[] body = concat(
                tlv(0x42, AUTHORITY),
                tlv(0x5F20, holder.toByteArray()),
                tlv(0x7F49, tlv(0x86, point((ECPublicKey) key))),
                tlv(0x5F25, begin.format(DAY).getBytes(StandardCharsets.US_ASCII)),
                tlv(0x5F24, end.format(DAY).getBytes(StandardCharsets.US_ASCII)));
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(authority.getPrivate());
        signature.update(body);
        byte[] certificate = tlv(0x30, tlv(0x7F21, body, tlv(0x5F37, signature.sign())));

        JsonObject answer = new JsonObject();
        answer.addProperty("certificate", Base64.getEncoder().encodeToString(certificate));
        answer.addProperty("expiration", end.plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli());
        return answer.toString();
    }

    /** The uncompressed point 04 || x || y. */
    private static byte[] point(ECPublicKey key) {
        return concat(new byte[]{4}, unsigned32(key.getW().getAffineX()), unsigned32(key.getW().getAffineY()));
    }

    private static byte[] unsigned32(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - n, out, 32 - n, n);
        return out;
    }

    /** A BER-TLV: one- or two-byte tag, definite length, the values back to back. */
    private static byte[] tlv(int tag, byte[]... values) {
        byte[] value = concat(values);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag & 0xFF);
        if (value.length < 0x80) {
            out.write(value.length);
        } else if (value.length < 0x100) {
            out.write(0x81);
            out.write(value.length);
        } else {
            out.write(0x82);
            out.write(value.length >> 8);
            out.write(value.length & 0xFF);
        }
        out.writeBytes(value);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
