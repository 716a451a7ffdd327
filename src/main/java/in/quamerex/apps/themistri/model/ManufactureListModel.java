/*
 * Pairs a status code with a list of ManufactureModel entries so both can be passed as one
 * Parcelable. The status goes first through writeValue, which lets null survive. The list follows
 * through writeTypedList, and reading it back uses ManufactureModel.CREATOR for each element.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ManufactureListModel implements Parcelable {

    private Integer status;
    /**
     * Initialised empty so callers can read or add to it before the setter is ever used.
     */
    private List<ManufactureModel> manufactureModel = new ArrayList<>();

    public ManufactureListModel() {
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<ManufactureModel> getManufactureModel() {
        return manufactureModel;
    }

    public void setManufactureModel(List<ManufactureModel> manufactureModel) {
        this.manufactureModel = manufactureModel;
    }

    protected ManufactureListModel(Parcel in) {
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        // Must follow the status read, in the same order writeToParcel uses. A null list written
        // there comes back as null.
        manufactureModel = in.createTypedArrayList(ManufactureModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeTypedList(manufactureModel);
    }

    public static final Parcelable.Creator<ManufactureListModel> CREATOR = new Parcelable.Creator<ManufactureListModel>() {
        @Override
        public ManufactureListModel createFromParcel(Parcel source) {
            return new ManufactureListModel(source);
        }

        @Override
        public ManufactureListModel[] newArray(int size) {
            return new ManufactureListModel[size];
        }
    };
}
