/*
 * A mutable holder for a contact form. All seven fields stay null until set, and ContactController
 * reads each getter, sending one form field per field.
 */
package br.com.nortevo.radiovida.models;

/**
 * The fields of a contact form post.
 */
public class Contact {

    private String name;
    private String email;
    private String phone;
    private String message;
    private String version;
    private String app;
    private String subject;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApp() {
        return app;
    }

    /**
     * Sent as the "app" form field, next to the version.
     */
    public void setApp(String app) {
        this.app = app;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Sent as the "subject" form field.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }
}
