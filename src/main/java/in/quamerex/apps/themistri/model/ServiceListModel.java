package in.quamerex.apps.themistri.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply holding a status code and a list of services with their prices.
 */
public class ServiceListModel {

    private Integer status;
    private List<ServiceModel> serviceModel = new ArrayList<>();

    public Integer getStatus() {
        return status;
    }

    public List<ServiceModel> getServiceModel() {
        return serviceModel;
    }
}
