package app.media2;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable report body carrying a module, a location and media names; it is built only through
 * setters and has no getters.
 */
public class MediaReport implements Serializable {

    @oe.a_2
    @oe.c_2("module")
    private String module;

    @oe.a_2
    @oe.c_2("location")
    private String location;
    @oe.a_2
    @oe.c_2("mediaNames")
    private List<String> mediaNames = null;

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMediaNames(List<String> mediaNames) {
        this.mediaNames = mediaNames;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
