/*
 * Arranges children in rows holding a fixed number of visible children set by the wrap property,
 * centring each row horizontally. doCompose measures the children, records each row's width in
 * rowWidths and sizes the widget to the widest row and summed row heights. doDraw walks the
 * children the same way and uses those widths to centre rows, so compose must come before draw.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class FlexWrap extends Component {

	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	private float minWidth, margin;
	
	private int nb;
	private int colNb;
	private int rowNb;
	private ArrayFloat rowWidths = new ArrayFloat(10);
	private int wrap;
	
	public void doCompose(UIComposer composer, Props props, float x, float y) {
		// wrap, minWidth and margin are cast to int, so fractional property values are truncated.
		wrap = (int) getFloat("wrap");
		minWidth = (int) getFloat("minWidth");
		margin = (int) getFloat("margin");
		
		for (int i = 0; i < getChildrenNb(); i++) {
			Component n = getChildByNum(i);
			n.compose(composer,props,x,y);
			// Only children with a positive width are counted.
			if (n.getWidth() > 0) {
				nb ++;
			}
		}
		
		if (nb < wrap) {
			colNb = nb;
			rowNb = 0;
		}
		else if (wrap > 0) {
			colNb = wrap;
			rowNb = nb / wrap;
			if ((nb % wrap) > 0) {
				rowNb ++;
			}
		}
		
		float h = 0;
		float rh = 0;
		float w = 0;
		float rw = 0;
		// This local nb hides the field and counts visible children in the current row only.
		int nb = 0;
		int row = 0;
		for (int i = 0; i < getChildrenNb(); i++) {
			Component n = getChildByNum(i);
			float lw = n.getWidth();
			if (lw > 0 && lw < minWidth) {
				lw = minWidth;
			}
			// With wrap 3 and five visible children, rows hold 3 and 2, and the height is the
			// first row's tallest plus the second row's tallest.
			if (nb >= wrap) {
				h += rh;
				row ++;
				rh = 0;
				nb = 0;
				rw = 0;
			}
			rw += lw;
			// Recorded before the margin, so each row's width ends at its last child's edge.
			rowWidths.set(row, rw);
			if (nb < wrap - 1) {
				rw += margin;
			}
			if (w < rw) {
				w = rw;
			}
			if (lw > 0) {
				nb ++;
			}
			if (rh < n.getHeight()) {
				rh = n.getHeight();
			}
		}
		setWidth(w);
		setHeight(h + rh);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix m, float alpha,int layer) {
		float h = 0;
		float rh = 0;
		// The first row is centred using its recorded width.
		float rw = PMath.round(getWidth() / 2f - rowWidths.get(0) / 2f);
		int nb = 0;
		int row = 0;
		for (int i = 0; i < getChildrenNb(); i++) {
			Component n = getChildByNum(i);
			float lw = n.getWidth();
			if (lw > 0 && lw < minWidth) {
				lw = minWidth;
			}
			if (nb >= wrap) {
				h += rh;
				row ++;
				// Each later row is centred on its own width.
				rw = PMath.round(getWidth() / 2f - rowWidths.get(row) / 2f);
				rh = 0;
				nb = 0;
			}
			localTransform.setTranslate(rw,h,0);
			model.multiplyMM(m,localTransform);
			n.draw(drawer,props,model,alpha,layer);
			// Zero-width children still advance x by the margin but do not count toward the row.
			rw += lw + margin;
			if (lw > 0) {
				nb ++;
			}
			if (rh < n.getHeight()) {
				rh = n.getHeight();
			}
		}
	}

}
