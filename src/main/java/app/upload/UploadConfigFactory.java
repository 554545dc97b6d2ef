/*
 * Paging settings: pages of 50, prefetch 25, placeholders, a first load of 150, no size or jump
 * limit.
 */
package app.upload;

import androidx.paging.PagingConfig;

public class UploadConfigFactory {

    public static PagingConfig create() {
        return new PagingConfig(
                50, 25,
                true, 150,
                Integer.MAX_VALUE, Integer.MAX_VALUE
        );
    }
}
