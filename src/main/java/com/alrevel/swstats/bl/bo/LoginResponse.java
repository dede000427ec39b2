package com.alrevel.swstats.bl.bo;

/**
 * The server's answer to a login. statusCode 200 means the login succeeded; the access token comes
 * from the response header, not from the body.
 */
public class LoginResponse {

    private int statusCode;
    private String statusMessage;
    private String statusReason;
    /**
     * This stays null when the login reply has no third element; SwDealerService.login sets it
     * only then.
     */
    private String accessToken;

    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

    /**
     * statusMessage and statusReason are only set, never read in this class.
     */
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }

    public void setStatusReason(String statusReason) { this.statusReason = statusReason; }

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
}
