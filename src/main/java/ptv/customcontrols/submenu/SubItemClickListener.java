/*
 * A callback interface with a single method that receives a clicked View.
 */
package ptv.customcontrols.submenu;

import android.view.View;

public interface SubItemClickListener {

    public void onSubItemClick(View v);

}
