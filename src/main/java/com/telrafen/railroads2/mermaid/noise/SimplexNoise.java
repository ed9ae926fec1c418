package com.telrafen.railroads2.mermaid.noise;

/**
 * 3D simplex noise in about [-1, 1]. Every instance uses the same permutation, so equal inputs give
 * equal values; callers vary one coordinate with their seed to get another field.
 */
public class SimplexNoise {

	/**
	 * Skew and unskew factors for three dimensions. F3 maps the simplex grid onto cubes, and G3
	 * maps back.
	 */
	private static final double F3 = 1.0 / 3.0;
	private static final double G3 = 1.0 / 6.0;
	
	// directions to the 12 edge midpoints of a cube
	private static final int[][] GRAD3 = {
		{1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0},
		{1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
		{0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1}
	};
	
	// A fixed shuffle of 0..255, doubled so that indices up to 511 need no wrapping.
	private static final int[] PERM = makePerm();
	
	private static int[] makePerm() {
		int[] p = new int[256];
		for (int i = 0; i < 256; i++) {
			p[i] = i;
		}
		// Seed 0 makes java.util.Random yield the same sequence on every run, so every noise value
		// is reproducible.
		java.util.Random r = new java.util.Random(0);
		// Fisher-Yates shuffle: each position swaps with one at or below it.
		for (int i = 255; i > 0; i--) {
			int j = r.nextInt(i + 1);
			int t = p[i];
			p[i] = p[j];
			p[j] = t;
		}
		int[] pp = new int[512];
		for (int i = 0; i < 512; i++) {
			pp[i] = p[i & 255];
		}
		return pp;
	}

	/**
	 * Computed in double, so large coordinates such as a seed of 1000000 keep their fraction.
	 */
	public float noise(float xin, float yin, float zin) {
		double x = xin;
		double y = yin;
		double z = zin;
		
		// skew into the cube grid and find the cell
		double s = (x + y + z) * F3;
		// Math.floor rather than a cast, so negative inputs land in the lower cell. For example,
		// -0.5 gives -1 where a cast gives 0.
		int i = (int) Math.floor(x + s);
		int j = (int) Math.floor(y + s);
		int k = (int) Math.floor(z + s);
		double t = (i + j + k) * G3;
		double x0 = x - (i - t);
		double y0 = y - (j - t);
		double z0 = z - (k - t);
		
		// which of the six tetrahedra of the cell holds the point
		int i1, j1, k1, i2, j2, k2;
		if (x0 >= y0) {
			if (y0 >= z0) {
				i1 = 1; j1 = 0; k1 = 0; i2 = 1; j2 = 1; k2 = 0;
			} else if (x0 >= z0) {
				i1 = 1; j1 = 0; k1 = 0; i2 = 1; j2 = 0; k2 = 1;
			} else {
				i1 = 0; j1 = 0; k1 = 1; i2 = 1; j2 = 0; k2 = 1;
			}
		} else {
			if (y0 < z0) {
				i1 = 0; j1 = 0; k1 = 1; i2 = 0; j2 = 1; k2 = 1;
			} else if (x0 < z0) {
				i1 = 0; j1 = 1; k1 = 0; i2 = 0; j2 = 1; k2 = 1;
			} else {
				i1 = 0; j1 = 1; k1 = 0; i2 = 1; j2 = 1; k2 = 0;
			}
		}
		
		double x1 = x0 - i1 + G3;
		double y1 = y0 - j1 + G3;
		double z1 = z0 - k1 + G3;
		double x2 = x0 - i2 + 2.0 * G3;
		double y2 = y0 - j2 + 2.0 * G3;
		double z2 = z0 - k2 + 2.0 * G3;
		// The far corner is one full step away, and unskewing it adds 3 * G3 = 0.5.
		double x3 = x0 - 1.0 + 3.0 * G3;
		double y3 = y0 - 1.0 + 3.0 * G3;
		double z3 = z0 - 1.0 + 3.0 * G3;
		
		// Indices wrap at 256. With offsets of at most 1 and table values of at most 255, every
		// lookup stays below 512.
		int ii = i & 255;
		int jj = j & 255;
		int kk = k & 255;
		// % 12 folds 0..255 onto the twelve gradients.
		int g0 = PERM[ii + PERM[jj + PERM[kk]]] % 12;
		int g1 = PERM[ii + i1 + PERM[jj + j1 + PERM[kk + k1]]] % 12;
		int g2 = PERM[ii + i2 + PERM[jj + j2 + PERM[kk + k2]]] % 12;
		int g3 = PERM[ii + 1 + PERM[jj + 1 + PERM[kk + 1]]] % 12;
		
		double n = corner(g0, x0, y0, z0) + corner(g1, x1, y1, z1) + corner(g2, x2, y2, z2) + corner(g3, x3, y3, z3);
		
		// scales the sum of the four corners into about [-1, 1]
		return (float) (32.0 * n);
	}
	
	private static double corner(int g, double x, double y, double z) {
		// The radius-squared falloff is 0.6, so corners farther than about 0.77 add nothing.
		double t = 0.6 - x * x - y * y - z * z;
		if (t < 0) {
			return 0;
		}
		t *= t;
		return t * t * (GRAD3[g][0] * x + GRAD3[g][1] * y + GRAD3[g][2] * z);
	}
}
