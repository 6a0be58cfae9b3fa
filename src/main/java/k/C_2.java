/*
 * Adds emoji support to an EditText through emoji2's EmojiEditTextHelper, created once per view
 * and owned here. b reads emojiCompatEnabled from the view's attributes and turns the helper on or
 * off. The view's key listener and input connection are routed through a and c, so both pass
 * through the helper.
 */
package k;

import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.appcompat.R;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

/**
 * Key listener and input connection of A_2, through emoji2's EditText helper.
 */
public final class C_2 {
    public final EditText view;
    public final EmojiEditTextHelper emojiHelper;

    public C_2(EditText view) {
        this.view = view;
        // The false argument is expectInitializedEmojiCompat, so the helper does not require
        // EmojiCompat to be initialised beforehand.
        this.emojiHelper = new EmojiEditTextHelper(view, false);
    }

    /** Wraps the key listener; a listener that needs no wrapping comes back as it is. */
    public final KeyListener a(KeyListener keyListener) {
        return this.emojiHelper.getKeyListener(keyListener);
    }

    public final void b(AttributeSet attributeSet, int defStyleAttr) {
        android.content.res.TypedArray a = this.view.getContext().obtainStyledAttributes(
                attributeSet, R.styleable.AppCompatTextView, defStyleAttr, 0);
        // The attribute defaults to true, so emoji handling stays on unless a layout or style
        // turns it off.
        boolean enabled = a.getBoolean(R.styleable.AppCompatTextView_emojiCompatEnabled, true);
        // The array is recycled before d runs, since only the boolean is still needed.
        a.recycle();
        d(enabled);
    }

    public final InputConnection c(InputConnection inputConnection, EditorInfo editorInfo) {
        return this.emojiHelper.onCreateInputConnection(inputConnection, editorInfo);
    }

    public final void d(boolean enabled) {
        this.emojiHelper.setEnabled(enabled);
    }
}
