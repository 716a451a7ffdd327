package in.quamerex.apps.themistri.model;

/**
 * One service of the server's list with its price.
 */
public class ServiceModel {

    private Integer id;
    private String serviceTitle;
    private Double price;

    public Integer getId() {
        return id;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public Double getPrice() {
        return price;
    }
}
