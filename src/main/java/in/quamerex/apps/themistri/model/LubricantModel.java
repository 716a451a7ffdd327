/*
 * Lets one lubricant pack travel between screens as a Parcelable. Gson fills it from JSON,
 * writeToParcel writes id, title and price, and CREATOR rebuilds it through the Parcel
 * constructor.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One lubricant pack of the server's list, its price as the server sends it.
 */
public class LubricantModel implements Parcelable {

    private Integer id;
    private String title;
    private String price;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    protected LubricantModel(Parcel in) {
        // Reads in the same order that writeToParcel writes; readValue pairs with writeValue, so a
        // null id survives the trip.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        price = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(price);
    }

    /**
     * Android calls this to rebuild packs, or arrays of them, from a Parcel, for example from an
     * Intent extra.
     */
    public static final Parcelable.Creator<LubricantModel> CREATOR = new Parcelable.Creator<LubricantModel>() {
        @Override
        public LubricantModel createFromParcel(Parcel source) {
            return new LubricantModel(source);
        }

        @Override
        public LubricantModel[] newArray(int size) {
            return new LubricantModel[size];
        }
    };
}
