package com.fensavex.biblia.library.Model.Entitys;

/**
 * Una lectura del día como la da el servicio web: guid "yyyy-MM-dd - n", título y texto.
 */
public class ReadItem {

    private String guid;
    private String title;
    private String description;

    public ReadItem() {
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
