package in.quamerex.apps.themistri.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply holding a status code and a list of cities of a state.
 */
public class CityListModel {

    private Integer status;
    private List<CityModel> cityModel = new ArrayList<>();

    public Integer getStatus() {
        return status;
    }

    public List<CityModel> getCityModel() {
        return cityModel;
    }
}
