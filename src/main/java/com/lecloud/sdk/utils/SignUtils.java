/*
 * Helpers for hashing strings with MD5 and for reading the app's identity: its package name and
 * the RSA modulus of its first signing certificate. getLiveKey combines the two, returning the
 * package name only when both can be read.
 */
package com.lecloud.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class SignUtils {
	private static final String ALGORITHM = "MD5";

	/**
	 * 使用md5的算法进行加密,加密为32位
	 */
	public static String encodeByMD5(String value) {
		// Null input returns null, while a digest failure returns the empty string; getBytes uses
		// the platform default charset, so non-ASCII input hashes according to it.
		if (value == null) {
			return null;
		}
		String md5Str = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(ALGORITHM);
			messageDigest.update(value.getBytes());
			md5Str = getString(messageDigest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5Str;
	}

	public static String getLiveKey(Context context) {
		String signaturesFromPackage = getSignaturesFromPackage(context);
		String packageName = getPackageName(context);
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(signaturesFromPackage)) {
			return packageName;
		}

		return "";
	}

	/**
	 * Writes each byte as two lowercase hex digits: a byte of -1 becomes 255 and then "ff", and 10
	 * gets a leading zero to give "0a".
	 */
	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer("");
		for (int offset = 0; offset < b.length; offset++) {
			int i = b[offset];
			if (i < 0)
				i += 256;
			if (i < 16)
				sb.append("0");
			sb.append(Integer.toHexString(i));
		}
		return sb.toString();
	}

	public static String getPackageName(Context context) {
		return context != null ? context.getApplicationInfo().packageName : "";
	}

	public static String getSignaturesFromPackage(Context context) {
		String pubKey = "";
		try {
			// Any failure here, such as a package with no signatures or a certificate whose key is
			// not RSA, is caught and leaves the result empty.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sigs = packageInfo.signatures[0];
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(sigs.toByteArray()));
			RSAPublicKey rsa = (RSAPublicKey) cert.getPublicKey();
			// The modulus is returned as a decimal number string.
			pubKey = rsa.getModulus().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pubKey;
	}
}
