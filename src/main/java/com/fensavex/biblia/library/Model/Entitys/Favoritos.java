package com.fensavex.biblia.library.Model.Entitys;

import com.orm.SugarRecord;

/**
 * Un favorito guardado en este dispositivo, con su título.
 */
public class Favoritos extends SugarRecord {

    private String titulo;

    public Favoritos() {
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
