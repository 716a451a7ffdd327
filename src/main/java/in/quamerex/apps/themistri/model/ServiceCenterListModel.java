/*
 * Pairs a status code with a list of ServiceCenterModel entries so both can be passed as one
 * Parcelable. writeToParcel writes status and then the list, and the Parcel constructor reads them
 * back in that order. Each element is rebuilt through ServiceCenterModel.CREATOR, so its own write
 * and read order must also agree.
 */
package in.quamerex.apps.themistri.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterListModel implements Parcelable {

    private Integer status;
    /**
     * Starts as an empty ArrayList, so the getter returns a list rather than null until the setter
     * replaces it.
     */
    private List<ServiceCenterModel> serviceCenterModel = new ArrayList<>();

    public ServiceCenterListModel() {
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<ServiceCenterModel> getServiceCenterModel() {
        return serviceCenterModel;
    }

    public void setServiceCenterModel(List<ServiceCenterModel> serviceCenterModel) {
        this.serviceCenterModel = serviceCenterModel;
    }

    protected ServiceCenterListModel(Parcel in) {
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList builds a fresh ArrayList from the parcel, or returns null if a null
        // list was written.
        serviceCenterModel = in.createTypedArrayList(ServiceCenterModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeTypedList(serviceCenterModel);
    }

    public static final Parcelable.Creator<ServiceCenterListModel> CREATOR = new Parcelable.Creator<ServiceCenterListModel>() {
        @Override
        public ServiceCenterListModel createFromParcel(Parcel source) {
            return new ServiceCenterListModel(source);
        }

        @Override
        public ServiceCenterListModel[] newArray(int size) {
            return new ServiceCenterListModel[size];
        }
    };
}
