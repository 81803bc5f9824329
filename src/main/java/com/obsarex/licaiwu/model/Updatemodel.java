/*
 * Holds update information as one int stage and seven Strings with plain accessors. The class only
 * stores values: it compares no versions and decides nothing itself.
 */
package com.obsarex.licaiwu.model;

public class Updatemodel {
    
    /**
     * The only int field, so it reads 0 until setStage runs; no meaning is attached to its values
     * here.
     */
    private int stage;
    private String android;
    private String androidUrl;
    private String id;
    private String ios;
    //强制更新
    private String updateAndroid;
    //强制更新
    private String updateIso;
    //描述
    private String versionText;
    
    public int getStage() {
        return stage;
    }
    
    public void setStage(int stage) {
        this.stage = stage;
    }
    
    public String getAndroid() {
        return android;
    }
    
    public void setAndroid(String android) {
        this.android = android;
    }
    
    public String getAndroidUrl() {
        return androidUrl;
    }
    
    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getIos() {
        return ios;
    }
    
    public void setIos(String ios) {
        this.ios = ios;
    }
    
    public String getUpdateAndroid() {
        return updateAndroid;
    }
    
    /**
     * The forced-update flag is a String, not a boolean, so whatever text is set, such as "1" or
     * "true", comes back unchanged and must be interpreted by the reader.
     */
    public void setUpdateAndroid(String updateAndroid) {
        this.updateAndroid = updateAndroid;
    }
    
    public String getUpdateIso() {
        return updateIso;
    }
    
    public void setUpdateIso(String updateIso) {
        this.updateIso = updateIso;
    }
    
    public String getVersionText() {
        return versionText;
    }
    
    public void setVersionText(String versionText) {
        this.versionText = versionText;
    }
    
}
