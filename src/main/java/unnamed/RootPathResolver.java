/*
 * Maps a content URI whose path is /root-name/relative-path to a file under a root registered in
 * rootsByName, then canonicalizes it and rejects any result outside that root. An unknown root or
 * failed canonicalization logs a warning and gives null.
 */
package unnamed;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class RootPathResolver {
	public final String authority;
	public final HashMap rootsByName = new HashMap();

	public RootPathResolver(String authority) {
		this.authority = authority;
	}

	public final File getFileForUri(Uri uri) {
		String encodedPath = uri.getEncodedPath();
		// 47 is '/', separating the root name from the relative path
		int splitIndex = encodedPath.indexOf(47, 1);
		// If no '/' follows the first character, indexOf returns -1 and substring throws.
		String rootName = Uri.decode(encodedPath.substring(1, splitIndex));
		String relativePath = Uri.decode(encodedPath.substring(splitIndex + 1));
		File root = (File) this.rootsByName.get(rootName);
		if (root != null) {
			File file = new File(root, relativePath);
			try {
				// Canonicalizing resolves ".." segments and symbolic links, so the check below
				// sees the real location.
				file = file.getCanonicalFile();
			} catch (IOException e) {
				Log2.warn(file, "Failed to resolve canonical path for ");
				return null;
			}
			String filePath = FileProvider.removeTrailingSlash(file.getPath());
			String rootPath = FileProvider.removeTrailingSlash(root.getPath());
			// Appending "/" keeps a sibling such as /data/rootX from passing for root /data/root.
			if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath.concat("/"))) {
				throw new SecurityException("Resolved path jumped beyond configured root");
			}
			return file;
		}

		Log2.warn(uri, "Unable to find configured root for ");
		return null;
	}
}
