package com.fensavex.biblia.library.Model.Entitys;

import com.orm.SugarRecord;

/**
 * Una lectura diaria guardada: su fecha, su título y su texto.
 */
public class Lectura extends SugarRecord {

    private String fecha;
    private String titulo;
    private String descripcion;

    public Lectura() {
    }

    public Lectura(String fecha, String titulo, String descripcion) {
        this.fecha = fecha;
        this.titulo = titulo;
        this.descripcion = descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
