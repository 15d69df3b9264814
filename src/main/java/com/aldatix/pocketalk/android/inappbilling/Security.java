package com.aldatix.pocketalk.android.inappbilling;

import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.aldatix.pocketalk.android.util.PTLog;
import com.aldatix.pocketalk.android.util.Utill;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks purchase signatures on the device against an RSA public key embedded for each
 * environment.
 */
public class Security {
    // Generates a public key from a base64-encoded X.509 key string.
    private static PublicKey decodePublicKey(String base64encodedKey) throws IOException {
        try {
            //1. Decode the base64-encoded RSA public key to a byte array
            byte[] bytes = Base64.decode(base64encodedKey, Base64.DEFAULT);
            //  2. To convert the raw bytes to a `PublicKey` create a `KeyFactory` with the `RSA` algorithm
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // 3. Using the `KeyFactory` generate a public key from the raw bytes wrapped in a X509EncodedKeySpec
            PublicKey generatedPublic = keyFactory.generatePublic(new X509EncodedKeySpec(bytes));

            return generatedPublic;
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // A malformed key is logged and rethrown as IOException, which the callers turn into a
            // false result.
            String msg = "Invalid key specification: " + e;
            PTLog.logErrorTagged("IABUtil/Security", msg);
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the purchase data was signed with the purchase's signature.
     * @param purchase the purchase to verify
     * @return True if the signature is valid, false if data is missing or the
     * signature does not match or can not be verified.
     */
    public static boolean verifyPurchase(Purchase purchase) {
        // The result depends only on these two values; if either is null or empty, the result is
        // false without the key being decoded.
        return verifyPurchaseData(purchase.getOriginalJson(),purchase.getSignature());
    }

    /**
     * Verifies that the data was signed with the given signature.
     * @param publicKey the public key to verify with
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the base64-encoded signature for the data
     * @return True if the signature is valid, false if it's not or
     * can not be verified.
     */
    private static Boolean verifySignature(PublicKey publicKey ,String signedData, String signature) {

        byte[] signatureBytes;
        try {
            // A signature that is not valid base64 gives false rather than an exception.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            PTLog.logErrorTagged("IABUtil/Security", "Base64 decoding failed.");
            return false;
        }
        try {
            // This must match the algorithm that produced the signature. getBytes uses the
            // platform default charset, which is UTF-8 on Android, so the bytes must equal the
            // bytes that were signed.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            // A mismatch is an ordinary false result, logged at error level, not an exception.
            if (!sig.verify(signatureBytes)) {
                PTLog.logErrorTagged("IABUtil/Security", "Signature verification failed...");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // "SHA1withRSA" is expected to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            PTLog.logErrorTagged("IABUtil/Security", "Invalid key specification.");
        } catch (SignatureException e) {
            PTLog.logErrorTagged("IABUtil/Security", "Signature exception.");
        }
        // Reached only after InvalidKeyException or SignatureException, and both end as false.
        // Only a missing algorithm escapes, as an unchecked exception.
        return false;
    }

    private static boolean verifyPurchaseData(String signedData, String signature) {
        // The same flag as in PurchasePlan chooses the key: the stage key when true, the
        // production key otherwise. Both branches follow the same steps, and the key literal is
        // decoded again on every call.
        if (Utill.isFeatureDisabled()) {
            if (!TextUtils.isEmpty(signedData)
                    && !TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0un1bPAtWdRgPOQvt9QaAuN/IWsF1kDjNu+wC34mXeo3Pa/ULp6Vr3fWuhS8zqA94l5j1UySXoQaVBQlwErCUntqJnXca16gG0gaAyo9WRKway8WCet6UMvmS24JZfL5DklThiUIhSiF4QOvTJhisuLi/iLSmdGYEXAmcu5uFETshTLTomkDsvoF3++0Okh+N6KDu1QpiDUc54lk/oVICbuXqaVnBgAk4RUCmPVKQZarxLi9Cz/exPoYkx97bgsQ+j94wKauVkK9Kc2uK/ZXwAbh94DbBN75+ScpX15L9T4T+9tTsgH1G8SzlBzKoanEZtV/H8Asn0YG8MjTJXGg6QIDAQAB")
                    && !TextUtils.isEmpty(signature)) {
                PublicKey key;
                try {
                    //extract public key value
                    key = decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0un1bPAtWdRgPOQvt9QaAuN/IWsF1kDjNu+wC34mXeo3Pa/ULp6Vr3fWuhS8zqA94l5j1UySXoQaVBQlwErCUntqJnXca16gG0gaAyo9WRKway8WCet6UMvmS24JZfL5DklThiUIhSiF4QOvTJhisuLi/iLSmdGYEXAmcu5uFETshTLTomkDsvoF3++0Okh+N6KDu1QpiDUc54lk/oVICbuXqaVnBgAk4RUCmPVKQZarxLi9Cz/exPoYkx97bgsQ+j94wKauVkK9Kc2uK/ZXwAbh94DbBN75+ScpX15L9T4T+9tTsgH1G8SzlBzKoanEZtV/H8Asn0YG8MjTJXGg6QIDAQAB");
                } catch (IOException e) {
                    // A key that cannot be decoded fails verification instead of propagating, so a
                    // bad literal rejects every purchase.
                    PTLog.logErrorTagged("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
                    return false;
                }
                return verifySignature(key,signedData,signature);
            } else {
                // Missing data is logged at debug level only, unlike the error-level logs for bad
                // signatures.
                PTLog.logDebugTagged("IABUtil/Security", "Purchase verification failed: missing data.");
                return false;
            }

        } else {
            if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArxGFkRR4gWxuX3ThPR56As3lfhnzShy8rDWn5yw/3HqZphyypLkzBdYui/Alh66aop7TXZICNXgNHMqzbzGXncb0PBlMHGkrWjZe+DPI1aWtdTb4lW2Bm6bjEmRPifMTFFbZccTAfDgwm2z6p2Qw6nyG+P0AhfYlsSBMWZhu/t6A/vJS3WoBdB1UddUsfNvMoKSlCafm0LVpPwcUs1nKnPxOxTxFwLhhh9ppQTyPsFIt7V4kuWHcojIAaKk9Kzlvey4p8yxOrnUCCfz3oMXnVKoHuOw8LV2L5/WinJYBcmiu9iTKloBQqn1UI2wls/bkwayBkVUgNjrG05rPp3UJqwIDAQAB") && !TextUtils.isEmpty(signature)) {
                PublicKey key;
                try {
                    //extract public key value
                    key = decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArxGFkRR4gWxuX3ThPR56As3lfhnzShy8rDWn5yw/3HqZphyypLkzBdYui/Alh66aop7TXZICNXgNHMqzbzGXncb0PBlMHGkrWjZe+DPI1aWtdTb4lW2Bm6bjEmRPifMTFFbZccTAfDgwm2z6p2Qw6nyG+P0AhfYlsSBMWZhu/t6A/vJS3WoBdB1UddUsfNvMoKSlCafm0LVpPwcUs1nKnPxOxTxFwLhhh9ppQTyPsFIt7V4kuWHcojIAaKk9Kzlvey4p8yxOrnUCCfz3oMXnVKoHuOw8LV2L5/WinJYBcmiu9iTKloBQqn1UI2wls/bkwayBkVUgNjrG05rPp3UJqwIDAQAB");
                } catch (IOException e) {
                    PTLog.logErrorTagged("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
                    return false;
                }
                return verifySignature(key,signedData,signature);
            } else {
                PTLog.logDebugTagged("IABUtil/Security", "Purchase verification failed: missing data.");
                return false;
            }
       }
    }
}
