package com.telrafen.pmermaid.filesystem;

import android.content.res.AssetManager;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.MapObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Inflater;

/**
 * Manage files loading. File storage paths are managed here.
 * Assets in pMermaid are stored inside a single package, described by an index.
 * This file manager reads files from that package as if they were separate files.
 */
public class PResourceManager {
	
	private MapObject index = new MapObject();
	private static PResourceManager resourceManager;
	private static String savePath;
	private static String tmpPath;	

	/**
	 * Initialise the resource manager.
	 * Must be initialised before any use.
	 */
	public static void init(String savePath, String tmpPath) {
		resourceManager = new PResourceManager();
		PResourceManager.savePath = savePath;
		PResourceManager.tmpPath = tmpPath;
	}
	
	
	public static String getSavePath() {
		return savePath;
	}
	
	
	public static String getTmpPath() {
		return tmpPath;
	}
		
	
	public PResourceManager() {
		// Index layout: an int count, then per entry a string path and ints pos, length and
		// compressedLength. A missing index file makes res null and construction fails.
		PResource res = loadFileFromAssets("assets.idx");
		int nb = res.readInt();
		int i;
		for (i=0; i<nb; i++) {
			String path = res.readString();
			int pos = res.readInt();
			int length = res.readInt();
			int compressedLength = res.readInt();
			index.put(path, new PResourceIndex(pos, length, compressedLength));
		}
		res.close();
	}


	
	
	
	private PResource loadFileFromAssets(String path) {
	 	try {
	 		InputStream inputStream = MermaidGLActivity.getContext().getAssets().open(path);
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, len);
			}
			inputStream.close();
			byte[] data = byteBuffer.toByteArray();
			byteBuffer.close();
			ByteBuffer bb = ByteBuffer.wrap(data);
			// Little-endian byte order is what the index and package are read with.
			bb.order(ByteOrder.LITTLE_ENDIAN);
			((Buffer) bb).position(0);
			return new PResource(bb, data.length);
		} catch (IOException e) {
		    	return null;
		} 		
	}





	
	
	private PResource loadResource(String path) {
		// An unknown path gives a null ind; the resulting exception is caught, logged and returns
		// null.
		PResourceIndex ind = (PResourceIndex)index.get(path);
		try {
			if (ind.getCompressedLength() >= 0) {
				
				InputStream ins = MermaidGLActivity.getContext().getAssets().open("assets.pkg", AssetManager.ACCESS_RANDOM);
				// skip and read may return fewer bytes than asked for; they are repeated until
				// the whole entry is read.
				byte[] cdata = new byte[ind.getCompressedLength()];
				readEntry(ins, ind.getPos(), cdata);
				ins.close();
				
				
				byte[] buf = new byte[ind.getLength()];
				Inflater infl = new Inflater();
				infl.setInput(cdata, 0, ind.getCompressedLength());
				// buf is sized to the uncompressed length, so a single inflate call fills the
				// whole entry.
				infl.inflate(buf);
				infl.end();
				
				
				ByteBuffer bb = ByteBuffer.wrap(buf);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				((Buffer) bb).position(0);
				return new PResource(bb, ind.getLength());
				
			}
			else {
				InputStream ins = MermaidGLActivity.getContext().getAssets().open("assets.pkg", AssetManager.ACCESS_RANDOM);
				byte[] data = new byte[ind.getLength()];
				readEntry(ins, ind.getPos(), data);
				ins.close();
				ByteBuffer bb = ByteBuffer.wrap(data);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				((Buffer) bb).position(0);
				return new PResource(bb, ind.getLength());
			}
		} catch (Exception e) {
			Log.notif("INVALID RESOURCE: " + path + " " + e);
			return null;
		}
	}

	
	
	
	
	private byte[] loadByteBuffer(String path) {
		PResourceIndex ind = (PResourceIndex)index.get(path);
		try {
			// Compressed entries are inflated by loadResource, so the asset content is returned.
			if (ind.getCompressedLength() >= 0) {
				PResource resource = loadResource(path);
				return resource == null ? null : resource.getBb().array();
			}
			InputStream ins = MermaidGLActivity.getContext().getAssets().open("assets.pkg", AssetManager.ACCESS_RANDOM);
			byte[] data = new byte[ind.getLength()];
			readEntry(ins, ind.getPos(), data);
			ins.close();
			return data;
		} catch (Exception e) {
			Log.notif("INVALID RESOURCE: " + path + " " + e);
			return null;
		}
	}

	
	private static void readEntry(InputStream ins, long pos, byte[] data) throws IOException {
		while (pos > 0) {
			long n = ins.skip(pos);
			if (n <= 0) {
				if (ins.read() < 0) throw new IOException("Unexpected end of package");
				n = 1;
			}
			pos -= n;
		}
		int off = 0;
		while (off < data.length) {
			int n = ins.read(data, off, data.length - off);
			if (n < 0) throw new IOException("Unexpected end of package");
			off += n;
		}
	}

	
	private PResource createResource(String path) {
		return loadResource(path);
	}

	
	/**
	 * Get an asset file.
	 * @param path asset file path
	 * @return resource
	 */
	public static PResource getResource(String path) {
		// Fails with NullPointerException if init has not been called.
		return resourceManager.createResource(path);
	}
	
	
	/**
	 * Get resource index. The index maintains file position and length in the package.
	 * @param path asset file path
	 * @return resource index
	 */
	public static PResourceIndex getResourceIndex(String path) {
		return (PResourceIndex)resourceManager.index.get(path);
	}
	

	
	/**
	 * Get a byte buffer of asset. Does not create resource object.
	 * @param path asset file path
	 * @return a byte array containing the asset file data.
	 */
	public static byte[] getByteBuffer(String path) {
		return resourceManager.loadByteBuffer(path);
	}
	

	
}
