/*
 * Text input field whose every constructor, from code or from XML inflation, calls setProperties
 * after super, so the DroidSans asset font, size 15 and the darkgray text and hint colors replace
 * whatever the layout attributes set.
 */
package customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import in.quamerex.apps.themistri.R;

public class CustomEditText extends EditText {

	public CustomEditText(Context context) {
		super(context);	
		setProperties(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProperties(context);

	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setProperties(context);
	}

	private void setProperties(Context context) {
		this.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/DroidSans.ttf"));
		// The unit-less setTextSize reads 15 as scaled pixels, matching the sp sizes of the
		// sibling text views.
		this.setTextSize(15);
		this.setTextColor(context.getResources().getColor(R.color.darkgray));
		this.setHintTextColor(context.getResources().getColor(R.color.darkgray));
	}
}
