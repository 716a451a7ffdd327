/*
 * Pairs a status code with a list of StateModel entries so both can be passed as one Parcelable.
 * status is written with writeValue and the list with writeTypedList. The Parcel constructor reads
 * them back in that order, rebuilding each entry with StateModel.CREATOR.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StateListModel implements Parcelable{

    private Integer status;
    /**
     * Empty by default, so the getter returns a list rather than null unless the setter replaces
     * it.
     */
    private List<StateModel> stateModel = new ArrayList<>();
    public StateListModel() {}

    public Integer getStatus() {
        return status;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public List<StateModel> getStateModel() {
        return stateModel;
    }
    public void setStateModel(List<StateModel> stateModel) {
        this.stateModel = stateModel;
    }

    protected StateListModel(Parcel in) {
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read second, matching the write order. It comes back as null if a null list was written.
        stateModel = in.createTypedArrayList(StateModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeTypedList(stateModel);
    }

    public static final Parcelable.Creator<StateListModel> CREATOR = new Parcelable.Creator<StateListModel>() {
        @Override
        public StateListModel createFromParcel(Parcel source) {
            return new StateListModel(source);
        }

        @Override
        public StateListModel[] newArray(int size) {
            return new StateListModel[size];
        }
    };
}
