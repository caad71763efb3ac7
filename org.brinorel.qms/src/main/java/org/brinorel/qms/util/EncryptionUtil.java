/*
 * Holds one pooled jasypt password-based string encryptor that the application uses to encrypt and
 * decrypt text, including through Hibernate. On class load, a static block adds the BouncyCastle
 * provider and reads a serialized AES key from the class resource en.bin. It uses that key to
 * decrypt three hex constants into the encryptor's password, salt and algorithm name, then
 * configures, registers and initializes the encryptor. The key must be loaded before those
 * constants are decoded, because each decode builds a cipher from it. The en and de methods and
 * their non-throwing variants all delegate to that one shared encryptor.
 */
package org.brinorel.qms.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.jasypt.hibernate4.encryptor.HibernatePBEEncryptorRegistry;
import org.jasypt.salt.StringFixedSaltGenerator;

public class EncryptionUtil {

	private static PooledPBEStringEncryptor strongEncryptor = new PooledPBEStringEncryptor();
	private static final Provider provider = new BouncyCastleProvider();
	/**
	 * Read once in the static block; every cipher built by getCipher uses it.
	 */
	private static SecretKey key;
	private static String password;
	private static String salt;
	private static String algorithm;

	/**
	 * These three hex strings hold AES-encrypted bytes; convert turns each into the password, salt
	 * and algorithm name that configure strongEncryptor.
	 */
	private static String encryptedPasswordHex = "d6fd48866c4700caf52afbffa5e3e6927a7765d8e4be70d9451981104720e101c95dbef0a995146545df9d6fffc597dd8acc61dfe601032eac3f5b80535403aad1d36b001ab8b7c840c3b3587bc2fc712247329e01cf8e46c4bfdb9505cbe7f45156b6a190d20ca5e32b1d0e1e6f4db8abc5b9cbd744d299f400d003c0929c03351f569577b43d6513e868876c36db26da82da1ad60d4007c0c223d0751c83142ef1576e4d61b17031c941a8b046831d867df25756bfe0df5f86d6ced754906931e00d59bf0cf64a26d47c99216b602ac8f9be1096feea86ac3d5084edbe6858e19bd9c21144cdeb15a89b60fe147eff73f20f25988e4b40c5a3ae6fe844b8911c013c5a3e383ecaf343dce2c91cc5e76b4e7aa258cbb27d4ef1efb6610f91ecd595d304c554c51803c4076b0e13f5955a7de8698fc064e9ad35a8e6f9096f04bf2a9bf00feadb7ac5591c9df2baf96e668624a3ac641a5f1c7b2c9bdcd00a95b3c980399969ea70fe8b4b871150678446d59af395e73a738d21fdc3471bc0c7960ac8a85275bd543036691c92e00c002cc480dece869ecd6aef1e6e8c1944732c9af5eb2a80e5116703af4f35925254067a8448befc489aa8eff0d23612943568250bfb8e989c4b1506eecdf57c9d16f723bc2eebbf17ba2cc59915af1c31c929229d0d543388faaf5c304c5d1980b2c399da39dd7458dd812917d3f227dbceec0b89a1a2349b18097bf4944ee21d6a4b1a838782a8274a9ac628b70bf3521039b71fa0f4ffb7380c4c9505af3afcce54be1c4d803fa46772bc267e82de538b83b9e281964823d47be3606620a88629255ed93551a528063f48e7510744f47e2a3d136eb109c4be6f840a77c275c62cbe53ca7ca7e4ceec108de78ddb82378e80a016ca28eb6dac942a4c323c9c457670255e1de789924d37eed861dfbd0b81f3c52bc482ec47f5bd78346266f11155c4b03d38937268f6a75d44112a88364629ca63d2aa8b62837513cfee37e70f392e464a0423b0d5b57a134a6e01e3cc855f4e95960842415b686286773eb7f7ce39b5bb815e1a6bdc64ba0e192661fb25d9cb14cc6dc21184894295dbef5ca11ad8ae62c058aa55be9f8ddaf3b275d994242e07b22bcc6c62b8c75bff1e80fd7cff97dc28e147617d69d2ff15230f843b7799bc800bdd2fb61b7ae82d494af14ef2e56797355fb1402091630e81f25de2d07fbb61750336eb0270b6c36de04f0babb33b34c6463c2e285467d81080f51d77d285dd13063af38e9a3e0f4c6b54ddba74d8013da2b9dad40d8e0b8fb1d2d9176cc536574fb0a97345d43f8a518c13d5bc1a4fb4715ce3f7f00b7e60fd3bc34c61a9edb6999ef44fe86de1728194fc13fc68563fcdd281cf0d9b7eb851e0bc447bae5a1a4ce8afc726b13087acd044d691c07f4d39082bd9349625dd262df909f0f038372ad212d5cf9160bb113599";
	private static String encryptedSaltHex = "69b28b783d65a20ccd1d55058ffe7b5f007e9b960222ee13cf480839404e1d56";
	private static String encryptedAlgorithmHex = "35ad7900928770d177215eaf42d7689b952581b75c174d66d1434e0b73710423";

