/*
 * Checks the custom widgets under Robolectric: A_2's drop-down background, support tints, key
 * listener and input hint, and AnchoredPopup's item display, selection callback, dismissal,
 * rebuilding, offsets and the popup type chosen by screen size. Each test builds a fresh
 * AppCompatActivity to host views and popups. Popups are anchored to a view laid out at 120 by 40
 * pixels, which the offset test relies on.
 */
package widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

import k.A_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import widget.popup.AnchoredPopup;
import widget.popup.CascadingMenuPopup;
import widget.popup.DismissListener;
import widget.popup.MenuAdapter;
import widget.popup.MenuPopup;
import widget.popup.StandardMenuPopup;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

  /** A drawable that remembers the tint it was given. */
  static final class TintRecorder extends ColorDrawable {
    ColorStateList tint;
    PorterDuff.Mode mode;

    @Override public void setTintList(ColorStateList tint) { this.tint = tint; }
    @Override public void setTintMode(PorterDuff.Mode mode) { this.mode = mode; }
  }

  private static AppCompatActivity activity() {
    return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  @Test
  public void textViewReadsDropDownBackgroundAndAppliesTints() {
    AppCompatActivity activity = activity();
    // Only popupBackground is set, so a non-null drop-down background shows the attribute was
    // read.
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.popupBackground, "@android:color/black").build();
    A_2 view = new A_2(activity, attrs);
    assertNotNull(view.getDropDownBackground());

    TintRecorder background = new TintRecorder();
    view.setBackground(background);
    ColorStateList red = ColorStateList.valueOf(0xFFFF0000);
    view.setSupportBackgroundTintList(red);
    view.setSupportBackgroundTintMode(PorterDuff.Mode.SRC_IN);
    assertSame(red, view.getSupportBackgroundTintList());
    assertEquals(PorterDuff.Mode.SRC_IN, view.getSupportBackgroundTintMode());
    // The view must forward its support tint to the background drawable itself, not just remember
    // it.
    assertSame(red, background.tint);
    assertEquals(PorterDuff.Mode.SRC_IN, background.mode);

    TintRecorder left = new TintRecorder();
    view.setCompoundDrawables(left, null, null, null);
    ColorStateList blue = ColorStateList.valueOf(0xFF0000FF);
    view.setSupportCompoundDrawablesTintList(blue);
    view.setSupportCompoundDrawablesTintMode(PorterDuff.Mode.MULTIPLY);
    assertSame(blue, view.getSupportCompoundDrawablesTintList());
    assertSame(blue, left.tint);
    assertEquals(PorterDuff.Mode.MULTIPLY, left.mode);

    // Clearing the drawable first proves the resource setter alone restores a background.
    view.setDropDownBackgroundDrawable(null);
    view.setDropDownBackgroundResource(android.R.color.white);
    assertNotNull(view.getDropDownBackground());
  }

  @Test
  public void keyListenerIsWrappedNumberKeyListenerKeptAndParentHintGiven() {
    AppCompatActivity activity = activity();
    A_2 text = new A_2(activity, null);
    // With no attributes the listener is replaced by a wrapper whose class name mentions Emoji.
    assertTrue(text.getKeyListener().getClass().getName().contains("Emoji"));

    AttributeSet digits = Robolectric.buildAttributeSet().addAttribute(android.R.attr.digits, "0123").build();
    A_2 number = new A_2(activity, digits);
    // A digits attribute yields a DigitsKeyListener, which must survive as is rather than be
    // wrapped.
    assertTrue(number.getKeyListener() instanceof DigitsKeyListener);

    class HintFrame extends FrameLayout implements androidx.appcompat.widget.WithHint {
      HintFrame() { super(activity); }
      @Override public CharSequence getHint() { return "Search"; }
    }
    // The text view has no hint of its own, so the hint given to the input method comes from the
    // WithHint parent.
    new HintFrame().addView(text);
    android.view.inputmethod.EditorInfo editorInfo = new android.view.inputmethod.EditorInfo();
    assertNotNull(text.onCreateInputConnection(editorInfo));
    assertEquals("Search", editorInfo.hintText);
  }

  private static AnchoredPopup popupOn(AppCompatActivity activity, View anchor) {
    List<CharSequence> items = Arrays.asList("Share", "Delete");
    // Two items, so the adapter count of 2 checked later shows both were handed over.
    return new AnchoredPopup(0, activity, anchor, new MenuAdapter(activity, items), false);
  }

  private static View anchor(AppCompatActivity activity) {
    FrameLayout root = new FrameLayout(activity);
    View anchor = new View(activity);
    root.addView(anchor, new FrameLayout.LayoutParams(120, 40));
    activity.setContentView(root);
    // measure(0, 0) passes UNSPECIFIED specs, so the anchor takes its 120 by 40 layout params;
    // laying out gives it real bounds before a popup uses it.
    root.measure(0, 0);
    root.layout(0, 0, 480, 800);
    return anchor;
  }

  @Test
  public void popupShowsItemsTellsChoiceAndIsRebuiltAfterDismissal() {
    AppCompatActivity activity = activity();
    AnchoredPopup popup = popupOn(activity, anchor(activity));
    // Starts at -1 so a callback that never fires cannot pass as position 0.
    int[] chosen = {-1};
    boolean[] dismissed = {false};
    popup.menuCallback = position -> chosen[0] = position;
    popup.onDismissListener = new DismissListener(popupOn(activity, popup.anchor)) {
      @Override public void onDismiss() { dismissed[0] = true; }
    };

    popup.show(0, 0, false, false);
    assertTrue(popup.isShowing());
    MenuPopup first = popup.popup;
    assertEquals(2, popup.popup.window.getListView().getAdapter().getCount());
    // Clicks position 1 ("Delete"); the idle lets posted callback and dismissal work run before
    // the checks.
    popup.popup.window.performItemClick(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, chosen[0]);
    assertFalse(popup.isShowing());
    assertTrue(dismissed[0]);

    popup.show(0, 0, false, false);
    assertTrue(popup.isShowing());
    // Showing again after dismissal builds a new inner popup rather than reusing the dismissed
    // one.
    assertNotSame(first, popup.popup);
    first = popup.popup;
    popup.dismiss();
    assertFalse(first.isShowing());
  }

  @Test
  public void rightGravityShiftsOffsetByAnchorWidth() {
    AppCompatActivity activity = activity();
    AnchoredPopup popup = popupOn(activity, anchor(activity));
    popup.gravity = Gravity.RIGHT;
    popup.show(200, 30, true, false);
    // Right gravity subtracts the anchor width: 200 - 120 = 80, while the vertical offset 30
    // passes through unchanged.
    assertEquals(80, popup.popup.window.getHorizontalOffset());
    assertEquals(30, popup.popup.window.getVerticalOffset());
  }

  @Test
  @Config(qualifiers = "w320dp-h480dp")
  public void smallDisplayBuildsCascadingPopup() {
    AppCompatActivity activity = activity();
    // At 320 by 480 dp the cascading popup is chosen; the 1280 by 800 dp test below expects the
    // standard one.
    assertTrue(popupOn(activity, anchor(activity)).getPopup() instanceof CascadingMenuPopup);
  }

  @Test
  @Config(qualifiers = "w1280dp-h800dp")
  public void largeDisplayBuildsStandardPopup() {
    AppCompatActivity activity = activity();
    assertTrue(popupOn(activity, anchor(activity)).getPopup() instanceof StandardMenuPopup);
  }
}
