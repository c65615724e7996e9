package com.fensavex.biblia.library.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebServiceMethod {

    /**
     * Pide la URL fuera del hilo principal y llama a callBack en él con el cuerpo de la respuesta
     * como value; error es true si la petición falla o la respuesta no es 2xx.
     */
    public void getLectura(final String url, Context context, final ResponseCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() / 100 == 2) {
                        StringBuilder text = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                                connection.getInputStream(), StandardCharsets.UTF_8))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                text.append(line).append('\n');
                            }
                        }
                        body = text.toString();
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // body stays null: the request failed.
                }
                final String value = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callback(value, null, value == null);
                    }
                });
            }
        }).start();
    }
}
