/*
 * A callback that SubHeader's deprecated setButtonClickListener calls with the clicked cell view.
 */
package ptv.customcontrols.submenu;

import android.view.View;

public interface SubMenuButtonsClickListener {

    public void onMenuClick(View view);

}
