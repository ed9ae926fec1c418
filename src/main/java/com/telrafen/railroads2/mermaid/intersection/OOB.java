package com.telrafen.railroads2.mermaid.intersection;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;

// SKELETON: replaced by the real class
public class OOB {

	public OOB() {
	}

	public Vector c() {
		throw new UnsupportedOperationException();
	}

	public float e(int p0) {
		throw new UnsupportedOperationException();
	}

	public Matrix getBasis() {
		throw new UnsupportedOperationException();
	}

	public float getCx() {
		throw new UnsupportedOperationException();
	}

	public float getCy() {
		throw new UnsupportedOperationException();
	}

	public float getCz() {
		throw new UnsupportedOperationException();
	}

	public float getHalfWidth(int p0) {
		throw new UnsupportedOperationException();
	}

	public void load(String p0) {
	}

	public void set(float p0, float p1, float p2, float p3, float p4, float p5) {
	}

	public void setModel(Matrix p0, boolean p1) {
	}

	public Vector u(int p0) {
		throw new UnsupportedOperationException();
	}

}
