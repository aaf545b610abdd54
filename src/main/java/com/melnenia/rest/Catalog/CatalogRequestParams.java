package com.melnenia.rest.Catalog;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Query parameters of the catalogue request. MelneniaRequest turns the object into a map with
 * Jackson, reading the fields directly, so each field name is the parameter name. A null field is
 * left out, since a query map can't carry a null value.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CatalogRequestParams {
    private String os;
    /**
     * Null when the installed version could not be read; the request then goes without it.
     */
    private String app_version;

    public CatalogRequestParams(String os, String app_version) {
        this.os = os;
        this.app_version = app_version;
    }
}
