package listeners;

/**
 * Marks a host of the chat media views that takes part in compressing picked files before upload.
 * The views only keep a reference to it.
 */
public interface FileCompressListener {
}
