package com.telrafen.pmermaid.filesystem;

import com.telrafen.pmermaid.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Internal file system .
 * Allow read/write text file or zip stored file.
 * Files are stored inside internal memory in an accessible way.
 */
public class PLocalFile {

	/**
	 * doWriteZip is static synchronized, so writes are serialized on the class, not on this lock.
	 */
	private ReentrantLock writeLock = new ReentrantLock();

	
	
	/**
	 * Write simple text to internal memory.
	 * @param filename file name.
	 * @param data text to write.
	 */
	public static void write(String filename, String data) {
		// A failed write is only logged and the caller is never told.
		try {
		    	File file = new File(PResourceManager.getSavePath(), filename);
			// Uses the platform default charset, while readZip decodes as UTF-8.
			Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			out.write(data);
			out.close();
		} catch (IOException e) {
			Log.notif("CANT WRITE FILE: " + e);
		}		
	}
	
	
	
	/**
	 * Read text file.
	 * @param filename file name.
	 * @return Text stored inside file.
	 */
	public static String read(String filename) {
		
	    File file = new File(PResourceManager.getSavePath(), filename);
	    		
		try {
			BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			StringBuilder sb = new StringBuilder();
			String line;
			 
			// Every line, the last one included, ends with a newline on return, whatever the file
			// had.
			while ((line = buffreader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			buffreader.close();
			
			return sb.toString();
		
		} catch (Exception e) {
			// Any failure, a missing file included, returns null.
			return null;
		}
	}
	
	
	
	/**
	 * Delete file.
	 * @param filename file name.
	 */
	public static void delete(String filename) {
		File file = new File(PResourceManager.getSavePath(), filename);
		file.delete();
	}
	
	
	
	/**
	 * Test if a file exists
	 * @param fileName file name.
	 * @return true if the file exists.
	 */
	public static boolean exists(String fileName) {
		File file = new File(PResourceManager.getSavePath(), fileName);
		return file.exists();
	}

	
	/**
	 * Read a zip file. Only the first entry inside the zip file is read.
	 * @param filename file name.
	 * @return Text stored inside file.
	 */
	public static String readZip(String filename) {		

		try {
		    	File file = new File(PResourceManager.getSavePath(), filename);

			StringBuilder sb = new StringBuilder();
			ZipInputStream zis = new ZipInputStream(
				new BufferedInputStream(
					new FileInputStream(file)));
			// Only the first entry is read; it is assumed to exist.
			zis.getNextEntry();
			BufferedReader buffreader = new BufferedReader(new InputStreamReader(zis, "UTF-8"));
			String line;
			 
			while ((line = buffreader.readLine()) != null) {
				// Line breaks are dropped, so "a\nb" reads back as "ab"; this holds for
				// single-line json.
				sb.append(line);
			}
			zis.close();
			return sb.toString();
		} catch (IOException e) {
			Log.notif("CANT READ FILE: " + e);
			return null;
		}
		
	}	
	
	
	
	
	private static synchronized void doWriteZip(String filename, String data) {
		
		try {
		
			Log.notif("WRITE TO: " + filename);

		    	// Data goes to a .tmp file first and replaces the target only after the zip is
		    	// fully written, so a failed write leaves the old file.
		    	File file = new File(PResourceManager.getSavePath(), filename + ".tmp");
			try {file.delete();} catch (Exception e2) {}
		    	File targetFile = new File(PResourceManager.getSavePath(), filename);
			
		    	FileOutputStream fos = new FileOutputStream(file);
		    	ZipOutputStream zos = new ZipOutputStream(fos);
		    	ZipEntry ze = new ZipEntry("data.json");
		    	zos.putNextEntry(ze);
		    	// Encoded in the default charset, but readZip decodes UTF-8; these only match when
		    	// the default is UTF-8.
		    	byte[] bytes = data.getBytes();
		        zos.write(bytes, 0, bytes.length);
			zos.close();
			fos.close();
			
			try {targetFile.delete();} catch (Exception e2) {}
			file.renameTo(targetFile);
					

			
		} catch (IOException e) {
			Log.error("CANT WRITE FILE: " + e);
		}		
		// Leftovers from a failed rename or write are removed on every exit path.
		try {(new File(PResourceManager.getSavePath(), filename + ".tmp")).delete();} catch (Exception e2) {}

	}

	
	
	
	/**
	 * Write compressed data to internal memory, Stored inside a zip. This method is asynchronous.
	 * Files are stored inside internal memory in an accessible way.
	 * @param filename file name.
	 * @param data text to write.
	 */
	public void asyncWriteZip(final String filename, final String data) {
		
		// One new thread per call; the class-level lock makes concurrent writes run one after
		// another, in no promised order.
		new Thread() {
			public void run() {
				doWriteZip(filename, data);
			}
		}.start();

	}

	

	/**
	 * Synchronous version of PLocalFile.asyncWriteZip, runs on the calling thread.
	 * @param filename path to the file.
	 * @param data data to write in the file.
	 */
	public void writeZip(final String filename, final String data) {
		
		
		doWriteZip(filename, data);

	}


}
