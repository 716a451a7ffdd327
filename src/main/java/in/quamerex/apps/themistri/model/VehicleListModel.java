package in.quamerex.apps.themistri.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply holding a status code and a list of vehicle models of a manufacturer.
 */
public class VehicleListModel {

    private Integer status;
    private List<VehicleModel> vehicleModel = new ArrayList<>();

    public Integer getStatus() {
        return status;
    }

    public List<VehicleModel> getVehicleModel() {
        return vehicleModel;
    }
}
