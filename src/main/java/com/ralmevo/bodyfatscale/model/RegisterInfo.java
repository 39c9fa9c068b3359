package com.ralmevo.bodyfatscale.model;

/**
 * What the last register page holds: nickname, e-mail (the phone number on "zh"), code,
 * password twice and role (1 athlete, 0 worker).
 */
public class RegisterInfo {
    private String name;
    private String eMail;
    private int role;
    private String eMailCode;
    private String pwd;
    private String repwd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String geteMailCode() {
        return eMailCode;
    }

    public void seteMailCode(String eMailCode) {
        this.eMailCode = eMailCode;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRepwd() {
        return repwd;
    }

    public void setRepwd(String repwd) {
        this.repwd = repwd;
    }

    @Override
    public String toString() {
        // The passwords are left out of the log line.
        return "RegisterInfo{name=" + name + ", eMail=" + eMail + ", role=" + role + "}";
    }
}