	static {
		Security.addProvider(provider);

		// read the encoded secret key from a class resource
		InputStream inputStream = EncryptionUtil.class.getResourceAsStream("en.bin");

		try {
			ObjectInputStream ois = new ObjectInputStream(inputStream);
			key = (SecretKey) ois.readObject();

			getCipher(Cipher.ENCRYPT_MODE);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		EncryptionUtil.password = convert(encryptedPasswordHex);
		EncryptionUtil.salt = convert(encryptedSaltHex);
		EncryptionUtil.algorithm = convert(encryptedAlgorithmHex);

		// Work is spread over 16 internal encryptors, so concurrent callers contend less for one
		// instance.
		strongEncryptor.setPoolSize(16);
		strongEncryptor.setPassword(getK());
		strongEncryptor.setProvider(new BouncyCastleProvider());
		strongEncryptor.setAlgorithm(getA());
		// The same salt is used for every value rather than a new one per value.
		StringFixedSaltGenerator generator = new StringFixedSaltGenerator(getS());
		strongEncryptor.setSaltGenerator(generator);
		HibernatePBEEncryptorRegistry registry = HibernatePBEEncryptorRegistry.getInstance();
		// Hibernate encrypted column types that refer to this registered name use this same
		// encryptor instance.
		registry.registerPBEStringEncryptor("strongHibernateStringEncryptor", strongEncryptor);

		// make sure initialization occurs
		if (!strongEncryptor.isInitialized()) {
			strongEncryptor.initialize();
		}
	}

	/**
	 * The body is empty; calling it only forces class loading, which runs the static block above.
	 */
	public static void init() {
		//called to initialize this class.
	}

	public static String en(String input) throws EncryptionOperationNotPossibleException {
		return strongEncryptor.encrypt(input);
	}

	/**
	 * Any failure gives an empty string instead of an exception, so callers must treat an empty
	 * result as a failure.
	 */
	public static String enNoException(String input) {
		String ret = "";
		try {
			ret = strongEncryptor.encrypt(input);
		} catch (Exception exception) {
			ret = "";
		}
		return ret;
	}

	public static String de(String input) throws EncryptionOperationNotPossibleException {
		return strongEncryptor.decrypt(input);
	}

	/**
	 * Returns the input unchanged when it cannot be decrypted, so text that was never encrypted
	 * passes through as it is.
	 */
	public static String decryptRevert(String input) {
		String ret = "";
		try {
			ret = strongEncryptor.decrypt(input);
		} catch (Exception exception) {
			ret = input;
		}
		return ret;
	}

	/**
	 * Builds a fresh AES cipher from the shared key on each call; checked exceptions are printed
	 * rather than thrown.
	 */
	private static Cipher getCipher(int mode) {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", provider);
			cipher.init(mode, key);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		return cipher;
	}

	/**
	 * Turns the hex text into bytes, decrypts them, and builds a String using the platform default
	 * charset.
	 */
	private static String convert(String value) {
		byte[] decoded = Hex.decode(value.getBytes());
		return new String(convert(decoded));
	}

	/**
	 * Returns null when decryption fails because of the block size or the padding.
	 */
	private static byte[] convert(byte[] value) {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
		try {
			return cipher.doFinal(value);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getK() {
		return password;
	}

	public static String getS() {
		return salt;
	}

	public static String getA() {
		return algorithm;
	}

}
