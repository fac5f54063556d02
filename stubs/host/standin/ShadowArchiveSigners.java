/*
 * Stand-in for the device's package parser when it is asked for an archive's signatures, which the
 * Robolectric host cannot parse (getPackageArchiveInfo with GET_SIGNATURES fails on every archive).
 * The package is what the host's own parser reads without that flag; the signatures are the signer
 * certificates of the archive's v1 (JAR) signature, read with java.util.jar. An unsigned archive,
 * or one with an entry left unsigned, gets none.
 */
package standin;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.InputStream;
import java.security.CodeSigner;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowArchiveSigners extends ShadowApplicationPackageManager {

	@Implementation
	@Override
	protected PackageInfo getPackageArchiveInfo(String path, int flags) {
		PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
		if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
			info.signatures = v1Signers(path);
		}
		return info;
	}

	private static Signature[] v1Signers(String path) {
		Signature[] found = null;
		byte[] buffer = new byte[8192];
		try (JarFile jar = new JarFile(path, true)) {
			for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
				JarEntry entry = e.nextElement();
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				// an entry's signers are known once it has been read through
				try (InputStream in = jar.getInputStream(entry)) {
					while (in.read(buffer) != -1) {
					}
				}
				CodeSigner[] signers = entry.getCodeSigners();
				if (signers == null) {
					return null;
				}
				if (found == null) {
					found = new Signature[signers.length];
					for (int i = 0; i < signers.length; i++) {
						found[i] = new Signature(signers[i].getSignerCertPath().getCertificates().get(0).getEncoded());
					}
				}
			}
			return found;
		} catch (Exception e) {
			return null;
		}
	}
}
