package org.brinorel.qms.tests;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.brinorel.qms.ziputil.ZipDigestFile;
import org.junit.Test;

public class ZipDigestFileTest {

	/** Writes the entries and an entries.digest of the digested ones, as the zip digester does. */
	private static File zip(Map<String, String> entries, Map<String, String> digested) throws Exception {
		Properties digest = new Properties();
		for (Map.Entry<String, String> e : digested.entrySet()) {
			digest.setProperty(e.getKey(), new String(MessageDigest.getInstance("MD5").digest(e.getValue().getBytes())));
		}
		ByteArrayOutputStream digestBytes = new ByteArrayOutputStream();
		digest.store(digestBytes, null);
		File file = File.createTempFile("digest", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (Map.Entry<String, String> e : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue().getBytes());
			}
			out.putNextEntry(new ZipEntry("dir/"));
			out.putNextEntry(new ZipEntry("entries.digest"));
			out.write(digestBytes.toByteArray());
		}
		return file;
	}

	private static Map<String, String> entries(String... namesAndContents) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndContents.length; i += 2) {
			map.put(namesAndContents[i], namesAndContents[i + 1]);
		}
		return map;
	}

	private static void assertRefused(Map<String, String> entries, Map<String, String> digested, String reason) throws Exception {
		try {
			new ZipDigestFile(zip(entries, digested)).close();
			fail(reason);
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains(reason));
		}
	}

	@Test
	public void digestedEntriesOpenAndRead() throws Exception {
		Map<String, String> entries = entries("a.txt", "alpha", "b/c.txt", "gamma");
		try (ZipDigestFile zip = new ZipDigestFile(zip(entries, entries))) {
			assertEquals(2, Collections.list(zip.entries()).size());
			assertEquals("gamma", new String(zip.getContents(zip.getEntry("b/c.txt"))));
		}
	}

	@Test
	public void alteredAddedAndRemovedEntriesAreRefused() throws Exception {
		assertRefused(entries("a.txt", "altered"), entries("a.txt", "alpha"), "altered");
		assertRefused(entries("a.txt", "alpha", "x.txt", "added"), entries("a.txt", "alpha"), "added manually");
		assertRefused(entries("a.txt", "alpha"), entries("a.txt", "alpha", "gone.txt", "g"), "deleted");
	}

	@Test(expected = IOException.class)
	public void zipWithoutDigestIsRefused() throws Exception {
		File file = File.createTempFile("plain", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry("a.txt"));
		}
		new ZipDigestFile(file);
	}
}
