/*
 * Signs text with an RSA private key and checks signatures with a public key, both using
 * SHA256withRSA over the text's UTF-8 bytes. Keys arrive as PEM text. pemBody strips the armor
 * lines and whitespace and decodes the body into DER bytes for the key specs. sign lets exceptions
 * reach the caller, while verify folds every failure into a boolean.
 */
package com.pelravan.zaly.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA256withRSA 签名与验签。私钥为 PKCS#8 PEM；验签的公钥为 PEM 文本的 Base64
 * （站点配置中的 siteIdPubkBase64），签名为标准 Base64。
 */
public class SignatureVerifier {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SignatureVerifier INSTANCE = new SignatureVerifier();

    public static SignatureVerifier getInstance() {
        return INSTANCE;
    }

    public String sign(String privkPem, String text) throws GeneralSecurityException {
        // Requires a PKCS#8 key ("BEGIN PRIVATE KEY"); a PKCS#1 "BEGIN RSA PRIVATE KEY" body makes
        // generatePrivate throw.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pemBody(privkPem)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(text.getBytes(UTF8));
        // NO_WRAP yields one line of Base64, which verify's DEFAULT decode reads back.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * 任何解析或验签错误都返回 false。
     */
    public boolean verify(String pubkBase64, String text, String signBase64) {
        try {
            // Two decodes: the outer Base64 gives PEM text, then pemBody decodes its inner body
            // into X.509 DER.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pemBody(Base64Util.decode(pubkBase64))));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(text.getBytes(UTF8));
            return signature.verify(Base64.decode(signBase64, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * PEM 去掉 BEGIN/END 行后的 DER 字节
     */
    private static byte[] pemBody(String pem) {
        // The pattern removes lines such as "-----BEGIN PUBLIC KEY-----", and removing all
        // whitespace joins the wrapped body lines into one Base64 string.
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.decode(body, Base64.DEFAULT);
    }
}
