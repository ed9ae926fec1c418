package com.telrafen.pmermaid.ptypes;

/**
 * fast vector class
 *
 */

public class Vector {
	protected float data[];

	/**
	 * constructor
	 */
	public Vector(){
		this.data = new float[4];
		// w defaults to 1, the homogeneous value for a point.
		this.set(0,0,0,1);
	}
	
	/**
	 * constructor
	 * @param x
	 * @param y
	 * @param z
	 * @param w
	 */
	public Vector(float x, float y, float z, float w){		
		this.data = new float[4];
		this.set(x, y, z, w);
	}

	/**
	 * constructor
	 * @param v
	 */
	public Vector(Vector v){
		this.data = new float[4];
		this.set(v);
	}
	
	/**
	 * equals overload
	 * @param other
	 * @return
	 */
	public boolean equals(Vector other){
		// Exact float comparison of all four components, w included. Any NaN component makes the
		// result false.
		for(int i=0; i<this.data.length; i++){
			if(this.data[i]!=other.data[i]){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * get data access
	 * @return
	 */
	public float[] getData(){
		// Returns the internal array itself, so writes to it change this vector.
		return this.data;
	}
	
	/**
	 * get data
	 * @param i
	 * @return
	 */
	public float get(int i){
		return this.data[i];
	}
	
	/**
	 * dump
	 */
	public String toString(){
		return "Vector[" + this.data[0] + " " + this.data[1] + " " + this.data[2] + " " + this.data[3] + "]";
	}
	
	/**
	 * get x
	 * @return
	 */
	public float x(){
		return this.data[0];
	}
	
	/**
	 * get y
	 * @return
	 */
	public float y(){
		return this.data[1];
	}
	
	/**
	 * get z
	 * @return
	 */
	public float z(){
		return this.data[2];
	}
	
	/**
	 * get w
	 * @return
	 */
	public float w(){
		return this.data[3];
	}
	
	/**
	 * set x
	 * @param _x
	 */
	public void x(float _x){
		this.data[0] = _x;
	}
	
	/**
	 * set y
	 * @param _y
	 */
	public void y(float _y){
		this.data[1] = _y;
	}
	
	/**
	 * set z
	 * @param _z
	 */
	public void z(float _z){
		this.data[2] = _z;
	}
	
	/**
	 * set w
	 * @param _w
	 */
	public void w(float _w){
		this.data[3] = _w;
	}
	
	/**
	 * set
	 * @param _x
	 * @param _y
	 * @param _z
	 * @param _w
	 */
	public void set(float _x, float _y, float _z, float _w){
		data[0] = _x;
		data[1] = _y;
		data[2] = _z;
		data[3] = _w;
	}
	
	/**
	 * set
	 * @param v
	 */
	public void set(Vector v){
		this.data[0] = v.data[0];
		this.data[1] = v.data[1];
		this.data[2] = v.data[2];
		this.data[3] = v.data[3];
	}
	
	/**
	 * length
	 * @return
	 */
	public float length(){
		return android.opengl.Matrix.length(this.data[0], this.data[1], this.data[2]);
	}
	
	/**
	 * normalize
	 */
	public Vector normalize(){
		float length = android.opengl.Matrix.length(this.data[0], this.data[1], this.data[2]);
		// Below 1e-6 the vector is left unchanged instead of dividing by a near-zero length. w is
		// never scaled.
		if(length > 0.000001f){
			this.data[0] /= length;
			this.data[1] /= length;
			this.data[2] /= length;
		}
		return this;
	}
	
	/**
	 * cross product
	 * @param v1
	 * @param v2
	 */
	public void cross(Vector v1, Vector v2){
		this.data[0] = (v1.data[1] * v2.data[2]) - (v1.data[2] * v2.data[1]);
		this.data[1] = (v1.data[2] * v2.data[0]) - (v1.data[0] * v2.data[2]);
		this.data[2] = (v1.data[0] * v2.data[1]) - (v1.data[1] * v2.data[0]);
		this.data[3] = v1.data[3];
	}
	
	/**
	 * dot product
	 * @param v1
	 * @param v2
	 */
	public static float dot(Vector v1, Vector v2){
		return (v1.data[0] * v2.data[0]) + (v1.data[1] * v2.data[1]) + (v1.data[2] * v2.data[2]);
	}
	
	/**
	 * substract two vectors
	 */
	public void substract(Vector v1, Vector v2){
		this.data[0] = v1.data[0] - v2.data[0];
		this.data[1] = v1.data[1] - v2.data[1];
		this.data[2] = v1.data[2] - v2.data[2];
		this.data[3] = v1.data[3];
	}

	/**
	 * substract two vectors
	 */
	public void substract(Vector v2){
		this.data[0] -= v2.data[0];
		this.data[1] -= v2.data[1];
		this.data[2] -= v2.data[2];
		// w is taken from v2 here, while the two-argument forms copy it from v1.
		this.data[3] = v2.data[3];
	}
		
	/**
	 * add two vectors
	 */
	public void add(Vector v1, Vector v2){
		this.data[0] = v1.data[0] + v2.data[0];
		this.data[1] = v1.data[1] + v2.data[1];
		this.data[2] = v1.data[2] + v2.data[2];
		this.data[3] = v1.data[3];
	}

	/**
	 * add vector
	 * @param v2
	 */
	public void add(Vector v2){
		this.data[0] += v2.data[0];
		this.data[1] += v2.data[1];
		this.data[2] += v2.data[2];
	}
	
	/**
	 * multiplied add
	 * @param v2
	 * @param factor
	 */
	public void addMulti(Vector v2, float factor){
		this.data[0] += v2.data[0] * factor;
		this.data[1] += v2.data[1] * factor;
		this.data[2] += v2.data[2] * factor;
	}
	
	/**
	 * multi add
	 * @param v1
	 * @param v2
	 * @param factor
	 */
	public void addMulti2(Vector v1, Vector v2, float factor){
		this.data[0] = v1.data[0] + v2.data[0] * factor;
		this.data[1] = v1.data[1] + v2.data[1] * factor;
		this.data[2] = v1.data[2] + v2.data[2] * factor;
		this.data[3] = v1.data[3];
	}
	
	/**
	 * multiply
	 * @param mul
	 */
	public void multiply(float mul){
		this.data[0] *= mul;
		this.data[1] *= mul;
		this.data[2] *= mul;
	}
	
	/**
	 * return dist between two vectors
	 * @param v1
	 * @param v2
	 */
	public static float distance(Vector v1, Vector v2){
		return android.opengl.Matrix.length(v1.data[0] - v2.data[0], v1.data[1] - v2.data[1], v1.data[2] - v2.data[2]);
	}
	
	/**
	 * return dist between two vectors^2
	 * @param v1
	 * @param v2
	 */
	public static float distance2(Vector v1, Vector v2){
		// Skips the square root, so ordering by this value matches ordering by distance.
		float xm = v1.data[0] - v2.data[0];
		float ym = v1.data[1] - v2.data[1];
		float zm = v1.data[2] - v2.data[2];
		return (xm*xm) + (ym*ym) + (zm*zm);
	}
	
	/**
	 * utility method to return float to distance
	 * @param x
	 * @param y
	 * @param z
	 * @return
	 */
	public static float distanceFloat(float x, float y, float z){
		return android.opengl.Matrix.length(x, y, z);
	}
	
	/**
	 * linear interpolation
	 * @param v1
	 * @param v2
	 * @param l
	 */
	public void interp(Vector v1, Vector v2, float l){				
		// Results are held in locals before writing, so this may be passed as v1 or v2. l is not
		// clamped, so values outside [0, 1] extrapolate. w is always reset to 1.
		float x = (1-l) * v1.data[0] + l * v2.data[0];
		float y = (1-l) * v1.data[1] + l * v2.data[1];
		float z = (1-l) * v1.data[2] + l * v2.data[2];
		this.data[0] = x;
		this.data[1] = y;
		this.data[2] = z;
		this.data[3] = 1.0f;
	}
	
	/**
	 * cubic hermite interpolation
	 * @param p0
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param u
	 */
	public void cubicInterp(Vector p0, Vector p1, Vector p2, Vector p3, float u){
		
		//setup remap
		float u3 = u*u*u;
		float u2 = u*u;
		// Hermite basis. p0 is weighted by h1 and p2 by h4, so u=0 gives p0 and u=1 gives p2. p1
		// and p3 act as tangents through h2 and h3. At u=0.5 the weights are h1=0.5, h2=0.125,
		// h3=-0.125 and h4=0.5. w is never written.
		float h1 = 2*u3 - 3*u2 + 1;
		float h2 = u3 - 2*u2 + u;
		float h3 = u3 - u2;
		float h4 = -2*u3 + 3*u2;		
		
		//interp
		this.data[0] = p0.data[0]*h1 + p1.data[0]*h2 + p3.data[0]*h3 + p2.data[0]*h4;
		this.data[1] = p0.data[1]*h1 + p1.data[1]*h2 + p3.data[1]*h3 + p2.data[1]*h4;
		this.data[2] = p0.data[2]*h1 + p1.data[2]*h2 + p3.data[2]*h3 + p2.data[2]*h4;
	}
	
	/**
	 * cubic interpolation tangent
	 * @param p0
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param u
	 */
	public void cubicInterpTangent(Vector p0, Vector p1, Vector p2, Vector p3, float u){
		
		//setup remap
		float u2 = u*u;
		// These are the derivatives of the four weights in cubicInterp, paired with the same
		// points.
		float h1 =  6*u2 - 6*u;
		float h2 =  3*u2 - 4*u + 1;
		float h3 =  3*u2 - 2*u;
		float h4 = -6*u2 + 6*u;
		
		//interp
		this.data[0] = p0.data[0]*h1 + p1.data[0]*h2 + p3.data[0]*h3 + p2.data[0]*h4;
		this.data[1] = p0.data[1]*h1 + p1.data[1]*h2 + p3.data[1]*h3 + p2.data[1]*h4;
		this.data[2] = p0.data[2]*h1 + p1.data[2]*h2 + p3.data[2]*h3 + p2.data[2]*h4;
		
		// Scales the tangent to unit length. A zero tangent is left as zero to avoid dividing by
		// 0.
		float l = android.opengl.Matrix.length(this.data[0], this.data[1], this.data[2]);
		if(l > 0){
			this.data[0] /= l;
			this.data[1] /= l;
			this.data[2] /= l;
		}	
	}

	/**
	 * return angle between two vectors
	 * @param a
	 * @param b
	 * @return
	 */
	public static float angle(Vector a, Vector b){
		//cross product
		float cx = (a.data[1] * b.data[2]) - (a.data[2] * b.data[1]);
		float cy = (a.data[2] * b.data[0]) - (a.data[0] * b.data[2]);
		float cz = (a.data[0] * b.data[1]) - (a.data[1] * b.data[0]);
		float length = (float)Math.sqrt(cx*cx + cy*cy + cz*cz);
		float dot = a.data[0]*b.data[0] + a.data[1]*b.data[1] +a.data[2]*b.data[2];
		// atan2(|a x b|, a . b) gives an unsigned angle in [0, pi] and needs no normalized inputs.
		// If either vector is zero, both arguments are 0 and Java's atan2 returns 0.
		return (float) Math.atan2(length, dot);
	}
	
	/**
	 * construct from barycentric coordinates
	 * @param a
	 * @param b
	 * @param c
	 * @param u
	 * @param v
	 * @param w
	 */
	public void barycentric(Vector a, Vector b, Vector c, float u, float v, float w){
		// The weights are not normalized. They must sum to 1 to give a point in the plane of a, b
		// and c.
		this.data[0] = a.data[0]*u + b.data[0]*v + c.data[0]*w;
		this.data[1] = a.data[1]*u + b.data[1]*v + c.data[1]*w;
		this.data[2] = a.data[2]*u + b.data[2]*v + c.data[2]*w;		
		this.data[3] = 1.0f;
	}
	
	/**
	 * calculate oriented angle
	 * @param v1
	 * @param v2
	 * @param up
	 * @return
	 */
	public static float orientedAngle(Vector v1, Vector v2, Vector up)
    {
        float ax = v1.data[0]; float ay = v1.data[1]; float az = v1.data[2];
        float bx = v2.data[0]; float by = v2.data[1]; float bz = v2.data[2];
        float cx = up.data[0]; float cy = up.data[1]; float cz = up.data[2];
        
        // cp - cn is the determinant of the matrix with rows v1, v2 and up, which equals
        // dot(cross(v1, v2), up). Its sign is positive when v1 turns toward v2 counterclockwise
        // seen from the side up points to.
        float cp = ax * by * cz + bx * cy * az + cx * ay * bz;
        float cn = az * by * cx + bz * cy * ax + cz * ay * bx;
        float detsq = (cp - cn);
        
        float dot = Vector.dot(v1, v2);

        // atan2 of that signed value and the dot product gives an angle in (-pi, pi]. Only xyz is
        // used, and the magnitude is correct only when up is unit length and perpendicular to both
        // vectors.
        return (float)Math.atan2(detsq, dot);
    }
}
