/*
 * Text view that, in each constructor after super runs, applies the DroidSansBold asset font, a
 * 25sp size and the primary_text color, replacing any font, size or color set in the layout XML.
 */
package customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import in.quamerex.apps.themistri.R;

public class CustomTextViewBold extends TextView {

	public CustomTextViewBold(Context context) {
		super(context);
		setProperties(context);
	}

	public CustomTextViewBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProperties(context);
	}

	public CustomTextViewBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setProperties(context);	}

	/**
	 * Unlike its siblings it loads fonts/DroidSansBold.ttf, which must exist under assets or
	 * createFromAsset throws.
	 */
	private void setProperties(Context context) {
		this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/DroidSansBold.ttf"));
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		this.setTextColor(context.getResources().getColor(R.color.primary_text));
	}

}
