package org.brinorel.qms.ziputil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.brinorel.qms.QMSPlugin;
import org.brinorel.qms.util.LogUtils;

/**
 * Extendend from ZipFile. The main function of this class is to validate 
 * the entries against the digest and then return the entries for further operations.
 * 
 *
 */
public class ZipDigestFile extends ZipFile implements IDigestOperation{
	private Properties digestEntries = null;
	private MessageDigest md = null;
	/**
	 * @param file
	 * @throws ZipException
	 * @throws IOException
	 */
	public ZipDigestFile(String file) throws ZipException, IOException{
		super(file);
		try {
			initialize();
			validateFileContents();
		} catch (IOException e) {
			close();
			throw e;
		}
	}
	/**
	 * @param file
	 * @throws ZipException
	 * @throws IOException
	 */
	public ZipDigestFile(File file) throws ZipException, IOException{
		super(file);
		try {
			initialize();
			validateFileContents();
		} catch (IOException e) {
			close();
			throw e;
		}
	}
	/**
	 * @param entry
	 * @return byte[]
	 * @throws IOException
	 */
	public byte[] getContents(ZipEntry entry) throws IOException{
		byte[] buf = new byte[1024];
		int len;
		InputStream in = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			in = super.getInputStream(entry);
			while ((len = in.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			in.close();
			in = null;
			return bos.toByteArray();
		}finally{
			if (in != null)
				in.close();
			closeOutputStream(bos);
		}
	}
	/**
	 * @return the zip entries, excluding the digest file and directories
	 */
	public Enumeration<? extends ZipEntry> entries(){
		Vector<ZipEntry> v = new Vector<ZipEntry>();
		Enumeration<? extends ZipEntry> allEntries = super.entries();
		while(allEntries.hasMoreElements()){
			ZipEntry z = allEntries.nextElement(); 
			if(!z.getName().equals(DIGEST_FILE) && !isDirectoryEntry(z))	//Do not include the DIGEST FILE entry
				v.add(z);
		}
		return v.elements();
	}
	/**
	 * @throws IOException
	 */
	private void validateFileContents() throws IOException{
		this.validateNoOfEntries();
		Enumeration<? extends ZipEntry> e = entries();
		while(e.hasMoreElements()){
			validateSingleEntry(e.nextElement());
		}
	}
	/**
	 * @throws IOException
	 */
	private void validateNoOfEntries() throws IOException{
			Enumeration e = digestEntries.keys();
			while(e.hasMoreElements()){
				String entryName = (String) e.nextElement();
				if(getEntry(entryName) == null){
					throw new IOException("Error in extracting zip file: The file " + entryName +
							" has been deleted from the zip.");
				}
			}
	}
	/**
	 * @param ze
	 * @throws IOException
	 */
	private  void validateSingleEntry(ZipEntry ze) throws IOException{
		if(!entryExists(ze))
			throw new IOException("File Name:" + ze.getName() + ". The file entry is not found in the digest. " +
					"The file may have been added manually to the zip. ");
		byte[] buf = new byte[1024];
		int len;
		InputStream in = super.getInputStream(ze);
		while ((len = in.read(buf)) > 0) {
			md.update(buf, 0, len);
		}
		in.close();
		String computedDigest = new String(md.digest());
		if (!MessageDigest.isEqual(computedDigest.getBytes(), digestEntries.getProperty(ze.getName().trim()).getBytes())){
			throw new IOException("The digest entries do not match. The File may have been altered. " +
						"File Name: " + ze.getName());
		}
	}
	/**
	 * @param os
	 * @throws IOException
	 */
	private void closeOutputStream(OutputStream os) throws IOException{
		os.flush();
		os.close();
	}
	/**
	 * @param ze
	 * @return true if the zip entry belongs to a  directory; false otheriwse.
	 */
	private boolean isDirectoryEntry(ZipEntry ze){
		if(ze.getName().charAt(ze.getName().length() - 1) == '/')
			return true;
		return false;
	}
	/**
	 * 
	 * @param entry
	 * @return true if the zip entry exists in the digest; false otherwise
	 */
	private boolean entryExists(ZipEntry entry){
		if(digestEntries.getProperty(entry.getName()) != null)
				return true;
		return false;
	}
	/**
	 * @throws IOException
	 */
	private void initialize() throws IOException{
		try {
			md = MessageDigest.getInstance(DIGEST_ALGO);
		} catch (NoSuchAlgorithmException e) {
			LogUtils.log(e.getMessage(), QMSPlugin.PLUGIN_ID);
			throw new IOException(e.getMessage());
		}
		ZipEntry digestEntry = super.getEntry(DIGEST_FILE); 
		if(digestEntry == null)
			throw new IOException("No digest file found. The file may not have been created through zip digester utility.");
		digestEntries = new Properties(); 
		try (InputStream in = super.getInputStream(digestEntry)) {
			digestEntries.load(in);
		}
	}
}
