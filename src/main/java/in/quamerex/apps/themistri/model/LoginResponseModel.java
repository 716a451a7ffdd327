/*
 * Gson fills these fields from the login JSON by matching field names, since JSONConverter uses a
 * default Gson; the class has only getters, so every value comes from parsing.
 */
package in.quamerex.apps.themistri.model;

/**
 * Server reply to a login: the status, a message and the user's profile, created_at in seconds.
 */
public class LoginResponseModel {

    /**
     * Boxed fields stay null when the JSON lacks the key, so status or an id must be checked for
     * null before it is unboxed or compared with an int.
     */
    private Integer status;
    private String message;
    private Integer userId;
    private String userEmail;
    private String userFullname;
    private String userGender;
    private String userMobile;
    private String userAddress;
    private Integer userStateID;
    private String userState;
    private Integer userCityId;
    private String userCity;
    private String userZip;
    /**
     * Kept as an Integer count of seconds, so it must be multiplied by 1000 before being used as
     * Java milliseconds.
     */
    private Integer userCreatedAt;
    private String userProfile;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserFullname() {
        return userFullname;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public Integer getUserStateID() {
        return userStateID;
    }

    public String getUserState() {
        return userState;
    }

    public Integer getUserCityId() {
        return userCityId;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserZip() {
        return userZip;
    }

    public Integer getUserCreatedAt() {
        return userCreatedAt;
    }

    public String getUserProfile() {
        return userProfile;
    }
}
