/*
 * Keeps one NextStepListener in a static field; each setViewModel call replaces it.
 */
package app.viewmodel3;

import android.content.Context;

public class SessionHolder {

    public static NextStepListener viewModel;

    public static void initialize(Context context) {
    }

    public static void setViewModel(NextStepListener callback){
        viewModel = callback;
    }
}
