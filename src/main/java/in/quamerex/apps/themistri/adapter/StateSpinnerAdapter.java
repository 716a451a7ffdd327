package in.quamerex.apps.themistri.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of every spinner: shows the names, and gives the server id at the same position as the
 * item id.
 */
public class StateSpinnerAdapter extends ArrayAdapter<String> {

    private List<Integer> ids;

    public StateSpinnerAdapter(Context context, List<String> names, List<Integer> ids) {
        super(context, android.R.layout.simple_spinner_item, names);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.ids = ids;
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }
}
