/*
 * Carries one state as a Parcelable: writeToParcel writes the id and the state name, and CREATOR
 * reads them back in the same order.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One state of the server's list.
 */
public class StateModel implements Parcelable {

    private Integer id;
    private String stateName;

    public Integer getId() {
        return id;
    }

    public String getStateName() {
        return stateName;
    }

    protected StateModel(Parcel in) {
        // The id goes through writeValue and readValue, so a null id comes back as null rather
        // than failing; the name must be read second, as it was written.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        stateName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(stateName);
    }

    public static final Parcelable.Creator<StateModel> CREATOR = new Parcelable.Creator<StateModel>() {
        @Override
        public StateModel createFromParcel(Parcel source) {
            return new StateModel(source);
        }

        @Override
        public StateModel[] newArray(int size) {
            return new StateModel[size];
        }
    };
}
