/*
 * Provides DES in CBC mode with PKCS5 padding, keyed by a string, and converts between bytes and
 * uppercase hex text. encode encrypts bytes and hex-encodes the result; decode hex-decodes its
 * text and then decrypts it. Both use the same fixed IV, so text encoded with a key decodes with
 * that key. Both return an empty string on any failure.
 */
package com.lecloud.sdk.api.stats.utils;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
	/**
	 * DES算法
	 */
	public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

	/** 将2个字节的字节素组（字符Bytes）转换为一个字节(byte）的字节素组
	 * @param b   每两个字节一个“hex”表示，例如 { '3' , 'a' , '2' , 'b' }---{0x3a,0x2b}
	 * @return	  转化后的16进制数组
	 */
	private static byte[] byte2hex(byte[] b) {
		// An odd length throws here. In decode this becomes an empty result, as does a non-hex
		// pair through NumberFormatException.
		if ((b.length % 2) != 0)  //如果不是偶数，抛出异常
			throw new IllegalArgumentException();
		byte[] b2 = new byte[b.length / 2];  //建立一个新的ByteArray
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);//每次取2个字符，合成字符串
			// Pairs above 7f wrap on the byte cast: "ff" parses to 255 and is stored as -1.
			b2[n / 2] = (byte) Integer.parseInt(item, 16);//按16进制解析此字符串
		}
		
		return b2;
	}
	
	/**
	 * 将字节数组转换成16进制字节的String字符串
	 * @param b		字节数组
	 * @return		16进制字符串
	 */
	public static String byteToString(byte[] b) {
		StringBuilder hs = new StringBuilder();
		for(int i = 0; b != null && i < b.length; i++) {
			// Masking with 0xFF maps negative bytes into 0–255: byte -1 gives "ff", and byte 10
			// gives "a", which is padded to "0a" and later uppercased to "0A". A null array yields
			// "".
			String stmp = Integer.toHexString(b[i] & 0XFF);//将字节转换为整数，stmp是一位或者两位
			if(stmp.length() == 1) {
				hs.append('0');//表示在添加这个0在开头
			}
			hs.append(stmp);//添加到字符串流中
		}
		return hs.toString().toUpperCase(Locale.CHINA);//转换成大写
	}
	
	/**
	 * 
	 * @param text		要解密字符串
	 * @param key		密钥
	 * @return		解密后的原文，失败返回空字符串
	 */
	public static String decode(String text, String key) {
		try {
			// DESKeySpec uses the first 8 key bytes and throws for a shorter key, which here
			// yields "".
			DESKeySpec dks = new DESKeySpec(key.getBytes());//转为Key描述对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");//得到Key Factory工厂
			SecretKey secretKey = keyFactory.generateSecret(dks);//得到SecretKey对象

			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);//得到Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, secretKey,
					new IvParameterSpec("12345678".getBytes()));//设置为解密的模式
			return new String(cipher.doFinal(byte2hex(text.getBytes())));//将16进制文本还原为字节后解密
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 使用 DES 加密后 使用 16进制编码。<br>
	 * @param secretKey
	 *			加密秘钥
	 * @param text
	 *			要加密的数据
	 * @return 加密失败返回空字符串
	 */
	public static String encode(String secretKey, byte[] text) {
		try{
			// The key comes first here, while decode takes it second.
			DESKeySpec dks = new DESKeySpec(secretKey.getBytes());//创建一个DESKeySpec，传递的是key的byte数组
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");//得到Key Factory工厂
			SecretKey secretKey2 = keyFactory.generateSecret(dks);//生成秘密Key对象

			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);//得到Cipher加密对象
			cipher.init(Cipher.ENCRYPT_MODE, secretKey2,
					new IvParameterSpec("12345678".getBytes()));//设置为加密模式
			// PKCS5 padding makes the ciphertext a multiple of 8 bytes, so 5 input bytes give 16
			// hex characters and 8 bytes give 32.
			return byteToString(cipher.doFinal(text));//加密
		} catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}

}
