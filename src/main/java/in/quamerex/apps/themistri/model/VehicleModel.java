package in.quamerex.apps.themistri.model;

/**
 * One vehicle model of the server's list.
 */
public class VehicleModel {

    private Integer id;
    private String modelName;

    public Integer getId() {
        return id;
    }

    public String getModelName() {
        return modelName;
    }
}
