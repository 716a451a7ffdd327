/*
 * Text view that applies the DroidSans asset font, 16sp size and white color from each constructor
 * after super, so XML attributes for these three properties are overridden.
 */
package customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import in.quamerex.apps.themistri.R;

public class CustomwhiteTextView extends TextView {

	public CustomwhiteTextView(Context context) {
		super(context);
		setProperties(context);
	}

	public CustomwhiteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProperties(context);
	}

	public CustomwhiteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setProperties(context);	}

	/**
	 * Same font and size as CustomTextView, but white instead of darkgray; the font file must be
	 * present under assets.
	 */
	private void setProperties(Context context) {
		this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/DroidSans.ttf"));
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		this.setTextColor(context.getResources().getColor(R.color.white));
	}

}
