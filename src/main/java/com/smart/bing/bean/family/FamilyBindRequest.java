package com.smart.bing.bean.family;

/**
 * A pending request from another user to be bound as family.
 */
public class FamilyBindRequest {

    private Long id;
    private String applicantName;

    /**
     * A boxed Long, so it is null rather than 0 when absent.
     */
    public Long getId() {
        return id;
    }

    public String getApplicantName() {
        return applicantName;
    }
}
