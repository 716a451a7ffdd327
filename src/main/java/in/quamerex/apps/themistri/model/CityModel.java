package in.quamerex.apps.themistri.model;

/**
 * One city of the server's list.
 */
public class CityModel {

    private Integer id;
    private String cityName;

    public Integer getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }
}
