package br.com.nortevo.radiovida.sl.model;

import com.facebook.model.GraphUser;

/**
 * The fields of a /me answer that the app uses.
 */
public class FacebookUserData {
    private String id;
    private String name;
    private String email;
    private FacebookUserLocationData location;

    public FacebookUserData(GraphUser user) {
        this.id = user.getId();
        this.name = user.getName();
        // GraphUser has no getter for email, it is read as a plain property.
        this.email = (String) user.getProperty("email");
        if (user.getLocation() != null) {
            this.location = new FacebookUserLocationData(user.getLocation());
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Null when the user has no location or did not grant user_location.
     */
    public FacebookUserLocationData getLocation() {
        return location;
    }
}
