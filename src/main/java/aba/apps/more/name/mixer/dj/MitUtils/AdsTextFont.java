/*
 * TextView that, when inflated with XML attributes, swaps its typeface for a font file from the
 * app's assets.
 */
package aba.apps.more.name.mixer.dj.MitUtils;

import aba.apps.more.name.mixer.dj.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AdsTextFont extends AppCompatTextView {
    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }


    private void applyCustomFont(AttributeSet attrs) {
        // A view built in code with null attributes keeps the default typeface.
        if (attrs!=null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            // Reads the font from assets again for every view constructed; a missing asset makes
            // createFromAsset throw.
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(customFont);
            typedArray.recycle();
        }

    }

}
