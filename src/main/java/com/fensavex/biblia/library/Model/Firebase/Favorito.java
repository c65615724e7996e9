package com.fensavex.biblia.library.Model.Firebase;

import java.io.Serializable;

/**
 * Un favorito guardado en la base de datos en línea bajo favorites/<id del dispositivo>/<key>.
 */
public class Favorito implements Serializable {

    public String title;
    public String body;
    public String key;
    public long date;

    public Favorito() {
    }
}
