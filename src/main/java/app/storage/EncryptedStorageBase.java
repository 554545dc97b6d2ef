package app.storage;

/**
 * Base of a named encrypted preference store. Subclasses pass the store's file name.
 */
public abstract class EncryptedStorageBase {

    protected final String name;

    public EncryptedStorageBase(String name) {
        this.name = name;
    }
}
