package com.pax.dal.entity;

/** Stand-in for the PAX DAL's the mobile data settings. */
public class MobileParam {
    private String apn;
    private String username;
    private String password;

    public String getApn() { return apn; }
    public void setApn(String apn) { this.apn = apn; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
