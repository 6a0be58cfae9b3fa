/*
 * Robolectric tests for the button helpers: ButtonStateHelper's layered background, its inset
 * padding, its shape and stroke updates, CheckedSavedState's parcel round trip, and the reflective
 * addSuppressed handle. Each test builds a fresh helper on a real MaterialButton inside a set-up
 * AppCompatActivity, with cornerRadius 2 and a fixed stroke colour, so tests share no state.
 */
package app.button;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.view.AbsSavedState;

import app.throwable.SuppressedMethods;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonsTest {

  private static ButtonStateHelper helper() {
    // setup drives the activity through create, start and resume, so the button has a themed
    // context for MaterialColors lookups.
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    ButtonStateHelper helper = new ButtonStateHelper(new MaterialButton(activity), ShapeAppearanceModel.builder().build());
    helper.cornerRadius = 2;
    helper.strokeColor = ColorStateList.valueOf(0xFF00AA00);
    return helper;
  }

  @Test
  public void rebuildGivesRippleOfInsetSurfaceAndFillLayers() {
    ButtonStateHelper helper = helper();
    // Before any rebuild the helper has no drawables, so all three getters return null.
    assertNull(helper.getMaterialDrawable(true));
    assertNull(helper.getMaterialDrawable(false));
    assertNull(helper.getStrokeDrawable());

    // insetTop is set before rebuilding. The casts below expect a ripple, then an inset drawable,
    // then a two-layer stack.
    helper.insetTop = 6;
    helper.rebuildBackground();
    RippleDrawable ripple = (RippleDrawable) helper.elevated.getBackground();
    assertSame(helper.button, ripple);
    InsetDrawable inset = (InsetDrawable) ripple.getDrawable(0);
    LayerDrawable layers = (LayerDrawable) inset.getDrawable();
    // Layer 0 is the surface drawable, getMaterialDrawable(true), and layer 1 is the fill
    // drawable, getMaterialDrawable(false).
    assertSame(layers.getDrawable(0), helper.getMaterialDrawable(true));
    assertSame(layers.getDrawable(1), helper.getMaterialDrawable(false));
    // The ripple's second layer has the mask id, and the stroke drawable is that mask.
    assertEquals(android.R.id.mask, ripple.getId(1));
    assertSame(ripple.getDrawable(1), helper.getStrokeDrawable());
    // The fixture's cornerRadius of 2 is what the fill layer reports as its stroke width.
    assertEquals(2f, helper.getMaterialDrawable(false).getStrokeWidth(), 0f);
    assertSame(helper.strokeColor, helper.getMaterialDrawable(false).getStrokeColor());
  }

  @Test
  public void insetsMovePaddingAndRebuildUnlessToggled() {
    ButtonStateHelper helper = helper();
    MaterialButton button = helper.elevated;
    button.setPaddingRelative(4, 10, 4, 10);
    // Worked numbers: top padding 10 plus inset 6 gives 16, and bottom padding 10 plus inset 2
    // gives 12.
    helper.updateInsets(6, 2);
    assertEquals(16, button.getPaddingTop());
    assertEquals(12, button.getPaddingBottom());
    Drawable built = button.getBackground();
    assertTrue(built instanceof RippleDrawable);

    // With toggled set, insets still move the padding (10 + 4 = 14), but the background must
    // remain the same object.
    helper.toggled = true;
    helper.updateInsets(4, 2);
    assertEquals(14, button.getPaddingTop());
    assertSame(built, button.getBackground());
  }

  @Test
  public void shapeAppearanceReachesEveryLayer() {
    ButtonStateHelper helper = helper();
    helper.rebuildBackground();
    // The new model, with 12-pixel corners, is checked by identity, not just equality, in all
    // three drawables.
    ShapeAppearanceModel rounded = ShapeAppearanceModel.builder().setAllCornerSizes(12f).build();
    helper.updateShapeAppearance(rounded);
    assertSame(rounded, helper.getMaterialDrawable(true).getShapeAppearanceModel());
    assertSame(rounded, helper.getMaterialDrawable(false).getShapeAppearanceModel());
    assertSame(rounded, ((MaterialShapeDrawable) helper.getStrokeDrawable()).getShapeAppearanceModel());
  }

  @Test
  public void surfaceStrokeTakesSurfaceColourOnlyWhenDisabled() {
    ButtonStateHelper helper = helper();
    helper.rebuildBackground();
    // While enabled, the surface layer's stroke colour is 0, which is fully transparent.
    assertEquals(0, helper.getMaterialDrawable(true).getStrokeColor().getDefaultColor());

    // Disabling and setting cornerRadius to 3 before one updateStrokeColors call checks two
    // effects at once: the surface stroke becomes colorSurface, and the fill stroke width becomes
    // 3.
    helper.disabled = true;
    helper.cornerRadius = 3;
    helper.updateStrokeColors();
    // The expected colour is read from the same button's theme, so the test does not depend on a
    // literal colour value.
    int surface = MaterialColors.getColor(helper.elevated, com.dalterix.android.R.attr.colorSurface);
    assertEquals(surface, helper.getMaterialDrawable(true).getStrokeColor().getDefaultColor());
    assertEquals(3f, helper.getMaterialDrawable(false).getStrokeWidth(), 0f);
  }

  @Test
  public void checkedSurvivesParcelAfterSuperState() {
    // Using EMPTY_STATE as the super state checks that the marker survives the round trip as the
    // same instance.
    CheckedSavedState state = new CheckedSavedState(AbsSavedState.EMPTY_STATE);
    state.checked = true;
    Parcel parcel = Parcel.obtain();
    state.writeToParcel(parcel, 0);
    // The position must be rewound to 0 before reading, because writing left it at the end of the
    // data.
    parcel.setDataPosition(0);
    CheckedSavedState restored = CheckedSavedState.CREATOR.createFromParcel(parcel);
    assertTrue(restored.checked);
    // assertSame holds because reading back an empty super state yields the EMPTY_STATE singleton
    // again.
    assertSame(AbsSavedState.EMPTY_STATE, restored.getSuperState());
  }

  @Test
  public void addSuppressedMethodAddsSuppressedException() throws Exception {
    Exception main = new Exception("main");
    Exception other = new IllegalStateException("other");
    // Invoked with main as the receiver and other as the argument; the assertion checks that this
    // behaves like main.addSuppressed(other).
    SuppressedMethods.addSuppressedMethod.invoke(main, other);
    // Exactly one suppressed entry, the same other exception, must be recorded.
    assertArrayEquals(new Throwable[] {other}, main.getSuppressed());
  }
}
