/*
 * Android helper view that keeps its barrier type locally, while margin and gone-widget settings
 * live in the params object. params must be set before those accessors are used.
 */
package unnamed;

import android.content.Context;

public final class Barrier extends HelperView {
    public BarrierParams params;
    public int barrierType;
    public Barrier(Context context)
    {
        super(context);
    }

    public int getType() { return this.barrierType; }
    public void setType(int type) { this.barrierType = type; }
    public int getMargin() { return this.params.margin; }
    public void setMargin(int margin) { this.params.margin = margin; }
    /**
     * Converts dp to pixels with display density, adding 0.5 before truncation to round: 5 dp at
     * density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
     */
    public void setDpMargin(int arg1) { this.params.margin = ((int) ((((float) arg1)) * this.getResources().getDisplayMetrics().density + 0.5f)); }
    public void setAllowsGoneWidget(boolean allow) { this.params.allowsGoneWidget = allow; }
    public boolean getAllowsGoneWidget() { return this.params.allowsGoneWidget; }
}
