/*
 * TextView that, when inflated with attributes, loads a font from the app's assets and underlines
 * the text it was given.
 */
package aba.apps.more.name.mixer.dj.MitUtils;

import aba.apps.more.name.mixer.dj.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnderlineTextView extends TextView {
    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    private void underlineText() {

        SpannableString spanString = new SpannableString(
                this.getText());
        // Spans the whole text: for a 14-character label the underline covers indices 0 to 14.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        this.setText(spanString);

    }

    private void applyCustomFont(AttributeSet attrs) {
        if (attrs!=null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(customFont);
            // Underlining happens only here, so only the text present at construction is
            // underlined; text set later through setText is not.
            underlineText();
            typedArray.recycle();
        }
    }
}
