/*
 * Text view whose every constructor calls setProperties after super, so the DroidSans asset font,
 * a 15sp size and the mediumtext color replace any font, size or color set in XML.
 */
package customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import in.quamerex.apps.themistri.R;

public class CustomTextViewsmallSize extends TextView {

	public CustomTextViewsmallSize(Context context) {
		super(context);
		setProperties(context);
	}

	public CustomTextViewsmallSize(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProperties(context);
	}

	public CustomTextViewsmallSize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setProperties(context);	}

	/**
	 * Same size as CustomTextViewdarkgray, differing only in the mediumtext color; createFromAsset
	 * throws if the font asset is missing.
	 */
	private void setProperties(Context context) {
		this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/DroidSans.ttf"));
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		this.setTextColor(context.getResources().getColor(R.color.mediumtext));
	}

}
