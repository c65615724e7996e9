package com.fensavex.biblia.library.Utils;

/**
 * Lo que recibe la respuesta de un servicio web, en el hilo principal.
 */
public interface ResponseCallBack {

    void callback(Object value, Object value2, boolean error);
}
