/*
 * Holds the description of an app version as plain strings: version code, name, time, file name
 * and the file's MD5 value, with getters, setters and a toString that prints each value quoted.
 */
package com.ralmevo.bodyfatscale.moudules.https.response;

import java.io.Serializable;

/**
 * <pre>
 *     APP最新版本相关数据
 * </pre>
 */
public class UpdateVersionBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible field changes; changing it
     * makes previously serialized objects fail to load.
     */
    private static final long serialVersionUID = -828322761336296988L;
    /**
     * 版本号
     */
    private String verCode;
    /**
     * 版本名称
     */
    private String verName;
    /**
     * 版本时间
     */
    private String verTime;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 文件的md5值
     */
    private String verMD5;

    /**
     * The version code is a String, so comparing codes numerically needs parsing first; plain
     * string comparison orders "10" before "9".
     */
    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getVerTime() {
        return verTime;
    }

    public void setVerTime(String verTime) {
        this.verTime = verTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returned as stored; no hash is computed or checked in this class.
     */
    public String getVerMD5() {
        return verMD5;
    }

    public void setVerMD5(String verMD5) {
        this.verMD5 = verMD5;
    }

    @Override
    public String toString() {
        return "UpdateVersionBean{" +
            "verCode='" + verCode + '\'' +
            ", verName='" + verName + '\'' +
            ", verTime='" + verTime + '\'' +
            ", fileName='" + fileName + '\'' +
            ", verMD5='" + verMD5 + '\'' +
            '}';
    }
}
