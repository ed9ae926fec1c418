/*
 * Reacts to item selection in an AdapterView by un-hiding the list selection in its
 * SpinnerController owner's drop-down popup.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final SpinnerController owner;

    public SpinnerSelectionListener(SpinnerController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // -1 is AdapterView's invalid position. When there is no popup, nothing is updated.
        if (position != -1) {
            DropDownPopup cPopup = owner.dropDownList;
            if (cPopup != null) {
                cPopup.setListSelectionHidden(false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
