/*
 * Carries one service centre as a Parcelable: Gson fills the six fields from JSON, writeToParcel
 * writes them, and CREATOR rebuilds the object through the Parcel constructor. The underscored
 * names must match the JSON keys, because the default Gson maps keys to field names unchanged.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service centre of the server's list, with its address.
 */
public class ServiceCenterModel implements Parcelable {

    private Integer id;
    private String firstName;
    private String address_first;
    private String state_name;
    private String city_name;
    private String zip_code;

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAddress_first() {
        return address_first;
    }

    public String getState_name() {
        return state_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getZip_code() {
        return zip_code;
    }

    protected ServiceCenterModel(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: id, name, address line,
        // state, city, zip. A new field must be added at the same place on both sides.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        firstName = in.readString();
        address_first = in.readString();
        state_name = in.readString();
        city_name = in.readString();
        zip_code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id, which readValue then returns as null.
        dest.writeValue(id);
        dest.writeString(firstName);
        dest.writeString(address_first);
        dest.writeString(state_name);
        dest.writeString(city_name);
        dest.writeString(zip_code);
    }

    public static final Parcelable.Creator<ServiceCenterModel> CREATOR = new Parcelable.Creator<ServiceCenterModel>() {
        @Override
        public ServiceCenterModel createFromParcel(Parcel source) {
            return new ServiceCenterModel(source);
        }

        @Override
        public ServiceCenterModel[] newArray(int size) {
            return new ServiceCenterModel[size];
        }
    };
}
