/*
 * Checks ZipDigestFile against archives built here, each with an entries.digest entry that maps
 * digested names to the MD5 of their content. A valid archive opens and its entries read back. The
 * constructor must throw IOException, and leave no descriptor on the file, when the archive and
 * the digest disagree on content, extra entries or missing entries. The same holds when there is
 * no digest at all. A last test opens one archive on several threads at once.
 */
package org.brinorel.qms.tests;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.brinorel.qms.ziputil.ZipDigestFile;
import org.junit.Test;

public class ZipDigestFileTest {

	/** Writes the entries and an entries.digest of the digested ones, as the zip digester does. */
	private static File zip(Map<String, String> entries, Map<String, String> digested) throws Exception {
		Properties digest = new Properties();
		for (Map.Entry<String, String> e : digested.entrySet()) {
			// Each value is the 16 MD5 bytes turned into a String with the platform charset, then
			// escaped as Properties stores it.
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
			// The directory entry and the digest entry come after the content entries, and neither
			// is named in the digest map.
			out.putNextEntry(new ZipEntry("dir/"));
			out.putNextEntry(new ZipEntry("entries.digest"));
			out.write(digestBytes.toByteArray());
		}
		return file;
	}

	/**
	 * Reads the arguments as name, content, name, content; an odd count throws
	 * ArrayIndexOutOfBoundsException, and a repeated name keeps its last content in
	 * first-insertion order.
	 */
	private static Map<String, String> entries(String... namesAndContents) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndContents.length; i += 2) {
			map.put(namesAndContents[i], namesAndContents[i + 1]);
		}
		return map;
	}

	/** Whether this process holds the file open. */
	private static boolean isOpen(File file) throws IOException {
		// Resolves each link under /proc/self/fd and compares it with the file, so this needs a
		// Linux-style /proc.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			if (descriptor.getCanonicalFile().equals(file.getCanonicalFile())) {
				return true;
			}
		}
		return false;
	}

	private static void assertRefused(Map<String, String> entries, Map<String, String> digested, String reason) throws Exception {
		File file = zip(entries, digested);
		try {
			new ZipDigestFile(file).close();
			fail(reason);
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains(reason));
		}
		// The failed constructor must also have released the archive.
		assertFalse(isOpen(file));
	}

	@Test
	public void digestedEntriesOpenAndRead() throws Exception {
		Map<String, String> entries = entries("a.txt", "alpha", "b/c.txt", "gamma");
		try (ZipDigestFile zip = new ZipDigestFile(zip(entries, entries))) {
			// Two, not four: the test expects the dir/ and entries.digest entries to stay out of
			// the listing.
			assertEquals(2, Collections.list(zip.entries()).size());
			assertEquals("gamma", new String(zip.getContents(zip.getEntry("b/c.txt"))));
		}
	}

	@Test
	public void alteredAddedAndRemovedEntriesAreRefused() throws Exception {
		assertRefused(entries("a.txt", "altered"), entries("a.txt", "alpha"), "altered");
		// x.txt is in the archive but not in the digest; on the next line gone.txt is in the
		// digest only.
		assertRefused(entries("a.txt", "alpha", "x.txt", "added"), entries("a.txt", "alpha"), "added manually");
		assertRefused(entries("a.txt", "alpha"), entries("a.txt", "alpha", "gone.txt", "g"), "deleted");
	}

	@Test
	public void zipWithoutDigestIsRefused() throws Exception {
		File file = File.createTempFile("plain", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry("a.txt"));
		}
		try {
			new ZipDigestFile(file);
			fail();
		} catch (IOException expected) {
		}
		assertFalse(isOpen(file));
	}

	@Test
	public void archivesAreCheckedOnSeveralThreadsAtOnce() throws Exception {
		char[] text = new char[200000];
		Arrays.fill(text, 'a');
		Map<String, String> entries = entries("a.txt", new String(text), "b.txt", new String(text).replace('a', 'b'));
		final File file = zip(entries, entries);
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<Object>> checks = new ArrayList<Future<Object>>();
		// Forty tasks on a pool of four threads keep up to four opens of the same file running at
		// once.
		for (int i = 0; i < 40; i++) {
			checks.add(threads.submit(() -> {
				new ZipDigestFile(file).close();
				return null;
			}));
		}
		for (Future<Object> check : checks) {
			// get rethrows any task's failure wrapped in ExecutionException, which fails the test.
			check.get();
		}
		threads.shutdown();
	}
}
