package mobile.air;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

class SpeechHelper {

    /**
     * Creates a new engine on each call. The init status is only logged, not waited on.
     */
    static void speak(Context context, final String text) {
        final TextToSpeech tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.d("SPEAK", "Status " + status);
            }
        });
        // Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one.
        Handler h = new Handler();
        // The fixed 100 ms delay, not onInit, decides when speaking starts.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                tts.setLanguage(Locale.getDefault());

                // API 21 added the signature with an utterance id. QUEUE_FLUSH drops anything this
                // engine still had queued.
                if (Build.VERSION.SDK_INT >= 21) {
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }, 100);
    }
}
