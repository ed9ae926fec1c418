package com.telrafen.railroads2.mermaid.intersection;

import com.telrafen.pmermaid.ptypes.Vector;

public class TriIntersection {

	// Ray/triangle intersection: returns the distance along the ray, or -1 if there is none
	public static float ray(Vector p0, Vector p1, Vector p2, Vector orig, Vector dir) {

	   //find vectors for two edges sharing vert0
	   float edge1X = p1.x() - p0.x();
	   float edge1Y = p1.y() - p0.y();
	   float edge1Z = p1.z() - p0.z();
	   float edge2X = p2.x() - p0.x();
	   float edge2Y = p2.y() - p0.y();
	   float edge2Z = p2.z() - p0.z();
	   
	   //begin calculating determinant - also used to calculate U parameter
	   float pvecX = dir.y()*edge2Z - dir.z()*edge2Y;
	   float pvecY = dir.z()*edge2X - dir.x()*edge2Z;
	   float pvecZ = dir.x()*edge2Y - dir.y()*edge2X;
	   float det = edge1X*pvecX + edge1Y*pvecY + edge1Z*pvecZ;
	   //if determinant is near zero, ray lies in plane of triangle
	   if(det > -0.00001 && det < 0.00001) {
	       return -1;
	    }
	    float inv_det = 1.0f / det;
	    
	    //calculate distance from vert0 to ray origin
	    float tvecX = orig.x() - p0.x();
	    float tvecY = orig.y() - p0.y();
	    float tvecZ = orig.z() - p0.z();
	    
	    //calculate U parameter and test bound
	    float u = (tvecX*pvecX + tvecY*pvecY + tvecZ*pvecZ) * inv_det;
	    // u and v are barycentric coordinates; the hit is inside only when u, v are at least 0 and
	    // u + v is at most 1.
	    if(u < 0f || u > 1f) {
	        return -1;
	    }
	    
	    //prepare to test V parameter
	    float qvecX = tvecY*edge1Z - tvecZ*edge1Y;
	    float qvecY = tvecZ*edge1X - tvecX*edge1Z;
	    float qvecZ = tvecX*edge1Y - tvecY*edge1X;
	    
	    //calculate V parameter and test bound
	    float v = (dir.x()*qvecX + dir.y()*qvecY + dir.z()*qvecZ) * inv_det;
	    if( v < 0f || u + v > 1) {
	        return -1;
	    }
	    
	    float t = (edge2X*qvecX + edge2Y*qvecY + edge2Z*qvecZ) * inv_det;
	    // Hits at or behind the origin, or within 0.00001 of it, are reported as -1.
	    if (t > 0.00001) { //ray intersection
	        return t;
	    }  else { //this means that there is a line intersection
	              //but not a ray intersection
	        return -1;
	    }
	}
}
