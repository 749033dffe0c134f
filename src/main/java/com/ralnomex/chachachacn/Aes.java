/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived once per instance from
 * plugins.getUUID() plus two fixed suffixes. Encrypt returns Base64 text and Decrypt reverses it.
 * Both return null for empty input or for any crypto failure. Text encrypted under one getUUID()
 * value decrypts only under that same value.
 */
package com.ralnomex.chachachacn;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi") 
public class Aes 
{
	private final byte[] secretKey;
        private final SecretKeySpec cryptoKey; 
        private final IvParameterSpec initialVector;
        /**
         * PKCS7 padding rounds up to a 16-byte boundary, so a 5-byte input becomes one 16-byte
         * block, which Base64 encodes as 24 characters.
         */
        private static final String cipherAlgorithm = "AES/CBC/PKCS7Padding";                /* Algorithm params */

	private String myKeyword(){
            return  "bkMake";
	}
	
	public Aes()
	{
            byte[] skey = null;
            String keytemp1 = null;
            keytemp1 = CustomUnityPlayerActivity.plugins.getUUID()+myKeyword()+ "19790524";

            // Key and IV are both taken from the first 16 bytes of the SHA-1 digest
            try 
            {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                // getBytes() uses the platform default charset, which is UTF-8 on Android. SHA-1
                // yields 20 bytes, of which 16 are used below.
                md.update(keytemp1.getBytes());
                skey = md.digest();
            } catch (NoSuchAlgorithmException e) {
                // If SHA-1 is unavailable, skey stays null and the SecretKeySpec constructor below
                // throws IllegalArgumentException.
                e.printStackTrace();
            }

            secretKey = skey;

            this.cryptoKey = new SecretKeySpec(secretKey, 0 , 16,"AES");

            this.initialVector = new IvParameterSpec(secretKey, 0, 16);
	}
	
	

	public String Encrypt(String cipherText)
	{
		String encryptedString = null;

		// The argument holds the plaintext. A null or empty value returns null without encrypting.
		if (TextUtils.isEmpty(cipherText) == false) 
		{
			Cipher cipher = null;

			try {
				cipher = Cipher.getInstance(cipherAlgorithm);

			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				return null;
			} catch (NoSuchPaddingException e1) {
				e1.printStackTrace();
				return null;
			}

			try {
				cipher.init(Cipher.ENCRYPT_MODE, cryptoKey, initialVector);


			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				return null;
			}
			
			try 
			{
	            	// Base64.DEFAULT inserts line breaks and a trailing newline, which
	            	// Base64.decode in Decrypt accepts.
	            	encryptedString = Base64.encodeToString( cipher.doFinal(cipherText.getBytes()), Base64.DEFAULT );


			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			}
		}

		return encryptedString;		
	}
	
	public String Decrypt(String encryptedString)
	{          
		String cipherText = null;
		if(TextUtils.isEmpty(encryptedString) == false)
		{	
			Cipher cipher = null;

			try 
			{
				cipher = Cipher.getInstance(cipherAlgorithm);
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				return null;
			} catch (NoSuchPaddingException e1) {
				e1.printStackTrace();
				return null;
			}
			try {
				cipher.init(Cipher.DECRYPT_MODE, cryptoKey, initialVector);



			} catch (InvalidKeyException e1) {
				e1.printStackTrace();
				return null;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();

				return null;
			}
			// ( android.util.Base64 )
			try {
				// A wrong key or altered input usually fails here with BadPaddingException, and
				// the method returns null.
				cipherText = new String( cipher.doFinal( Base64.decode( encryptedString, Base64.DEFAULT ) ),"UTF-8" );
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			} 
		}
		return cipherText;
                
	}

	/**
	 * Returns the full 20-byte digest array itself rather than a copy, so a caller that writes to
	 * it changes the stored bytes.
	 */
	public byte[] getSecretKey(){
            return secretKey;
	}
}
