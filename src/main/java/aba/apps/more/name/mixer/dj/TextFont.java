/*
 * Text view that, when inflated with attributes, sets its typeface to the ConcertOne-Regular.ttf
 * asset, loading it anew for each view; a view built with null attributes keeps the default
 * typeface.
 */
package aba.apps.more.name.mixer.dj;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextFont extends TextView {
    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            String fontName = "ConcertOne-Regular.ttf";
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
            setTypeface(typeface);
            typedArray.recycle();
        }
    }
}
