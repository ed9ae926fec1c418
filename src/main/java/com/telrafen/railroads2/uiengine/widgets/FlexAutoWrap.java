/*
 * Lays out children in horizontally centred rows whose length comes from the child count: four per
 * row, or half the children rounded up when there are more than four. doCompose measures every
 * child, then walks them once to record each row's width in rowWidths and to size the widget to
 * the widest row and the summed row heights. doDraw repeats the same walk and reads rowWidths to
 * centre each row, so doCompose must run before doDraw, and both loops must keep the same wrap and
 * width rules.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;

public class FlexAutoWrap extends Component {

	private Matrix localTransform = new Matrix();
	private Matrix model = new Matrix();
	
	private float minWidth, margin;
	
	private int nb, colNb, rowNb;
	private ArrayFloat rowWidths = new ArrayFloat(10);
	
	public void doCompose(UIComposer composer, Props props, float w, float h) {
		// four per row, or half of the children per row when there are more than four
		int wrap =  4;
		// With 9 children ceil(4.5) gives 5 per row, so rows of 5 and 4; with 5 children it gives
		// 3, so rows of 3 and 2.
		if (getChildrenNb() > 4) {
			wrap = (int)PMath.ceil(getChildrenNb() / 2f);
		}
		minWidth = (int) getFloat("minWidth");
		margin = (int) getFloat("margin");
		
		for (int i = 0; i < getChildrenNb(); i++) {
			Component n = getChildByNum(i);
			// Children are composed first so their widths and heights are known before the row
			// walk below.
			n.compose(composer,props,w,h);
			// Only children with a positive width are counted; zero-width children take no column
			// in the rows.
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
		
		float hei = 0;
		float he = 0;
		float wid = 0;
		float wsum = 0;
		int w2 = 0;
		int r2 = 0;
		for (int i = 0; i < getChildrenNb(); i++) {
			Component n = getChildByNum(i);
			float lw = n.getWidth();
			// Narrow visible children take at least minWidth, while zero-width ones stay at zero.
			if (lw > 0 && lw < minWidth) {
				lw = minWidth;
			}
			// A new row starts once wrap visible children are placed: the finished row's tallest
			// height moves y down and the row width restarts.
			if (w2 >= wrap) {
				hei += he;
				r2 ++;
				he = 0;
				w2 = 0;
				wsum = 0;
			}
			wsum += lw;
			// The width is stored before the margin is added, so a row's recorded width ends at
			// its last child's edge: two 40-wide children with margin 8 record 40, then 88.
			rowWidths.set(r2, wsum);
			if (w2 < wrap - 1) {
				wsum += margin;
			}
			// Compared after the margin step, so the widget width is the widest row including any
			// margin that followed its last child.
			if (wid < wsum) {
				wid = wsum;
			}
			if (lw > 0) {
				w2 ++;
			}
			if (he < n.getHeight()) {
				he = n.getHeight();
			}
		}
		setWidth(wid);
		// Height is every earlier row's tallest child plus the tallest child of the last row.
		setHeight(hei + he);
	}
	
	public void doDraw(UIDrawer drawer, Props props, Matrix m, float alpha,int layer) {
		// Recomputed with the same rule as doCompose so rows break where rowWidths expects.
		int wrap =  4;
		if (getChildrenNb() > 4) {
			wrap = (int)PMath.ceil(getChildrenNb() / 2f);
		}
		float hei = 0;
		float he = 0;
		// The first row starts at half the leftover width: a 200-wide widget with an 88-wide row
		// gives round(100 - 44) = 56.
		float wsum = PMath.round(getWidth() / 2f - rowWidths.get(0) / 2f);
		int w2 = 0;
		int r2 = 0;
		for (int i = 0; i < getChildrenNb(); i++) {
			Component n = getChildByNum(i);
			float lw = n.getWidth();
			if (lw > 0 && lw < minWidth) {
				lw = minWidth;
			}
			if (w2 >= wrap) {
				hei += he;
				r2 ++;
				// Each new row is centred on its own recorded width.
				wsum = PMath.round(getWidth() / 2f - rowWidths.get(r2) / 2f);
				he = 0;
				w2 = 0;
			}
			localTransform.setTranslate(wsum,hei,0);
			// localTransform and model are reused for every child, so each is overwritten just
			// before that child draws.
			model.multiplyMM(m,localTransform);
			n.draw(drawer,props,model,alpha,layer);
			// Zero-width children still advance x by the margin, though they do not count toward
			// the row.
			wsum += lw + margin;
			if (lw > 0) {
				w2 ++;
			}
			if (he < n.getHeight()) {
				he = n.getHeight();
			}
		}
	}

}
