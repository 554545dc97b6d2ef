/*
 * Storage subclass of EncryptedStorageBase that only passes "senc" to its constructor.
 */
package app.prefs;

import app.storage.EncryptedStorageBase;

public class SencPreferences extends EncryptedStorageBase
{
    public SencPreferences()
    {
        super("senc");
    }

}
