/*
 * Holds one label with its id, name, type and an optional picture. It also carries two local
 * flags, select and add, that come with setters for list screens. getPickerViewText returns name,
 * so the picker shows each label by its name.
 */
package com.lorrarel.main.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

/**
 * A label: of a profile (interest, job) or of a profile's works list. The job picker shows its
 * name.
 */
public class LabelBean implements Serializable, IPickerViewData {

    private String id;
    private String name;
    private String type;
    private String imageurl;
    /**
     * isvideo is an int flag, not a boolean, so callers compare it against numbers.
     */
    private int isvideo;
    /**
     * select and add have setters, unlike imageurl and isvideo. This lets a screen mark labels as
     * chosen, or as an add entry, without changing the label's data.
     */
    private boolean select;
    private boolean add;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageurl() {
        return imageurl;
    }

    public int getIsvideo() {
        return isvideo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    /**
     * The picker library calls this for each row's text. A label with a null name shows no text.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
