/*
 * Loads, parses and checks X.509 certificates. It can load one by alias from a key store in the
 * app's assets, or decode Base64 text or a JSON array of Base64 strings into certificates. It also
 * matches subject DN fields and verifies signatures and chains. verifyChain walks the chain from a
 * given public certificate, checking each link with the previous key, then requires CA status for
 * all but the last element. Failures are logged and returned as null or false rather than thrown.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtil {

	/**
	 * Searches an uppercased copy of dn for field plus a decoded suffix, so field should be upper
	 * case. The value is cut from the original dn, starting one character past the field name and
	 * ending at the next decoded delimiter or the end of dn. Returns null when the field is
	 * absent.
	 */
	private static String findDnValue(String dn, String field) {

		String toFind = field + StringDecoder.decode("").intern();

		String value = null;
		int posStart = dn.toUpperCase(Locale.getDefault()).indexOf(toFind);

		if (posStart != -1) {
			int posEnd = dn.indexOf(StringDecoder.decode("").intern(), posStart);

			if (posEnd != -1) {
				value = dn.substring(posStart + field.length() + 1, posEnd);
			}
			else {
				value = dn.substring(posStart + field.length() + 1);
			}
		}

		return value;
	}

	public static X509Certificate loadDefaultCertificate(Context context) {
		return loadCertificate(context, StringDecoder.decode("").intern());
	}

	public static X509Certificate loadCertificate(Context context, String alias) {

		String tag = StringDecoder.decode("").intern();

		if (context == null || TextUtils.isEmpty(alias)) {
			HMSLog.e(tag, StringDecoder.decode("").intern());
			return null;
		}

		java.security.KeyStore ks;
		InputStream stream = null;

		try {

			// The key store type and the asset name are decoded constants; the asset stream is
			// closed in the finally block on every path.
			ks = java.security.KeyStore.getInstance(StringDecoder.decode("").intern());

			stream = context.getAssets().open(StringDecoder.decode("").intern());

			ks.load(stream, "".toCharArray());

			if (!ks.containsAlias(alias)) {
				// No certificate in key store with given alias:
				// switch to the old certificate.
				HMSLog.e(tag, StringDecoder.decode("").intern() + alias);

				HMSPackageManager.getInstance(context).setUseOldCertificate(true);
				return null;
			}

			Certificate certificate = ks.getCertificate(alias);

			if (!(certificate instanceof X509Certificate)) {
				return null;
			}

			X509Certificate x509Cert = (X509Certificate) certificate;
			// checkValidity throws when the current time is outside the validity period; that
			// exception is a CertificateException caught below, so an expired or not-yet-valid
			// certificate yields null.
			x509Cert.checkValidity();

			return x509Cert;

		}
		catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
			HMSLog.e(tag, StringDecoder.decode("").intern() + e.getMessage());
		}
		finally {
			IOUtils.closeQuietly(stream);
		}
		return null;
	}

	public static X509Certificate parseCertificate(byte[] data) {
		try {
			CertificateFactory certAuthority = CertificateFactory.getInstance(StringDecoder.decode("").intern());

			return (X509Certificate) certAuthority.generateCertificate(new ByteArrayInputStream(data));

		}
		catch (CertificateException ex) {
			String msg = StringDecoder.decode("").intern() + ex.getMessage();
			HMSLog.e(StringDecoder.decode("").intern(), msg);
		}
		return null;
	}

	public static X509Certificate decodeCertificate(String certificate) {
		if (TextUtils.isEmpty(certificate)) {
			return null;
		}

		try {
			byte[] data = Base64.decode(certificate);

			return parseCertificate(data);

		}
		catch (IllegalArgumentException ex) {
			String msg = StringDecoder.decode("").intern() + ex.getMessage();
			HMSLog.e(StringDecoder.decode("").intern(), msg);
			return null;
		}
	}

	/**
	 * Each entry maps to one result in the same order; an entry that fails to decode stays in the
	 * list as null, so the result size always equals the input size.
	 */
	public static List<X509Certificate> parseCertificates(List<String> certificates) {
		List<X509Certificate> certList = new ArrayList<>(certificates.size());

		for (String cert : certificates) {
			certList.add(CertificateUtil.decodeCertificate(cert));
		}

		return certList;
	}

	public static boolean matchesSubject(X509Certificate certificate, String value) {
		return matchesSubjectField(certificate, StringDecoder.decode("").intern(), value);
	}
	/**
	 * True only when the subject DN has field and its value equals value exactly; a missing field
	 * makes findDnValue return null, which never equals a non-empty value.
	 */
	public static boolean matchesSubjectField(X509Certificate certificate, String field, String value) {

		if (certificate == null || TextUtils.isEmpty(field) || TextUtils.isEmpty(value)) {
			return false;
		}

		String name = certificate.getSubjectDN().getName();

		return value.equals(findDnValue(name, field));
	}

	public static boolean matchesSubjectDn(X509Certificate certificate, String value) {
		return matchesSubjectField(certificate, StringDecoder.decode("").intern(), value);
	}

	public static boolean verifyStringSignature(X509Certificate cert, String data, String signature) {
		try {
			byte[] dataBuffer = data.getBytes(StringDecoder.decode("").intern());
			byte[] sigBuffer = Base64.decode(signature);

			return verifySignature(cert, dataBuffer, sigBuffer);

		}
		catch (UnsupportedEncodingException | IllegalArgumentException ex) {
			String msg = StringDecoder.decode("").intern() + ex.getMessage();
			HMSLog.e(StringDecoder.decode("").intern(), msg);
		}
		return false;
	}

	public static boolean verifySignature(X509Certificate cert, byte[] data, byte[] signature) {
		try {
			// Uses the algorithm named by the certificate's own signature algorithm and verifies
			// with the certificate's public key.
			Signature sig = Signature.getInstance(cert.getSigAlgName());

			sig.initVerify(cert.getPublicKey());
			sig.update(data);

			return sig.verify(signature);

		}
		catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
			String msg = StringDecoder.decode("").intern() + e.getMessage();
			HMSLog.e(StringDecoder.decode("").intern(), msg);
		}
		return false;
	}

	public static boolean isCaCertificate(X509Certificate certificate) {

		if (certificate == null) {
			return false;
		}

		// getBasicConstraints returns -1 for a certificate that is not a CA.
		if (certificate.getBasicConstraints() == -1) {
			return false;
		}

		boolean[] keyUsages = certificate.getKeyUsage();
		// Index 5 of the key-usage array is keyCertSign in RFC 5280, so the CA must also be
		// allowed to sign certificates.
		int isSign = 5;

		// keyUsages is null when the certificate has no key usage extension
		if (keyUsages != null && isSign < keyUsages.length) {
			return keyUsages[isSign];
		}

		return false;
	}

	public static boolean isCaChain(List<X509Certificate> certificateChain) {

		// The loop stops before the last element, so the final certificate need not be a CA; a
		// one-element chain always passes.
		for (int i = 0; i < certificateChain.size() - 1; i++) {
			X509Certificate certificate = certificateChain.get(i);

			if (!isCaCertificate(certificate)) {
				return false;
			}
		}
		return true;
	}

	private static List<String> parseJsonChain(String content) {
		try {
			JSONArray jsonArray = new JSONArray(content);

			// Only arrays with more than one entry are accepted; an array of zero or one entry, or
			// text that is not a JSON array, yields an empty list.
			if (jsonArray.length() > 1) {

				List<String> certList = new ArrayList<>(jsonArray.length());

				for (int i = 0; i < jsonArray.length(); i++) {
					certList.add(jsonArray.getString(i));
				}
				return certList;
			}
		}
		catch (JSONException e) {
			String msg = StringDecoder.decode("").intern() + e.getMessage();
			HMSLog.e(StringDecoder.decode("").intern(), msg);
		}

		return Collections.emptyList();
	}

	public static List<X509Certificate> parseCertificateChain(String content) {
		List<String> certificates = parseJsonChain(content);
		return parseCertificates(certificates);
	}

	public static boolean verifyChain(X509Certificate publicCertificate, List<X509Certificate> certChain) {

		if (certChain == null || certChain.size() == 0) {
			return false;
		}

		String tag = StringDecoder.decode("").intern();

		if (publicCertificate == null) {
			HMSLog.e(tag, StringDecoder.decode("").intern());
			return false;
		}

		PublicKey publicKey = publicCertificate.getPublicKey();

		// Each certificate must be in its validity period and signed by the key before it. For a
		// chain [A, B], A is verified with publicCertificate's key and B with A's key.
		for (X509Certificate childCert : certChain) {
			if (childCert != null) {
				try {
					childCert.checkValidity();
					childCert.verify(publicKey);
					publicKey = childCert.getPublicKey();

				}
				catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException
						| SignatureException e) {
					String msg = StringDecoder.decode("").intern() + e.getMessage();
					HMSLog.e(tag, msg);
					return false;
				}
			}
			else {
				// A null entry anywhere fails the whole chain.
				return false;
			}
		}

		// Valid signatures are not enough: every certificate except the last must also be a CA
		// with certificate-signing key usage.
		return isCaChain(certChain);
	}
}
