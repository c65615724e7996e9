package com.fensavex.biblia.library.Model.Entitys;

/**
 * Un versículo de un capítulo: su número y su texto.
 */
public class VersesDB {

    private final int verseNo;
    private final String texto;

    public VersesDB(int verseNo, String texto) {
        this.verseNo = verseNo;
        this.texto = texto;
    }

    public int getVerseNo() {
        return verseNo;
    }

    public String getTexto() {
        return texto;
    }
}
