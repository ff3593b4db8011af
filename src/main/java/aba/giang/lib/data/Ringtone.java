/*
 * Serializable title-and-URI pair whose equality and hash use only the URI.
 */
package aba.giang.lib.data;

import android.text.TextUtils;

import java.io.Serializable;

public class Ringtone implements Serializable {
	private static final long serialVersionUID = 2867406362870553148L;
	private String title;
	private String uri;

	public Ringtone(String title, String uri) {
		this.title = title;
		this.uri = uri;
	}

	public String getTitle() {
		return title;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public boolean equals(Object o) {
		// Titles are ignored, so two ringtones with the same URI, or both with null URIs, are
		// equal; hashCode matches this and gives 0 for a null URI.
		return o instanceof Ringtone && TextUtils.equals(uri, ((Ringtone) o).uri);
	}

	@Override
	public int hashCode() {
		return uri != null ? uri.hashCode() : 0;
	}
}
