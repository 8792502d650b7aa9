/*
 * A callback that SubHeader calls with the pressed cell's id, which is its Subitem position.
 */
package ptv.customcontrols.submenu;

public interface SubItemTouchListener {

    public void onSubitemPress(int position);
}
