/*
 * Turns an image stored among a class's resources into a Drawable, returning null when the
 * resource is absent.
 */
package com.welsalia.plugin.util;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从类路径读取图片
 */
public final class DrawableLoader {

	/**
	 * 读取与 anchor 同一类路径下的图片；找不到时返回 null
	 */
	public static Drawable loadDrawable(Class anchor, String path) {
		// A path without a leading slash is resolved relative to anchor's package.
		InputStream in = anchor.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			return Drawable.createFromStream(in, path);
		} finally {
			try {
				// The stream is closed even when decoding throws, and a failure while closing is
				// ignored.
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
