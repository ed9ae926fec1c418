/*
 * Draws a repeated image along a curve from the sx, sy point to the ex, ey point, with both end
 * tangents set to minus round along x. The curve is built on the first compose only, and doDraw
 * relies on it existing, so compose must run before draw. Each image is placed at the middle of a
 * short piece of the curve and turned to follow it.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.tools.Curve;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Image;

public class Spline extends Component {

	private Curve curve;

	private UI ui;
	
	private Matrix localTransform;
	private Matrix translation;
	private Matrix rotation;
	private Matrix model;
	private Matrix pivot;
	private Matrix temp2;
	
	private Vector pos;
	private Vector pos1;
	private Vector pos2;
	
	private Image image;
	
	private Vector p0;
	private Vector p1;
	private Vector m0;
	private Vector m1;
	
	private Vector up;
	private Vector side;
	private Vector dir;
	
	public Spline(UI ui) {
		this.ui = ui;
		localTransform = new Matrix();
		translation = new Matrix();
		rotation = new Matrix();
		model = new Matrix();
		pivot = new Matrix();
		temp2 = new Matrix();
		
		pos = new Vector();
		pos1 = new Vector();
		pos2 = new Vector();
		
		image = new Image();
		
		p0 = new Vector();
		p1 = new Vector();
		m0 = new Vector();
		m1 = new Vector();
		
		up = new Vector(0, 0, 1, 0);
		side = new Vector();
		dir = new Vector();
	}
	
	
	
	@Override
	public void doCompose(UIComposer composer, Props props, float width, float height) {
		
		image.setString("name", getString("name"));
		image.compose(composer, props, width, height);
		
		
		if (curve == null) {

			float sx = getFloat("sx");
			float sy = getFloat("sy");

			float ex = getFloat("ex");
			float ey = getFloat("ey");

			float round = getFloat("round");
			
			p0.set(sx, sy, 0, 1);
			p1.set(ex, ey, 0, 1);
			m0.set(-round, 0, 0, 0);
			m1.set(-round, 0, 0, 0);
			
			curve = new Curve(p0, m0, p1, m1, 20, null, false);
		}
	}

	@Override
	public void doDraw(UIDrawer drawer, Props localProps, Matrix transform, float d, int frameKey) {
	
		float step = ui.rdpToPx(10);

		// Pieces are length / (max + 1) long and the loop draws max of them: a 105 long curve with
		// a step of 10 gives max 10 and ten pieces of about 9.5.
		int max = (int) PMath.floor(curve.getLength() / step);
		
		for (int i = 0; i < max + 1 - 1; i++) {

			curve.get(pos1, null, i * curve.getLength() / (max + 1));
			curve.get(pos2, null, (i + 1) * curve.getLength() / (max + 1));
			pos.interp(pos1, pos2, 0.5f);
			
			translation.setTranslate(pos.x(), pos.y(), pos.z());
			
			dir.substract(pos2, pos1);
			dir.normalize();

			// The side axis is perpendicular to both the z up axis and the travel direction, which
			// completes the frame passed to setLookAt.
			side.cross(up, dir);
			side.normalize();
			
			rotation.setLookAt(up, dir, side);
			
			pivot.setTranslate(-step/2, 0, 0);
			
			temp2.multiplyMM(rotation, pivot);
			
			localTransform.multiplyMM(translation, temp2);
			
			// The model is transform times translation times rotation times the half-step pivot,
			// so the image is shifted back along its own x before it is turned and moved to the
			// midpoint.
			model.multiplyMM(transform, localTransform);
			
			image.draw(drawer, localProps, model, d, frameKey);
		}
	}
}
