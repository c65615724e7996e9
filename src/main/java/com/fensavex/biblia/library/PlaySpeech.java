package com.fensavex.biblia.library;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

/**
 * Lee en voz alta, en orden, cada elemento del extra "text" (String[]).
 */
public class PlaySpeech extends Activity implements TextToSpeech.OnInitListener {

    private TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textToSpeech = new TextToSpeech(this, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            for (String text : getIntent().getStringArrayExtra("text")) {
                textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        textToSpeech.stop();
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
