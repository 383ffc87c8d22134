/*
 * Callback for slide menu item clicks, passing the clicked view's id.
 */
package test.drawer;

public interface SlideMenuInterface {

	public interface OnSlideMenuItemClickListener {
		void onSlideMenuItemClick(int viewId);
	}
}
