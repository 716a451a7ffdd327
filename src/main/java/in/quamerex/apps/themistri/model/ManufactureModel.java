/*
 * Carries one manufacturer as a Parcelable: writeToParcel writes the id and then the company name,
 * and CREATOR rebuilds it by reading them back in that order.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One vehicle manufacturer of the server's list.
 */
public class ManufactureModel implements Parcelable {

    private Integer id;
    private String companyName;

    public Integer getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    protected ManufactureModel(Parcel in) {
        // writeValue and readValue keep a missing id as null; switching only one side to writeInt
        // or readInt would shift the string read after it.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        companyName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(companyName);
    }

    public static final Parcelable.Creator<ManufactureModel> CREATOR = new Parcelable.Creator<ManufactureModel>() {
        @Override
        public ManufactureModel createFromParcel(Parcel source) {
            return new ManufactureModel(source);
        }

        @Override
        public ManufactureModel[] newArray(int size) {
            return new ManufactureModel[size];
        }
    };
}
