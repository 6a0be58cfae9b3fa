/*
 * Receives the zero-based adapter position of the tapped row; MenuPopup calls it before it closes
 * the list.
 */
package widget.popup;

/**
 * Told which item of a menu popup was chosen.
 */
public interface MenuCallback {
    void onItemChosen(int position);
}
