/*
 * Holds table sort settings: a field name, a direction flag and the field names offered for
 * sorting, read and changed through getters and setters.
 */
package com.ibm.achr.swing.tablesort;

/**
 * bean to store table sort info
 *
 */
public class SortedBy {

    private boolean ascending = true;

    private String defaultField = "";

    private String[] availableFields = new String[0];


    private SortedBy() {
    }


    public SortedBy(String defaultField, boolean ascending) {

        this.ascending = ascending;
        this.defaultField = defaultField;
    }


    public SortedBy(String defaultField, boolean ascending, String[] availableFields) {

        this(defaultField, ascending);

        this.availableFields = availableFields;
    }


    public boolean isAscending() {

        return this.ascending;
    }


    public void setAscending(boolean ascending) {

        this.ascending = ascending;
    }


    public String[] getAvailableFields() {

        // Returns the array held by the bean, not a copy, so writes into it change this bean's
        // state.
        return this.availableFields;
    }


    public void setAvailableFields(String[] availableFields) {

        this.availableFields = availableFields;
    }


    public String getDefaultField() {

        return this.defaultField;
    }


    public void setDefaultField(String defaultField) {

        this.defaultField = defaultField;
    }


    public static SortedBy createDefault() {

        // Uses the private constructor, so the result sorts ascending with an empty default field
        // and no available fields.
        return new SortedBy();
    }
}
