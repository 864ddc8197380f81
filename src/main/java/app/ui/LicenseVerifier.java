/*
 * Checks that a piece of data carries a valid RSA signature under a public key given as Base64.
 * verifyLicense rejects empty inputs and turns the key string into a PublicKey with
 * parsePublicKey. verifySignature then decodes the Base64 signature and runs SHA1withRSA over the
 * data's bytes. The answer is true only when that check passes.
 */
package app.ui;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class LicenseVerifier {

    public static PublicKey parsePublicKey(String key) throws IOException {
        try {
            // The key must be Base64 of an X.509 SubjectPublicKeyInfo encoding. A bad key spec
            // becomes an IOException, while a Base64 decoding error propagates as
            // IllegalArgumentException.
            byte[] encodedKey = Base64.decode(key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A platform without RSA cannot verify anything, so this is rethrown unchecked instead
            // of returning false.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] decodedSignature;
        try {
            // A malformed Base64 signature counts as a failed check, not an error.
            decodedSignature = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset, so the signer must have signed the
            // same byte encoding.
            sig.update(signedData.getBytes());
            if (!sig.verify(decodedSignature)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
        } catch (SignatureException e) {
        }
        // InvalidKeyException and SignatureException are swallowed above and reach this line,
        // which treats them as a failed check.
        return false;
    }

    public static boolean verifyLicense(String licenseKey, String signedData, String signature) throws IOException {
        // Any null or empty argument returns false before the key is parsed, so parsing errors are
        // never raised for empty input.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(licenseKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key = parsePublicKey(licenseKey);
        return verifySignature(key, signedData, signature);
    }
 }
