/*
 * Holds a boxed id and two strings, versionnm and versiondes, with plain accessors that neither
 * validate nor transform them; every field is null until its setter runs.
 */
package com.galtalix.activity.response;

public class VersionBean {
    private Integer id;
    private String versionnm;
    private String versiondes;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getVersionnm() {
        return versionnm;
    }

    public void setVersionnm(String versionnm) {
        this.versionnm = versionnm;
    }

    public String getVersiondes() {
        return versiondes;
    }

    public void setVersiondes(String versiondes) {
        this.versiondes = versiondes;
    }
}
