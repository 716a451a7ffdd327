/*
 * Pairs a status code with a list of LubricantModel entries so both can be passed as one
 * Parcelable. writeToParcel writes status and then the typed list, and the Parcel constructor
 * reads them back in that order. Each entry is rebuilt through LubricantModel.CREATOR.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LubricantListModel implements Parcelable {

    private Integer status;
    /**
     * Starts empty, so the getter returns a list rather than null unless the setter replaces it.
     */
    private List<LubricantModel> lubricantModel = new ArrayList<>();

    public LubricantListModel() {
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<LubricantModel> getLubricantModel() {
        return lubricantModel;
    }

    public void setLubricantModel(List<LubricantModel> lubricantModel) {
        this.lubricantModel = lubricantModel;
    }

    protected LubricantListModel(Parcel in) {
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read after status, matching the write order. It yields a new list, or null if a null
        // list was written.
        lubricantModel = in.createTypedArrayList(LubricantModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeTypedList(lubricantModel);
    }

    public static final Parcelable.Creator<LubricantListModel> CREATOR = new Parcelable.Creator<LubricantListModel>() {
        @Override
        public LubricantListModel createFromParcel(Parcel source) {
            return new LubricantListModel(source);
        }

        @Override
        public LubricantListModel[] newArray(int size) {
            return new LubricantListModel[size];
        }
    };
}
