/*
 * Describes a filter button: ButtonItem keeps the title and icon resource ids, and this class adds
 * a resource filename and an intensity.
 */
package com.lorrarel.main.model;

public class FilterItem extends ButtonItem {
    private float intensity;
    private String resource;

    /**
     * Without an intensity argument the field keeps the float default of 0.
     */
    public FilterItem(int title, int icon, String filename) {
        super();
        super.setTitle(title);
        super.setIcon(icon);
        this.resource = filename;
    }

    public FilterItem(int title, int icon, String filename, float intensity){
        super();
        super.setTitle(title);
        super.setIcon(icon);
        this.resource = filename;
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    public String getResource() {
        return resource;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
