/*
 * Callback that receives the recognition templates once they have loaded.
 */
package app.ui.callbacks;

import com.cybenex.content.new_models.RecognitionTemplate;

import java.util.List;

public interface TypeSelectionListener {
    void onTemplatesLoaded(List<RecognitionTemplate> recognitionTypes);
}
