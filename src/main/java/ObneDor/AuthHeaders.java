/*
 * Turns an AuthParams and a request's method and host into one header value in a single static
 * call, keeping nothing between calls. The time is read once and written into both the signed text
 * and the header, so the time that was signed and the time that was sent never differ.
 */
package ObneDor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signed-request header builder.
 * Builds the Authorization header of a signed request: HMAC-SHA256, keyed by the secret, over
 * version, method, host, content type, the SHA-256 of the body and the time in seconds, one per
 * line; the header reads "HMAC-SHA256 Credential=user, Version=v, Timestamp=t, Signature=base64".
 */
class AuthHeaders {
    public static String buildHeader(AuthParams params, String method, String host) throws ConfigException {
        long timestamp = System.currentTimeMillis() / 1000;
        try {
            // A null body is hashed as empty text, so a request without a body still carries a
            // fixed hex digest.
            String body = params.getBody() == null ? "" : params.getBody();
            String bodyHash = HexFormat.of().formatHex(
                    MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8)));
            String toSign = params.getVersion() + "\n" + method.toUpperCase() + "\n" + host + "\n"
                    + StringUtils.defaultString(params.getContentType(), "") + "\n" + bodyHash + "\n" + timestamp;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(params.getPassword().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            return "HMAC-SHA256 Credential=" + params.getUser() + ", Version=" + params.getVersion()
                    + ", Timestamp=" + timestamp + ", Signature=" + signature;
        } catch (Exception e) {
            // Every failure inside the try, including a null secret, becomes a ConfigException
            // with code 500 and the cause's message.
            throw new ConfigException("500", "Unable to sign the request: " + e.getMessage());
        }
    }
}
