/*
 * Stands for CommonJni, a native image library (com.jni.common) that no registry serves: a small
 * working replacement in plain Java. gaussBlur2 blurs a bitmap with a Gaussian of the given radius
 * (sigma = radius / 3), done as three box blurs per direction, which come close to the Gaussian.
 */
package com.jni.common;

import android.graphics.Bitmap;

public class CommonJni {

	/** Returns a new blurred copy; the given bitmap is left as it is. */
	public static Bitmap gaussBlur2(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		if (radius > 0) {
			int[] boxes = boxSizes(radius / 3.0, 3);
			int[] tmp = new int[w * h];
			for (int box : boxes) {
				int r = (box - 1) / 2;
				boxPass(pixels, tmp, w, h, r, true);
				boxPass(tmp, pixels, w, h, r, false);
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/** Widths of n box blurs whose sum comes closest to a Gaussian of sigma. */
	private static int[] boxSizes(double sigma, int n) {
		double ideal = Math.sqrt(12 * sigma * sigma / n + 1);
		int wl = (int) Math.floor(ideal);
		if (wl % 2 == 0) {
			wl--;
		}
		int wu = wl + 2;
		double mIdeal = (12 * sigma * sigma - n * wl * wl - 4 * n * wl - 3 * n) / (-4.0 * wl - 4);
		long m = Math.round(mIdeal);
		int[] sizes = new int[n];
		for (int i = 0; i < n; i++) {
			sizes[i] = Math.max(1, i < m ? wl : wu);
		}
		return sizes;
	}

	/** One running-sum box blur of radius r along rows (horizontal) or columns, edges clamped. */
	private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			long sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[start + clamp(i, len) * step];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[start + i * step] = (int) (sa / div) << 24 | (int) (sr / div) << 16 | (int) (sg / div) << 8 | (int) (sb / div);
				int in = src[start + clamp(i + r + 1, len) * step];
				int out = src[start + clamp(i - r, len) * step];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
