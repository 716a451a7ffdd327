package in.quamerex.apps.themistri.model;

/**
 * Server reply that carries only a status code and a message.
 */
public class StatusResponseModel {

    private Integer status;
    private String message;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
