package pickers;

import android.content.Context;

import app.factory.FifthPairFactory;
import app.factory.FirstPairFactory;
import app.factory.FourthPairFactory;
import app.factory.PairFactory;
import app.factory.SecondPairFactory;
import app.factory.SixthPairFactory;
import app.factory.ThirdPairFactory;
import app.loaders.FifthMultipleLoader;
import app.loaders.FifthSingleLoader;
import app.loaders.FirstMultipleLoader;
import app.loaders.FirstSingleLoader;
import app.loaders.FourthMultipleLoader;
import app.loaders.FourthSingleLoader;
import app.loaders.GalleryLoader;
import app.loaders.RecorderLoader;
import app.loaders.SecondMultipleLoader;
import app.loaders.SecondSingleLoader;
import app.loaders.SixthMultipleLoader;
import app.loaders.SixthSingleLoader;
import app.loaders.ThirdMultipleLoader;
import app.loaders.ThirdSingleLoader;

/**
 * Entry of the media picker: each method returns the launcher of one picker screen. The choice
 * launchers are picked with multipleChoice() or singleChoice(), set up by chained calls and opened
 * with start().
 */
public final class PickerLauncher {

    private PickerLauncher() {
    }

    /**
     * Picker of images (album grid, function 0).
     */
    public static PairFactory<FirstMultipleLoader, FirstSingleLoader> image(Context context) {
        return new FirstPairFactory(context);
    }

    /**
     * Picker of videos (album grid, function 1).
     */
    public static PairFactory<SecondMultipleLoader, SecondSingleLoader> video(Context context) {
        return new SecondPairFactory(context);
    }

    /**
     * Picker of images and videos (album grid, function 2).
     */
    public static PairFactory<ThirdMultipleLoader, ThirdSingleLoader> album(Context context) {
        return new ThirdPairFactory(context);
    }

    /**
     * Picker of audio files (function 3), with an optional recorder.
     */
    public static PairFactory<FourthMultipleLoader, FourthSingleLoader> audio(Context context) {
        return new FourthPairFactory(context);
    }

    /**
     * Picker of documents (function 4).
     */
    public static PairFactory<FifthMultipleLoader, FifthSingleLoader> documents(Context context) {
        return new FifthPairFactory(context);
    }

    /**
     * Picker of GIFs (GifActivity).
     */
    public static PairFactory<SixthMultipleLoader, SixthSingleLoader> gif(Context context) {
        return new SixthPairFactory(context);
    }

    /**
     * The audio recorder.
     */
    public static RecorderLoader recorder(Context context) {
        return new RecorderLoader(context);
    }

    /**
     * The selected-files screen over a given list.
     */
    public static GalleryLoader gallery(Context context) {
        return new GalleryLoader(context);
    }
}
