package app.upload;

import d4.s0_2;

public class UploadConfigFactory {

    /**
     * Config built from fixed numbers; the last two are set to Integer.MAX_VALUE.
     */
    public static s0_2 create() {
        return new s0_2(
                50, 25,
                true, 150,
                Integer.MAX_VALUE, Integer.MAX_VALUE
        );
    }
}
